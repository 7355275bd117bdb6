package com.galterio.superjungle.redirects;

import com.galterio.superjungle.Main;

/**
 * Cross-promotion redirects. They are off while Main.REDIRECTS_ACTIVE is false, as it is: then
 * nothing is downloaded, no redirect is ever ready and the game is never held.
 */
public class RedirectManager {
	public boolean active;
	public Downloader downloader;
	
	/**
	 * The Main is not kept; the manager only needs its own downloader.
	 */
	public RedirectManager(Main m) {
		downloader = new Downloader();
	}
	
	public boolean isReady() {
		return Main.REDIRECTS_ACTIVE && downloader.ready;
	}
	
	/**
	 * Only raises the flag: update and draw do nothing with it.
	 */
	public void show() {
		active = true;
	}
	
	public void update() {
	}
	
	public void draw() {
	}
	
	/**
	 * Fetches redirect data in the background; with redirects off it fetches nothing.
	 */
	public static class Downloader {
		boolean ready;
		
		public void onPause() {
		}
		
		public void onResume() {
		}
	}
}
