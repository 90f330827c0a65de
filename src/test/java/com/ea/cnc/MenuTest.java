/*
 * Drives the main menu and the screens it opens through the helpers in Game, picking items by
 * string id and checking the state number the game reaches and the GameImpl fields it changes. All
 * tests share Game's single static Emu, so each one begins from wherever the previous one left the
 * game, which is why most of them start with Game.mainMenu. The options and exit tests restart the
 * game in the same storage with Game.start to show that a value was saved.
 */
package com.ea.cnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.ea.test.Emu;

/** The main menu and the screens it opens, by keys. */
public class MenuTest
{
	@Test
	public void eachItemOpensItsScreenAndContinueIsDisabled() throws Exception
	{
		Emu emu = Game.mainMenu();
		Object menu = Game.menu();
		// The masked byte equals the flag only when the disabled bit of the second item is set,
		// whatever other bits it carries.
		assertEquals(Menu.OPTION_DISABLED, ((byte[]) emu.field(menu, "option_type"))[1] & Menu.OPTION_DISABLED);
		// Each pair is a string id chosen on the main menu and the state it must reach; for
		// example 21 leads to 10, the help list that the help test also expects.
		int[][] items = { { 18, 7 }, { 159, 28 }, { 21, 10 }, { 38, 17 }, { 41, 18 }, { 40, 19 }, { 50, 20 } };
		for (int[] item : items)
		{
			Game.choose(item[0]);
			// The item's own text is the failure message, so a failing item is named as the game
			// shows it.
			assertTrue(Game.string(item[0]), emu.waitState(item[1], 2000));
			// Game.choose searches only the menu on screen, so every item starts again from the
			// main menu.
			Game.mainMenu();
		}
	}

	@Test
	public void helpPagesPageUpAndDownAndBackReturns() throws Exception
	{
		Emu emu = Game.mainMenu();
		Game.choose(21);
		assertTrue(emu.waitState(10, 2000));
		// From the help list (state 10), id 22 opens a page in state 11 whose title_id is that
		// same id.
		Game.choose(22);
		assertTrue(emu.waitState(11, 2000));
		Object page = Game.get("current_page");
		assertEquals(22, emu.field(page, "title_id"));
		emu.shot("help-page");
		emu.press("DOWN");
		assertNotEquals(0, emu.field(page, "first_line"));
		emu.press("UP");
		assertEquals(0, emu.field(page, "first_line"));
		emu.press("SOFT2");
		assertTrue(emu.waitState(10, 2000));
	}

	@Test
	public void aboutShowsTheCreditsWithTheVersion() throws Exception
	{
		Emu emu = Game.mainMenu();
		Game.choose(38);
		assertTrue(emu.waitState(17, 2000));
		// Gives the about page time to set its text before textString is read.
		Emu.sleep(300);
		assertTrue(emu.field(Game.get("current_page"), "textString").toString().contains("Version 1.0.0|"));
		emu.shot("about");
	}

	@Test
	public void optionsSetSoundAndVibrationAndTheyAreKeptOverARestart() throws Exception
	{
		Emu emu = Game.start(true);          // the music player is open: keys are not held up
		Game.choose(40);
		assertTrue(emu.waitState(19, 2000));
		emu.shot("options");
		// Choosing 34 twice must step soundLevel to 0 and then to 1.
		Game.choose(34);
		assertTrue(Game.await("soundLevel", 0));
		Game.choose(34);
		assertTrue(Game.await("soundLevel", 1));
		Game.choose(47);
		boolean vibration = (Boolean) Game.get("vibraStatus");
		// The first choice of 47 flips vibraStatus and the second flips it back, so the expected
		// value is the opposite of the one read in between.
		Game.choose(47);
		assertEquals(!vibration, Game.get("vibraStatus"));
		emu.press("SOFT2");
		assertTrue(emu.waitState(6, 2000));
		// Restarting keeps the storage, so the flipped value surviving shows it was stored when
		// SOFT2 left the options.
		Game.start(false);
		assertEquals(!vibration, Game.get("vibraStatus"));
	}

	@Test
	public void resetGameAsksAndYesForgetsTheProgress() throws Exception
	{
		Emu emu = Game.mainMenu();
		// Set directly, so the reset has progress to forget.
		emu.set(Game.GAME, "campaign_level", 3);
		Game.choose(40);
		Game.choose(39);
		assertTrue(emu.waitState(32, 2000));
		// As in Game.start, 6 answers no and 5 answers yes; no must return to the options (19)
		// with the level left at 3.
		Game.choose(6);
		assertTrue(emu.waitState(19, 2000));
		assertEquals(3, Game.get("campaign_level"));
		Game.choose(39);
		Game.choose(5);
		assertTrue(emu.waitState(19, 2000));
		assertEquals(0, Game.get("campaign_level"));
	}

	@Test
	public void languageMenuLoadsTheStringsAndFonts() throws Exception
	{
		Emu emu = Game.mainMenu();
		Game.choose(40);
		Game.choose(4);
		assertTrue(emu.waitState(3, 2000));
		// The language menu's title id is 0 and its first option id is 1.
		assertEquals(Arrays.asList(0, 1), Arrays.asList(emu.field(Game.menu(), "title_id"), ((int[]) emu.field(Game.menu(), "option_id"))[0]));
		assertEquals(0, encoding(emu));
		emu.shot("language");
		// a game string wrapped while the fonts are the header strings' two-byte ones
		emu.pause();
		Class<?> text = emu.type("com.ea.sdk.SDKTextUtils");
		Object lines = emu.call(text, "wrapString", emu.call(text, "getString", 4, null), null, 200, (short) '|');
		emu.resume();
		assertEquals(1, ((short[]) lines)[0]);
		// Choosing 1 reaches the options (19), switches the small font to encoding 1 and makes
		// string 4 read "Language".
		Game.choose(1);
		assertTrue(emu.waitState(19, 2000));
		assertEquals(1, encoding(emu));
		assertEquals("Language", Game.string(4));
	}

	/** The encoding of the small font: 0 for the header strings, 1 for the game's strings. */
	private static int encoding(Emu emu) throws Exception
	{
		// small_font is an object array whose second element is a byte array; its first byte holds
		// the encoding.
		return ((byte[]) ((Object[]) Game.get("small_font"))[1])[0];
	}

	@Test
	public void exitNoReturnsAndYesSavesTheOptionsAndEnds() throws Exception
	{
		Emu emu = Game.mainMenu();
		Game.choose(50);
		assertTrue(emu.waitState(20, 2000));
		Game.choose(6);
		assertTrue(emu.waitState(6, 2000));
		boolean vibration = (Boolean) Game.get("vibraStatus");
		// Flipped directly, so only a save made on exit can bring the new value back after the
		// restart.
		emu.set(Game.GAME, "vibraStatus", !vibration);
		Game.choose(50);
		// Yes ends the MIDlet, which Emu reports through isDestroyed.
		Game.choose(5);
		assertTrue(Emu.waitFor(emu::isDestroyed, 3000));
		Game.start(false);
		assertEquals(!vibration, Game.get("vibraStatus"));
	}
}
