package com.ea.cnc;

import static org.junit.Assert.assertTrue;

import com.ea.test.Emu;

/** The running game for the menu tests: reaching the main menu and choosing items by key. */
class Game
{
	static final String GAME = "com.ea.cnc.GameImpl";

	static Emu emu;

	/** Starts the game, or starts it again with the same storage. */
	static Emu launch() throws Exception
	{
		if (emu == null)
			emu = Emu.start();
		else
			emu.restart();
		return emu;
	}

	/** Starts the game (or starts it again) and answers the sound question. */
	static Emu start(boolean sound) throws Exception
	{
		launch();
		assertTrue("sound question", emu.waitState(4, 60000));
		choose(sound ? 5 : 6);
		assertTrue("main menu", emu.waitState(6, 5000));
		return emu;
	}

	/** The main menu, from wherever the last test left the game. */
	static Emu mainMenu() throws Exception
	{
		if (emu == null || emu.isDestroyed())
			return start(false);
		for (int i = 0; i < 5 && emu.state() != 6; i++)
			if (emu.state() == 20)
				choose(6);                   // the exit question has no back key
			else
				emu.press("SOFT2");
		assertTrue("main menu, not " + emu.state(), emu.waitState(6, 2000));
		return emu;
	}

	/** The menu on screen, once the game has set it. */
	static Object menu() throws Exception
	{
		Emu.waitFor(() -> {
			try
			{
				return get("current_menu") != null;
			}
			catch (Exception e)
			{
				return false;
			}
		}, 2000);
		return get("current_menu");
	}

	/** Moves the selection of the current menu to the item with this string id and selects it. */
	static void choose(int item) throws Exception
	{
		Object menu = menu();
		int[] ids = (int[]) emu.field(menu, "option_id");
		for (int i = 0; i < 10 && ids[selected(menu)] != item; i++)
		{
			int was = selected(menu);
			emu.press("DOWN");
			Emu.waitFor(() -> selected(menu) != was, 2000);
		}
		emu.press("SELECT");
	}

	private static int selected(Object menu)
	{
		try
		{
			return (Integer) emu.field(menu, "selected_item");
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The text of string id, as the game reads it. */
	static String string(int id) throws Exception
	{
		return emu.call(emu.type("com.ea.sdk.SDKTextUtils"), "getString", id, null).toString();
	}

	static Object get(String name) throws Exception
	{
		return emu.get(GAME, name);
	}

	/** Waits until the game's static field holds the value (a key handler may still be running). */
	static boolean await(String name, Object value)
	{
		return Emu.waitFor(() -> {
			try
			{
				return value.equals(get(name));
			}
			catch (Exception e)
			{
				return false;
			}
		}, 2000);
	}
}
