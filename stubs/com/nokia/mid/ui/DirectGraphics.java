/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves: only what this game
 * calls, written on MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Draws images flipped.
 */
public interface DirectGraphics {

	/**
	 * Nokia's API uses 8192 here and 16384 for FLIP_VERTICAL.
	 */
	public static final int FLIP_HORIZONTAL = 1;
	public static final int FLIP_VERTICAL = 2;

	/**
	 * FLIP_HORIZONTAL mirrors the image left to right, FLIP_VERTICAL turns it upside down.
	 */
	public void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
