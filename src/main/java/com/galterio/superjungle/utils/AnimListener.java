package com.galterio.superjungle.utils;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

/**
 * Hands each Spine event on with the index of the track that fired it.
 */
public class AnimListener extends AnimationState.AnimationStateAdapter {
	private OnEventListener listener;

	public interface OnEventListener {
		void event(int trackIndex, Event event);
	}

	public AnimListener(OnEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void event(AnimationState.TrackEntry entry, Event event) {
		// Only the track index is passed on, so a listener tells tracks apart by number, not by
		// their entries.
		listener.event(entry.getTrackIndex(), event);
	}
}
