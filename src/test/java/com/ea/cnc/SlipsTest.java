package com.ea.cnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ea.test.Emu;

/**
 * The slips that gave wrong results in play, each through the game's own code in the emulator:
 * the game is started to its main menu (the resource pack loaded), and the battle parts a test
 * needs are set up as the game sets them.
 */
public class SlipsTest
{
	static final String G = "com.ea.cnc.GameImpl", SOUND = "com.ea.sdk.SDKSound";

	static Emu emu;

	@BeforeClass
	public static void start() throws Exception
	{
		emu = Game.start(true);
	}

	/** Moves the current menu's selection to the option with this string id and presses the key. */
	static void choose(int option, String key) throws Exception
	{
		Object menu = Game.menu();
		int[] ids = (int[]) emu.field(menu, "option_id");
		for (int i = 0; i < 10 && ids[(Integer) emu.field(menu, "selected_item")] != option; i++)
			emu.press("DOWN");
		emu.press(key);
	}

	static Object get(String name) throws Exception
	{
		return emu.get(G, name);
	}

	/** Sets fields of a game object, or static fields of a game class, by name and value. */
	static void put(Object target, Object... namesAndValues) throws Exception
	{
		for (int i = 0; i < namesAndValues.length; i += 2)
			for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();; c = c.getSuperclass())
				try
				{
					Field f = c.getDeclaredField((String) namesAndValues[i]);
					f.setAccessible(true);
					f.set(target instanceof Class ? null : target, namesAndValues[i + 1]);
					break;
				}
				catch (NoSuchFieldException e)
				{
				}
	}

	static Object make(String type, Object... args) throws Exception
	{
		for (Constructor<?> c : emu.type(type).getDeclaredConstructors())
			if (c.getParameterCount() == args.length)
			{
				c.setAccessible(true);
				return c.newInstance(args);
			}
		throw new NoSuchMethodException(type);
	}

	/** A view of the play area (0,66,480,271) over an empty map, made the battle's view. */
	static Object view() throws Exception
	{
		put(emu.type(G), "terainCached", new byte[][] { new byte[32] });
		Object view = make("com.ea.cnc.View");
		put(view, "level", make("com.ea.cnc.CLevel", 70, 70, 70));
		emu.call(view, "initView", 0, 66, 480, 271);
		emu.call(view, "setViewPortSize", 0, 66, 480, 271, 480, 480);
		put(emu.type(G), "currentView", view, "gameView", view);
		return view;
	}

	/** The 5x5 building grid of a base, all cells free. */
	static Object[] freeCells() throws Exception
	{
		Object[] cells = (Object[]) Array.newInstance(emu.type("com.ea.cnc.Building"), 25);
		Arrays.fill(cells, emu.get("com.ea.cnc.Building", "building_free"));
		return cells;
	}

	/** A black 480x360 image for drawing on. */
	static Image canvas()
	{
		Image image = Image.createImage(480, 360);
		image.getGraphics().fillRect(0, 0, 480, 360);
		return image;
	}

	/** True if anything but black is drawn in the box of the image. */
	static boolean drawn(Image image, int x, int y, int w, int h)
	{
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, x, y, w, h);
		return Arrays.stream(rgb).anyMatch(c -> (c & 0xffffff) != 0);
	}

	@Test
	public void intelOptionOnALevelWithNoAttacksReturns() throws Exception
	{
		// the command post's Intel chosen in the build list, on a level whose script shows no attack
		put(emu.type(G), "extraView", view(), "buildings", freeCells(), "list", new int[] { 29 }, "listIndex", 0,
				"available_buildings", 1 << 29, "state_game", 1);
		int[] attacks = new int[12];
		put(emu.game(), "nodIntelTroops", attacks);
		Thread select = new Thread(() -> {
			try
			{
				emu.call(emu.game(), "optionSelected");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		select.setDaemon(true);
		select.start();
		select.join(3000);
		assertFalse("hangs", select.isAlive());
		assertEquals("no intel without attacks", 1, get("state_game"));

		attacks[7] = 2;
		emu.call(emu.game(), "optionSelected");
		assertEquals("intel shown", 5, get("state_game"));
	}

	@Test
	public void buildModePlaysTheBuildMusic() throws Exception
	{
		view();
		emu.call(emu.type(SOUND), "setSoundOnOff", true);
		emu.call(emu.type("com.ea.cnc.CScript"), "script_activateBuildMode");
		assertEquals(105, emu.get(SOUND, "currentPlaying"));
	}

	@Test
	public void textsCheatShowsEachMessageInAFrameCentredOnTheScreen() throws Exception
	{
		view();
		put(emu.type(G), "skirmishMode", false);
		put(emu.type("com.ea.sdk.SDKScript"), "commands", new byte[] { 123, 0, 2, 1, 10, 0, 0, 0, 0 });
		emu.call(emu.type("com.ea.cnc.CScript"), "script_coolMessage", new short[] { 10005 });
		assertEquals("message 266", Game.string(266) + "|***|", emu.field(get("current_page"), "textString").toString());
		Object frame = get("regionFrame");
		int x = (Short) emu.field(frame, "x"), y = (Short) emu.field(frame, "y");
		int w = (Short) emu.field(frame, "w"), h = (Short) emu.field(frame, "h");
		assertEquals("centred across 480", 480, 2 * x + w, 1);
		assertEquals("centred in the play view", 66 + 337, 2 * y + h, 1);
	}

	@Test
	public void bannerIsCentredOnTheScreen() throws Exception
	{
		emu.call(emu.type("com.ea.cnc.CScript"), "initStringAnimation", 10);
		int x = ((int[]) get("animSubStringFinalX"))[0], y = ((int[]) get("animSubStringFinalY"))[0];
		Class<?> text = emu.type("com.ea.sdk.SDKTextUtils");
		int w = (Integer) emu.call(text, "getStringSize", emu.call(text, "getString", 10, null));
		assertEquals(480, 2 * x + w, 1);
		assertEquals(360, 2 * y + (Integer) emu.call(text, "getLineSize"), 1);
	}

	@Test
	public void playViewAfterACinematicIsTheFullWidth() throws Exception
	{
		Object view = view();
		put(emu.type("com.ea.cnc.CScript"), "savedBuildings", freeCells());
		put(emu.type("com.ea.sdk.SDKScript"), "regCX", new byte[128]);
		emu.call(emu.type("com.ea.cnc.CScript"), "cinematic_end");
		assertEquals(Arrays.asList(0, 66, 480, 271), Arrays.asList(emu.field(view, "viewPort_x"),
				emu.field(view, "viewPort_y"), emu.field(view, "viewPort_width"), emu.field(view, "viewPort_height")));
	}

	@Test
	public void pageLeavesTheWholeScreenToDrawOn() throws Exception
	{
		// the About screen's page of credits
		Object text = emu.call(emu.type("com.ea.sdk.SDKTextUtils"), "getString", 51, null);
		Object page = make("com.ea.cnc.Page", 38, get("large_font"), text, get("small_font"), 300, 100);
		Graphics g = canvas().getGraphics();
		emu.call(page, "drawScrollableContent", g, 240, 100, 17);
		assertEquals(360, g.getClipY() + g.getClipHeight());
	}

	@Test
	public void buildingNearTheBottomOfThePlayViewIsDrawn() throws Exception
	{
		view();
		Object hq = make("com.ea.cnc.Building", (byte) 0, 1, (byte) 0, (byte) 0, false);
		// at y 352 on the screen, its life bar at y 330-334
		put(hq, "posX", 240, "posY", 352 - 66, "health", (Integer) emu.field(hq, "health_max") / 2);
		Image image = canvas();
		emu.call(hq, "draw", image.getGraphics());
		assertTrue(drawn(image, 229, 330, 20, 5));
	}

	@Test
	public void projectilesAcrossThePlayViewAreDrawnAndExplosionsLast() throws Exception
	{
		view();
		Class<?> type = emu.type("com.ea.cnc.Projectile");
		emu.call(type, "initProjectiles");
		Object shot = ((Object[]) emu.get("com.ea.cnc.Projectile", "pool"))[0];
		int[] smokeX = new int[8], smokeY = new int[8];
		Arrays.fill(smokeX, 300);
		Arrays.fill(smokeY, 200);
		for (int kind = 1; kind <= 3; kind++)
		{
			// a laser, a grenade and a rocket on their way at (300,100) in the map, the rocket's smoke at (300,200)
			put(shot, "state", 1, "type", kind, "x", 300, "y", 100, "z", 0, "sx", 0, "sy", 100, "tx", 470, "ty", 100,
					"speed", 64, "speedx", 64, "size", 5, "currentFrame", 1, "history_x", smokeX, "history_y", smokeY,
					"history_z", new int[8], "history_len", kind == 3 ? 8 : 0, "target",
					emu.get("com.ea.cnc.Building", "building_free"));
			Image image = canvas();
			emu.call(type, "drawAll", image.getGraphics());
			assertTrue("shot " + kind, drawn(image, 295, 161, 11, 11));
			if (kind == 3)
				assertTrue("smoke", drawn(image, 285, 251, 31, 31));
		}

		// a grenade that lands explodes for 7 frames of 200 ms
		put(shot, "state", 2, "type", 2, "currentFrame", 0, "initTime", 1000L);
		int[] states = new int[3];
		long[] times = { 1000, 2200, 2400 };
		for (int i = 0; i < 3; i++)
		{
			emu.call(type, "updateAll", times[i]);
			states[i] = (Integer) emu.field(shot, "state");
		}
		assertEquals("blowing, still blowing, done", Arrays.toString(new int[] { 3, 3, 0 }), Arrays.toString(states));
	}

	@Test
	public void buildingTornDownUnderConstructionLeavesThePowerAlone() throws Exception
	{
		view();
		put(emu.type(G), "buildings", freeCells());
		Object barracks = make("com.ea.cnc.Building", (byte) 2, 0, (byte) 1, (byte) 1, true);
		put(emu.type("com.ea.cnc.Building"), "powerUsed", 10, "maximPower", 30);
		emu.call(barracks, "destroyBuilding", 0, 0, 6);
		assertEquals(Arrays.asList(10, 30), Arrays.asList(emu.get("com.ea.cnc.Building", "powerUsed"),
				emu.get("com.ea.cnc.Building", "maximPower")));
	}

	/** Runs the script's routine calls as one pass of the engine hands them over. */
	static void routines(int... queue) throws Exception
	{
		short[] q = new short[40];
		for (int i = 0; i < queue.length; i++)
			q[i] = (short) queue[i];
		put(emu.type("com.ea.sdk.SDKScript"), "feedBackQueue", q, "queeSize", (byte) queue.length);
		emu.call(emu.type("com.ea.cnc.CScript"), "executeScript");
	}

	@Test
	public void routinesForAGoneTeamAndTwoCallsInOnePass() throws Exception
	{
		view();
		byte[] regs = new byte[128];
		put(emu.type("com.ea.sdk.SDKScript"), "regCX", regs);
		put(emu.type(G), "current_money", 0);
		// camera to team 150 of the enemy, and its units' life, when no such team is left
		routines(123, 2, 21, 1, 150);
		routines(123, 3, 56, 1, 150, 100);
		// objective completed, then "has 0 money", in the same pass
		regs[92] = 1;
		routines(123, 0, 14, 123, 1, 60, 0);
		assertEquals(Arrays.asList((byte) 1, (byte) 0), Arrays.asList(regs[44], regs[92]));
	}

	@Test
	public void pathIsFoundAfterTheSearchMarksComeRound() throws Exception
	{
		Class<?> path = emu.type("com.ea.cnc.PathFinderFast");
		byte[][] grid = (byte[][]) emu.get("com.ea.cnc.PathFinderFast", "mGrid");
		for (byte[] row : grid)
			Arrays.fill(row, (byte) 1);
		put(path, "level_width", 10, "level_height", 10, "mOpenNodeValue", 1L, "mCloseNodeValue", 2L);
		emu.call(path, "FindPath", 0, 0, 9, 0);
		// 24 searches elsewhere, and the marks of the first come round again
		for (int i = 0; i < 24; i++)
			emu.call(path, "FindPath", 9, 9, 9, 9);
		assertTrue((Integer) emu.call(path, "FindPath", 5, 5, 0, 0) > 0);
	}

	@Test
	public void replacedAndForeignUnitsKeepTheTeamInStep() throws Exception
	{
		put(emu.field(view(), "level"), "directionalHotspots", new short[][] { { 100, 100 }, { 160, 160 } });
		put(emu.type("com.ea.sdk.SDKScript"), "regCX", new byte[128]);
		Class<?> type = emu.type("com.ea.cnc.Team");
		emu.call(type, "resetTanksCounter");
		Object team = make("com.ea.cnc.Team", (short) 0, (short) 1, (short) 0, (short) 1);
		Object[] units = new Object[4];
		for (int i = 0; i < 4; i++)
			units[i] = make("com.ea.cnc.Unit", team, i == 0 ? 13 : 10);
		for (int i = 0; i < 3; i++)
			emu.call(team, "addUnit", units[i]);
		Method kill = type.getDeclaredMethod("killUnit", emu.type("com.ea.cnc.Unit"));
		kill.setAccessible(true);
		kill.invoke(team, units[0]);
		emu.call(team, "addUnit", units[3]);
		// the rifleman in formation slot 1, now first in the team, replaced by a tank
		emu.call(team, "replaceUnit", make("com.ea.cnc.Unit", team, 13), 4);
		Object[] troops = (Object[]) emu.field(team, "troops");
		int[] tanks = (int[]) emu.get("com.ea.cnc.Team", "tanksPerAlliance");
		assertEquals(Arrays.asList(1, 2, 0, 1), Arrays.asList(emu.field(troops[0], "offsetTarget"),
				emu.field(troops[1], "offsetTarget"), emu.field(troops[2], "offsetTarget"), tanks[0]));
		emu.call(team, "replaceUnit", make("com.ea.cnc.Unit", team, 10), 4);
		assertEquals(0, tanks[0]);

		// a full team is asked to lose a unit of another team
		emu.call(team, "addUnit", make("com.ea.cnc.Unit", team, 10));
		emu.call(team, "addUnit", make("com.ea.cnc.Unit", team, 10));
		kill.invoke(team, units[0]);
		assertEquals(5, emu.field(team, "noOfUnits"));
	}

	@Test
	public void enemyUnitWithNoWayToASafePointStays() throws Exception
	{
		Object view = view();
		Object level = emu.field(view, "level");
		put(level, "noSafePoints", 1, "safePointsId", new byte[] { 1, 0, 0, 0, 0, 0, 0 }, "directionalHotspots",
				new short[][] { { 100, 100 }, { 160, 160 } });
		put(emu.type("com.ea.sdk.SDKScript"), "regCX", new byte[128]);
		Object team = make("com.ea.cnc.Team", (short) 1, (short) 101, (short) 0, (short) 1);
		Object unit = make("com.ea.cnc.Unit", team, 20);
		byte[][] grid = (byte[][]) emu.get("com.ea.cnc.PathFinderFast", "mGrid");
		for (byte[] row : grid)
			Arrays.fill(row, (byte) 0);
		put(emu.type("com.ea.cnc.PathFinderFast"), "level_width", 64, "level_height", 64);
		emu.call(unit, "setDestination", (short) 200, (short) 200);
		assertEquals(2, emu.field(unit, "state"));
	}

	@Test
	public void eleventhStateChangeInARowIsMade() throws Exception
	{
		Class<?> game = emu.type(G);
		emu.call(game, "setState", 6);
		for (int i = 0; i < 10; i++)
			emu.call(game, "setState", 10 + i % 2);
		assertEquals(11, emu.state());
		emu.call(game, "setState", 6);
	}

	@Test
	public void volumeKeysChangeTheSoundVolume() throws Exception
	{
		Object canvas = emu.canvas();
		emu.call(canvas, "keyDown", 4097, 0);
		assertEquals(80, emu.call(emu.type(SOUND), "getSoundVolume"));
		for (int i = 0; i < 5; i++)
			emu.call(canvas, "keyDown", 4097, 0);
		emu.call(canvas, "keyDown", 4096, 0);
		assertEquals("down to 0, then one step up", 20, emu.get(SOUND, "m_iVolume"));
	}

	@Test
	public void firstPressChangesASavedSetting() throws Exception
	{
		// vibration off in the options, map 2 in the skirmish set-up; leaving through Exit saves them
		choose(40, "SELECT");
		choose(47, "RIGHT");
		emu.press("SOFT2");
		choose(159, "SELECT");
		choose(48, "RIGHT");
		choose(48, "RIGHT");
		emu.press("SOFT2");
		assertEquals(Arrays.asList(false, (byte) 2), Arrays.asList(get("vibraStatus"), get("skirmishMap")));
		choose(50, "SELECT");
		choose(5, "SELECT");
		Game.start(true);
		choose(40, "SELECT");
		choose(47, "RIGHT");
		emu.press("SOFT2");
		choose(159, "SELECT");
		choose(48, "RIGHT");
		emu.press("SOFT2");
		assertEquals(Arrays.asList(true, (byte) 3), Arrays.asList(get("vibraStatus"), get("skirmishMap")));
	}
}
