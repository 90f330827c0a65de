/*
 * Stand-in for the BlackBerry device API: the key listener interface that com.ea.sdk.SDKCanvas
 * implements, with the methods it implements.
 */
package net.rim.device.api.system;

public interface KeyListener
{
	boolean keyChar(char c, int status, int time);

	boolean keyDown(int keycode, int time);

	boolean keyRepeat(int keycode, int time);

	boolean keyStatus(int keycode, int time);

	boolean keyUp(int keycode, int time);
}
