/*
 * Stand-in for the BlackBerry device API (the handset's platform, which no registry serves).
 * Only the members that com.ea.sdk.SDKCanvas calls. Under MicroEmulator the keys reach the canvas
 * through the MIDP Canvas key events instead, so registering a listener here delivers nothing.
 */
package net.rim.device.api.system;

public class Application
{
	private static final Application application = new Application();

	public static Application getApplication()
	{
		return application;
	}

	public void addKeyListener(KeyListener listener)
	{
	}

	public void enableKeyUpEvents(boolean enable)
	{
	}

	public void addGlobalEventListener(GlobalEventListener listener)
	{
	}
}
