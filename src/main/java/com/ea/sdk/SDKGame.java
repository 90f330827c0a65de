/*
 * Callbacks driven by the canvas: init once, draw on each paint, and press and release events with
 * key-mask codes and buffered time stamps.
 */
package com.ea.sdk;

import javax.microedition.lcdui.Graphics;

public interface SDKGame
{
	public void init();
	public void resume();
	public void pause();
	public void update(final long time);
	public void draw(final Graphics g);
	public void exiting();
	public void appKeyPressed(final int key, final long time);
	public void appKeyReleased(final int key, final long time);
	public void appLetterPressed(final int key, final long time);
	public void appLetterReleased(final int key, final long time);
}
