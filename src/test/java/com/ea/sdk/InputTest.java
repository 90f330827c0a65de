/*
 * Checks key delivery by swapping the canvas's game field for a dynamic proxy of SDKGame. The
 * proxy records each appKey* call as its name suffix plus first argument, then forwards every call
 * to the real game so play continues unchanged.
 */
package com.ea.sdk;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.ea.test.Emu;

/** The input job: each device key reaches the game as the mask SDKCanvas.translateCode gives it. */
public class InputTest
{
	@Test
	public void everyKeyReachesTheGameAsItsMask() throws Exception
	{
		Emu emu = Emu.start();
		Object canvas = emu.canvas();
		Object game = emu.field(canvas, "game");
		List<String> seen = new ArrayList<String>();
		Class<?> sdkGame = emu.type("com.ea.sdk.SDKGame");
		InvocationHandler recorder = (proxy, method, args) -> {
			if (method.getName().startsWith("appKey"))
			{
				// seen is shared with the test thread's final read, so both sides lock it;
				// substring(6) strips "appKey", leaving entries like "Pressed 16".
				synchronized (seen)
				{
					seen.add(method.getName().substring(6) + " " + args[0]);
				}
			}
			return method.invoke(game, args);
		};
		Object proxy = Proxy.newProxyInstance(sdkGame.getClassLoader(), new Class<?>[] { sdkGame }, recorder);
		java.lang.reflect.Field f = canvas.getClass().getDeclaredField("game");
		f.setAccessible(true);
		f.set(canvas, proxy);

		String[] keys = { "UP", "DOWN", "LEFT", "RIGHT", "SELECT", "SOFT1", "SOFT2", "0", "1", "5", "9" };
		// Digit masks go on from SOFT2's 64: digit n is 0x80 << n, so 5 gives 128 << 5 = 4096.
		int[] masks = { 1, 2, 4, 8, 16, 32, 64, 0x80, 0x80 << 1, 0x80 << 5, 0x80 << 9 };
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < keys.length; i++)
		{
			emu.press(keys[i]);
			expected.addAll(Arrays.asList("Pressed " + masks[i], "Released " + masks[i]));
		}
		// A timeout here falls through to the assert, which then shows what was missing.
		Emu.waitFor(() -> seen.size() >= expected.size(), 2000);
		synchronized (seen)
		{
			assertEquals(expected, seen);
		}
	}
}
