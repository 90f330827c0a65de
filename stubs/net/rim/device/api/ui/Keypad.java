/*
 * Stand-in for the BlackBerry device API: Keypad.key, which com.ea.sdk.SDKCanvas calls to read
 * the key out of a key code. Here the key code is the key.
 */
package net.rim.device.api.ui;

public final class Keypad
{
	public static int key(int keycode)
	{
		return keycode;
	}
}
