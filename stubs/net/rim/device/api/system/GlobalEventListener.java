/*
 * Stand-in for the BlackBerry device API: the global event listener interface that
 * com.ea.sdk.SDKCanvas implements.
 */
package net.rim.device.api.system;

public interface GlobalEventListener
{
	void eventOccurred(long guid, int data0, int data1, Object object0, Object object1);
}
