package com.ea.test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The game running headless in MicroEmulator, in this JVM (one emulator per JVM: the build forks
 * one for each test class), on the 480x360 device with the build's classes and JAD, its record
 * stores in files under a new home folder. Keys go through the device's buttons as a user presses
 * them; the game's classes are read through the MIDlet's class loader.
 */
public final class Emu
{
	/** URLs the MIDlet handed to platformRequest. */
	public final List<String> requests = new ArrayList<String>();

	private final Common common;

	private final J2SEInputMethod input = new J2SEInputMethod();

	private final EmulatorContext context = new EmulatorContext()
	{
		private final DisplayComponent display = new NoUiDisplayComponent();

		private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

		private final FontManager fonts = new J2SEFontManager();

		public DisplayComponent getDisplayComponent()
		{
			return display;
		}

		public InputMethod getDeviceInputMethod()
		{
			return input;
		}

		public DeviceDisplay getDeviceDisplay()
		{
			return deviceDisplay;
		}

		public FontManager getDeviceFontManager()
		{
			return fonts;
		}

		public InputStream getResourceAsStream(String name)
		{
			return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
		}

		public boolean platformRequest(String url)
		{
			requests.add(url);
			return false;
		}
	};

	private Emu(String... args)
	{
		common = new Common(context);
		List<String> params = new ArrayList<String>(Arrays.asList("--logCallLocation", "false", "--rms", "file",
				"--device", "land480x360/device.xml", "--appclasspath", "target/classes", "--propertiesjad",
				"target/rts.jad"));
		params.addAll(Arrays.asList(args));
		params.add("com.ea.sdk.SDKMIDlet");
		common.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
				J2SEDevice.class);
	}

	/** Starts the game in a new home folder (no saved settings) and waits for its first frames. */
	public static Emu start(String... args) throws Exception
	{
		System.setProperty("user.home", Files.createTempDirectory("emu-home").toString());
		Emu emu = new Emu(args);
		emu.launch();
		return emu;
	}

	private void launch() throws Exception
	{
		common.initMIDlet(true);
		waitFor(() -> {
			try
			{
				return game() != null;
			}
			catch (Exception e)
			{
				return false;
			}
		}, 10000);
	}

	/** Ends the MIDlet and starts it again, with the same record stores. */
	public void restart() throws Exception
	{
		MIDlet old = midlet();
		if (!isDestroyed())
		{
			common.notifyDestroyed(MIDletBridge.getMIDletContext(old));
		}
		waitFor(this::isDestroyed, 5000);
		launch();
	}

	/** True once the game's thread has left its loop (the MIDlet ended). */
	public boolean isDestroyed()
	{
		try
		{
			return (Boolean) field(midlet(), "exited");
		}
		catch (Exception e)
		{
			return true;
		}
	}

	public MIDlet midlet()
	{
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Pauses the MIDlet, as the phone does when another application comes to the front. */
	public void pause()
	{
		MIDletBridge.getMIDletAccess().pauseApp();
		sleep(200);
	}

	/** Resumes the MIDlet after pause. */
	public void resume() throws Exception
	{
		MIDletBridge.getMIDletAccess().startApp();
		sleep(200);
	}

	/**
	 * Presses and releases a device button: UP, DOWN, LEFT, RIGHT, SELECT, SOFT1, SOFT2, 0..9,
	 * ASTERISK or POUND; then lets the game run a few frames.
	 */
	public void press(String name)
	{
		J2SEButton button = button(name);
		input.buttonPressed(button, '\0');
		sleep(60);
		input.buttonReleased(button, '\0');
		sleep(200);
	}

	/** Presses the buttons one after another. */
	public void keys(String... names)
	{
		for (String name : names)
			press(name);
	}

	private static J2SEButton button(String name)
	{
		for (Object b : DeviceFactory.getDevice().getButtons())
			if (((J2SEButton) b).getName().equals(name))
				return (J2SEButton) b;
		throw new IllegalArgumentException("no button " + name);
	}

	/** A class of the game, as the emulator loaded it. */
	public Class<?> type(String name) throws ClassNotFoundException
	{
		return Class.forName(name, true, midlet().getClass().getClassLoader());
	}

	/** A static field of a game class. */
	public Object get(String type, String name) throws Exception
	{
		return field(type(type), null, name).get(null);
	}

	/** Sets a static field of a game class. */
	public void set(String type, String name, Object value) throws Exception
	{
		field(type(type), null, name).set(null, value);
	}

	/** A field of a game object. */
	public Object field(Object object, String name) throws Exception
	{
		return field(object.getClass(), object, name).get(object);
	}

	private static Field field(Class<?> type, Object object, String name) throws NoSuchFieldException
	{
		for (Class<?> c = type; c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Calls a method, static (target a Class) or not, by its name and argument count; the
	 * arguments are boxed as reflection boxes them.
	 */
	public Object call(Object target, String name, Object... args) throws Exception
	{
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Class<?> c = type; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length && fits(m, args))
				{
					m.setAccessible(true);
					return m.invoke(target instanceof Class ? null : target, args);
				}
		throw new NoSuchMethodException(name);
	}

	private static boolean fits(Method m, Object[] args)
	{
		Class<?>[] p = m.getParameterTypes();
		for (int i = 0; i < p.length; i++)
			if (args[i] != null && !p[i].isPrimitive() && !p[i].isInstance(args[i]))
				return false;
		return true;
	}

	/** The MIDlet's SDKCanvas. */
	public Object canvas() throws Exception
	{
		return field(midlet(), "xcanvas");
	}

	/** The running GameImpl. */
	public Object game() throws Exception
	{
		Object canvas = canvas();
		return canvas == null ? null : field(canvas, "game");
	}

	/** GameImpl.state, the top-level state of the game. */
	public int state() throws Exception
	{
		return (Integer) get("com.ea.cnc.GameImpl", "state");
	}

	/** Waits until the game reaches the state; false if it does not within the time. */
	public boolean waitState(int state, long ms)
	{
		return waitFor(() -> {
			try
			{
				return state() == state;
			}
			catch (Exception e)
			{
				return false;
			}
		}, ms);
	}

	/** Waits until the condition holds; false if it does not within the time. */
	public static boolean waitFor(BooleanSupplier condition, long ms)
	{
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end)
		{
			if (condition.getAsBoolean())
				return true;
			sleep(50);
		}
		return condition.getAsBoolean();
	}

	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** What the device's 480x360 screen shows now. */
	public BufferedImage screen()
	{
		J2SEMutableImage image = (J2SEMutableImage) context.getDisplayComponent().getDisplayImage();
		BufferedImage copy = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(image.getImage(), 0, 0, null);
		return copy;
	}

	/** Saves the screen as a PNG under target/screens, to look at. */
	public void shot(String name) throws Exception
	{
		File dir = new File("target/screens");
		dir.mkdirs();
		ImageIO.write(screen(), "png", new File(dir, name + ".png"));
	}
}
