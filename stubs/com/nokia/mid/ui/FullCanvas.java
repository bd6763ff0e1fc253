/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves: only what this game
 * calls, written on MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that covers the whole screen.
 */
public abstract class FullCanvas extends Canvas {

	/**
	 * addCommand still works here; Nokia's FullCanvas throws IllegalStateException.
	 */
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
