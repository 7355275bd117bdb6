package com.galterio.superjungle.interfaces;

/**
 * Told by Transition when the screen is fully black, with the reference given to start().
 */
public interface TransitionListener {
	/**
	 * Runs while the screen is black, so changes made here are not seen.
	 */
	void transitionDone(int toggle);
}
