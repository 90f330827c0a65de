package com.ea.cnc;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import com.ea.test.Emu;

/** Small helpers for playing missions through the keys in the emulator. */
class Play
{
	final Emu emu;

	Object game;

	Play(Emu emu) throws Exception
	{
		this.emu = emu;
		game = emu.game();
	}

	/** Starts the game and answers the sound question: the main menu. */
	static Play boot() throws Exception
	{
		return new Play(Game.start(false));
	}

	/** A field of GameImpl, static or of the running game. */
	Object get(String name)
	{
		try
		{
			return emu.get("com.ea.cnc.GameImpl", name);
		}
		catch (Exception e)
		{
			return field(game, name);
		}
	}

	/** A static field of a game class. */
	Object get(String type, String name)
	{
		try
		{
			return emu.get(type, name);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** A field of a game object. */
	Object field(Object object, String name)
	{
		try
		{
			return emu.field(object, name);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	void set(String name, Object value) throws Exception
	{
		emu.set("com.ea.cnc.GameImpl", name, value);
	}

	int state()
	{
		return (Integer) get("state");
	}

	/** state_game in the mission: 1 build, 2 action, 3 message, 4 confirm, 5 intel, 6 cinematic, 7 face messages. */
	int game()
	{
		return (Integer) get("state_game");
	}

	int reg(int r)
	{
		try
		{
			return ((byte[]) emu.get("com.ea.sdk.SDKScript", "regCX"))[r];
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	int money()
	{
		return (Integer) get("current_money");
	}

	void until(String what, BooleanSupplier condition, long ms)
	{
		assertTrue(what, Emu.waitFor(() -> {
			try
			{
				return condition.getAsBoolean();
			}
			catch (RuntimeException e)
			{
				return false;
			}
		}, ms));
	}

	/** Presses the key until the condition holds (up to a second for each press to take). */
	void pressUntil(String key, String what, BooleanSupplier condition, int presses)
	{
		for (int i = 0; i < presses && !condition.getAsBoolean(); i++)
		{
			emu.press(key);
			Emu.waitFor(condition, 1000);
		}
		until(what + ", now " + state() + "/" + game(), condition, 3000);
	}

	/** Moves the current menu to the item with the string id and selects it. */
	void menu(int item) throws Exception
	{
		Game.choose(item);
	}

	/** Moves the current menu to the item with the string id. */
	void to(int item) throws Exception
	{
		Object menu = get("current_menu");
		int[] ids = (int[]) emu.field(menu, "option_id");
		for (int i = 0; i < 20 && ids[(Integer) emu.field(menu, "selected_item")] != item; i++)
			emu.press("DOWN");
	}

	/** In a mission: presses the left soft key through messages until state_game is one of the given. */
	void closeMessages(int... games)
	{
		BooleanSupplier done = () -> {
			for (int g : games)
				if (game() == g)
					return true;
			return false;
		};
		for (int i = 0; i < 12 && !done.getAsBoolean(); i++)
		{
			until("a message, now " + state() + "/" + game(), () -> game() == 3 || game() == 7 || done.getAsBoolean(), 15000);
			if (!done.getAsBoolean())
				emu.press("SOFT1");
		}
		until("messages closed, now " + state() + "/" + game(), done, 3000);
	}

	/** Runs of columns (across) or rows with white text in a rectangle of the screen: glyphs or lines. */
	int whiteRuns(boolean across, int x0, int x1, int y0, int y1)
	{
		java.awt.image.BufferedImage s = emu.screen();
		int runs = 0;
		boolean lit = false;
		for (int i = across ? x0 : y0; i < (across ? x1 : y1); i++)
		{
			boolean was = lit;
			lit = false;
			for (int j = across ? y0 : x0; j < (across ? y1 : x1); j++)
				lit |= (s.getRGB(across ? i : j, across ? j : i) & 0xffffff) == 0xffffff;
			if (lit && !was)
				runs++;
		}
		return runs;
	}

	/** Kills every enemy unit, as a won fight would; the game itself counts them out. */
	void killEnemy() throws Exception
	{
		Object[] teams = (Object[]) ((Object[]) get("factions"))[1];
		for (Object team : teams)
			if (team != null)
				for (Object unit : (Object[]) emu.field(team, "troops"))
					if (unit != null)
						emu.call(unit, "takeDamage", 10000);
	}

	int cellX()
	{
		return (Integer) get("building_map_currentX");
	}

	int cellY()
	{
		return (Integer) get("building_map_currentY");
	}

	/** The building on the grid cell under the cursor. */
	Object building()
	{
		return ((Object[]) get("buildings"))[cellY() * 5 + cellX()];
	}

	int type()
	{
		return ((Number) field(building(), "type")).intValue();
	}

	/** The grid cell {x, y} of the first building of the type. */
	int[] find(int type)
	{
		Object[] b = (Object[]) get("buildings");
		for (int i = 0; i < 25; i++)
			if (((Number) field(b[i], "type")).intValue() == type)
				return new int[] {i % 5, i / 5};
		return null;
	}

	/** Build mode: moves the grid cursor to the cell with the arrow keys, over cells it may enter. */
	void cell(int x, int y)
	{
		int[] from = new int[25];
		java.util.Arrays.fill(from, -1);
		java.util.ArrayDeque<Integer> queue = new java.util.ArrayDeque<Integer>();
		Object[] b = (Object[]) get("buildings");
		int start = cellY() * 5 + cellX();
		from[start] = start;
		queue.add(start);
		while (!queue.isEmpty())
		{
			int c = queue.poll();
			for (int d : new int[] {-5, 5, -1, 1})
			{
				int n = c + d;
				if (n >= 0 && n < 25 && (d * d != 1 || n / 5 == c / 5) && from[n] < 0
						&& ((Number) field(b[n], "type")).intValue() >= -1)
				{
					from[n] = c;
					queue.add(n);
				}
			}
		}
		java.util.List<String> keys = new java.util.ArrayList<String>();
		for (int c = y * 5 + x; c != start; c = from[c])
		{
			assertTrue("cell " + x + "," + y + " reachable", from[c] >= 0);
			int d = c - from[c];
			keys.add(0, d == 1 ? "RIGHT" : d == -1 ? "LEFT" : d == 5 ? "DOWN" : "UP");
		}
		for (String k : keys)
			emu.press(k);
		until("cell " + x + "," + y, () -> cellX() == x && cellY() == y, 1000);
	}

	/** HQ placement: the HQ on the middle cell, confirmed, then build mode. */
	void placeHq()
	{
		cell(2, 2);
		emu.keys("SELECT", "SOFT1");
		until("HQ placed, build mode", () -> game() == 1 && (Integer) get("state_buildmod") == 0, 5000);
	}

	/** A free grid cell next to a building. */
	int[] free()
	{
		Object[] b = (Object[]) get("buildings");
		for (int i = 0; i < 25; i++)
			if (((Number) field(b[i], "type")).intValue() == -1)
				return new int[] {i % 5, i / 5};
		return null;
	}

	/** Build mode: builds the type on a free cell (confirming the first of a type) and waits until it stands. */
	void build(int type, int reg)
	{
		int count = reg(reg);
		int[] c = free();
		cell(c[0], c[1]);
		try
		{
			choose(type);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		Emu.sleep(300);
		if (game() == 4)
			emu.press("SOFT1");
		until("built " + type, () -> reg(reg) == count + 1 && (Integer) field(building(), "status") != 3, 8000);
	}

	/** Build mode: selects the cell under the cursor, then the item of its list. */
	void choose(int item) throws Exception
	{
		emu.press("SELECT");
		until("list", () -> (Integer) get("state_buildmod") == 1, 2000);
		for (int i = 0; i < 10 && ((int[]) get("list"))[(Integer) get("listIndex")] != item; i++)
			emu.press("DOWN");
		emu.press("SELECT");
	}

	/** Waits for the next enemy wave (all its teams) and destroys it. */
	void beat() throws Exception
	{
		until("a wave", () -> reg(9) > 0, 30000);
		Emu.sleep(1500);
		for (int i = 0; i < 5 && reg(9) > 0; i++)
		{
			killEnemy();
			Emu.waitFor(() -> reg(9) == 0, 4000);
		}
		until("wave beaten", () -> reg(9) == 0, 1000);
	}

	/** From build mode: the left soft key and its confirmation start the battle. */
	void battle()
	{
		if ((Integer) get("state_buildmod") == 1)
			emu.press("SOFT2");
		emu.press("SOFT1");
		until("continue to battle asked", () -> game() == 4, 3000);
		emu.press("SOFT1");
		until("battle", () -> reg(10) == 1 && game() == 2, 3000);
	}
}
