/*
 * Plays the first campaign mission from the main menu to the next briefing, one scripted user
 * session spread over ordered test methods. A single Play session is booted once and shared, and
 * each method starts from the screen and game state the one before it left, so the methods only
 * pass when run in name order, a_ to k_. Each step presses emulated keys, waits with a timeout on
 * state, game and register values read from the running game, then asserts money, registers or
 * fields.
 */
package com.ea.cnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.ea.test.Emu;

/** The first mission played through its jobs, in order, as a user plays it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignTest
{
	/**
	 * Static so the session, and with it the running game, carries over from one test method to
	 * the next.
	 */
	static Play p;

	/**
	 * Booted once for the whole class, not per test, because every test continues the same
	 * playthrough.
	 */
	@BeforeClass
	public static void boot() throws Exception
	{
		p = Play.boot();
	}

	@Test
	public void a_playMenuLockedChapterThenChapterScreenBriefingAndMission() throws Exception
	{
		p.menu(18);
		p.until("chapter menu", () -> p.state() == 7, 3000);
		// The locked-chapter check only holds because the state stays 7 right after these keys,
		// with no wait.
		p.emu.keys("DOWN", "SELECT");
		assertEquals("a locked chapter refuses", 7, p.state());
		p.menu(151);
		p.until("chapter start screen", () -> p.state() == 27, 5000);
		p.emu.press("SELECT");
		p.until("briefing", () -> p.state() == 25, 5000);
		p.emu.press("SELECT");
		p.until("mission loaded", () -> p.state() == 21, 10000);
		assertEquals(0, p.get("current_level"));
		// The mission starts at level 0 with 3000 credits, the baseline that the money waits in d_
		// count down from.
		assertEquals(3000, p.money());
	}

	@Test
	public void b_cinematicIsSkippedWithTheRightSoftKey() throws Exception
	{
		p.until("cinematic", () -> p.game() == 6, 3000);
		p.emu.press("SOFT2");
		// Register 76 is checked at once after the key, with no wait.
		assertEquals(1, p.reg(76));
		p.until("objectives after the cinematic", () -> p.game() == 3, 10000);
		assertEquals("no face messages after a skip", 0, p.get("cinematicCoolMsgCurrentMessage"));
	}

	@Test
	public void c_coolMessageIsPagedAndClosedThenTheHqIsPlaced() throws Exception
	{
		Object page = p.get("current_page");
		p.emu.press("DOWN");
		p.closeMessages(1);
		assertEquals("HQ placement", 3, p.get("state_buildmod"));
		// Cell (2, 2) is where the HQ lands; d_ reads the cursor cell afterwards and builds beside
		// it.
		p.cell(2, 2);
		p.emu.press("SELECT");
		p.until("placement confirmation", () -> p.game() == 4, 3000);
		p.emu.press("SOFT1");
		p.until("build mode", () -> p.game() == 1 && (Integer) p.get("state_buildmod") == 0, 5000);
		assertEquals("one HQ", 1, p.reg(15));
	}

	@Test
	public void d_buildSellRepairInfoAndMoneyRefused() throws Exception
	{
		// The cursor still rests on the HQ placed in c_, so every later cell here is taken
		// relative to it.
		int hqX = p.cellX(), hqY = p.cellY();
		p.cell(hqX + 1, hqY);
		p.choose(1);
		p.until("first power plant asks", () -> p.game() == 4, 2000);
		p.emu.press("SOFT1");
		// 3000 - 300: the power plant is expected to cost 300 credits.
		p.until("power plant paid", () -> p.money() == 2700, 2000);
		assertEquals(1, p.type());
		p.until("built, with power", () -> p.reg(16) == 1 && (Integer) p.get("com.ea.cnc.Building", "maximPower") == 15, 6000);

		p.cell(hqX, hqY + 1);
		p.choose(4);
		p.until("refinery asks", () -> p.game() == 4, 2000);
		p.emu.press("SOFT1");
		// 2700 - 500: the refinery is expected to cost 500 credits.
		p.until("refinery paid", () -> p.money() == 2200, 2000);

		p.cell(hqX + 1, hqY);
		// Damage is dealt straight through the emulator so the repair choice has something to
		// restore; the wait then expects health to read 900.
		p.emu.call(p.building(), "takeDamage", 300);
		p.choose(20);
		p.until("repaired", () -> ((Number) p.field(p.building(), "health")).intValue() == 900, 2000);
		p.choose(22);
		p.until("info", () -> p.game() == 3, 2000);
		p.closeMessages(1);
		// Read only after the repair and info steps, so the +300 checked below comes from the sale
		// alone.
		int before = p.money();
		p.choose(19);
		p.until("sell asks", () -> p.game() == 4, 2000);
		p.emu.press("SOFT1");
		p.until("sold and refunded", () -> p.money() == before + 300, 2000);
		assertEquals(-1, p.type());

		// 100 credits is below the power plant's 300, so the purchase is refused, the money stays
		// 100 and the cell stays empty (type -1); it is then raised to 2000 for the purchases that
		// follow.
		p.set("current_money", 100);
		p.choose(1);
		p.until("not enough money", () -> p.game() == 3, 2000);
		p.closeMessages(1);
		assertEquals(100, p.money());
		assertEquals(-1, p.type());
		p.set("current_money", 2000);
		p.emu.press("SOFT2");
		assertEquals("back to the grid", 0, p.get("state_buildmod"));
	}

	@Test
	public void e_unitsAreBoughtIntoATeamAndTheCommandPostShowsTheAttacks() throws Exception
	{
		p.build(1, 16);
		p.build(1, 16);
		p.build(2, 17);
		p.build(6, 21);

		int[] barracks = p.find(2), post = p.find(6);
		p.cell(barracks[0], barracks[1]);
		p.choose(10);
		p.until("first rifleman asks", () -> p.game() == 4, 2000);
		p.emu.press("SOFT1");
		p.until("a team to put it in", () -> (Integer) p.get("state_buildmod") == 2, 2000);
		int team = (Integer) p.get("currentGdiTeam");
		p.emu.press("RIGHT");
		assertTrue("the other team", team != (Integer) p.get("currentGdiTeam"));
		// Index 0 of factions is the side whose team list is read here; RIGHT changed the selected
		// team, so the unit count is taken from that other team.
		Object other = ((Object[]) ((Object[]) p.get("factions"))[0])[(Integer) p.get("currentGdiTeam")];
		int units = (Integer) p.field(other, "noOfUnits"), money = p.money();
		p.emu.press("SELECT");
		p.until("slots", () -> (Integer) p.get("state_buildmod") == 1, 2000);
		p.emu.press("SELECT");
		p.until("in the team", () -> (Integer) p.field(other, "noOfUnits") == units + 1, 2000);
		// The rifleman is expected to cost 100 credits.
		assertEquals(money - 100, p.money());

		p.cell(post[0], post[1]);
		p.choose(29);
		p.until("intelligence", () -> p.game() == 5, 3000);
		p.emu.keys("RIGHT", "SELECT");
		p.until("closed", () -> p.game() == 1, 2000);
		assertEquals(1, p.reg(75));
	}

	@Test
	public void f_battleWithAnimationTimerCursorTeamsAndFighting() throws Exception
	{
		p.battle();
		p.until("string animation", () -> (Boolean) p.get("animString"), 2000);
		p.until("then the first wave", () -> p.reg(45) == 0 && p.reg(9) > 0, 20000);
		assertEquals(true, p.get("timerVisible"));
		// One white run per digit of the money, so 2050 credits must show as 4 runs.
		p.until("every digit of the money shows beside the minimap", () -> (Boolean) p.field(p.get("actorInterface"), "frameLock")
				&& p.whiteRuns(true, 0, 370, 0, 20) == String.valueOf(p.money()).length(), 3000);
		Object view = p.get("currentView");
		int x = (Integer) p.field(view, "cursorX");
		p.emu.press("RIGHT");
		assertTrue("cursor moves", (Integer) p.field(view, "cursorX") > x);
		Object[] gdi = (Object[]) ((Object[]) p.get("factions"))[0];
		p.emu.press("SELECT");
		Object team = gdi[(Integer) p.get("currentGdiTeam")];
		// The team's next position must equal the cursor x right after SELECT, with no wait.
		assertEquals("the team walks to the cursor", p.field(view, "cursorX"), p.field(team, "nextPosX"));
		int current = (Integer) p.get("currentGdiTeam");
		p.emu.press("SOFT1");
		assertTrue("team switched", current != (Integer) p.get("currentGdiTeam"));
		Emu.sleep(1200);
		p.emu.keys("SOFT1", "SOFT1");
		int nod = p.reg(9), men = p.reg(0);
		// Waits up to two minutes for either side to lose units (register 9 or 0 falling) or for
		// register 73 to become 1.
		p.until("the units fight without orders", () -> p.reg(9) < nod || p.reg(0) < men || p.reg(73) == 1, 120000);
		java.awt.image.BufferedImage screen = p.emu.screen();
		// Passes if the two sampled pixels differ or the first one is not opaque black.
		assertTrue("minimap drawn", screen.getRGB(20, 30) != screen.getRGB(470, 200) || screen.getRGB(20, 30) != 0xFF000000);
	}

	@Test
	public void g_inGameMenuResumeHelpSoundVibrationAndRestart() throws Exception
	{
		p.emu.press("SOFT2");
		p.until("in-game menu", () -> p.state() == 22, 2000);
		p.menu(19);
		p.until("resumed", () -> p.state() == 21, 2000);
		p.emu.press("SOFT2");
		p.menu(21);
		p.until("help", () -> p.state() == 10, 2000);
		p.emu.press("SOFT2");
		p.until("back from help", () -> p.state() == 22, 2000);
		int sound = (Integer) p.get("soundLevel");
		p.to(34);
		// The direction is chosen from the current value so the setting always flips, whichever it
		// was.
		p.emu.press(sound == 0 ? "RIGHT" : "LEFT");
		assertTrue("sound switched", sound != (Integer) p.get("soundLevel"));
		boolean vibra = (Boolean) p.get("vibraStatus");
		p.to(47);
		p.emu.press(vibra ? "RIGHT" : "LEFT");
		assertTrue("vibration switched", vibra != (Boolean) p.get("vibraStatus"));
		p.menu(20);
		p.until("restart asks", () -> p.state() == 23, 2000);
		p.menu(5);
		// The restart reloads the level into game state 6, which h_ waits on.
		p.until("reloaded", () -> p.state() == 21 && p.game() == 6, 15000);
	}

	@Test
	public void h_cinematicFaceMessagesThenHqAgain() throws Exception
	{
		// This time the cinematic is not skipped, so face messages appear; SOFT1 moves to message
		// 1.
		p.until("face messages", () -> p.game() == 7, 15000);
		p.emu.press("SOFT1");
		assertEquals(1, p.get("cinematicCoolMsgCurrentMessage"));
		p.closeMessages(3);
		p.closeMessages(1);
		assertEquals("the level starts again without the HQ", 0, p.reg(15));
		p.placeHq();
	}

	@Test
	public void i_lostHqRetriesThenQuits() throws Exception
	{
		// Two losses: SOFT1 on the first retries and reloads the level, SOFT2 on the second quits
		// to the main menu.
		for (String key : new String[] {"SOFT1", "SOFT2"})
		{
			p.battle();
			int[] hq = p.find(0);
			// Buildings are indexed row by row, five cells to a row: the HQ at (2, 2) is element 2
			// * 5 + 2 = 12.
			p.emu.call(((Object[]) p.get("buildings"))[hq[1] * 5 + hq[0]], "takeDamage", 10000);
			p.until("lost", () -> p.reg(80) == 1 && p.game() == 4, 5000);
			p.emu.press(key);
			if (key.equals("SOFT1"))
			{
				p.until("retry reloads", () -> p.state() == 21 && p.game() == 6, 15000);
				p.emu.press("SOFT2");
				p.closeMessages(1);
				p.placeHq();
			}
		}
		p.until("quit to the main menu", () -> p.state() == 6, 5000);
	}

	@Test
	public void j_wonDebriefingThenNextBriefing() throws Exception
	{
		// Menu entry 36 returns to the level saved by the play above.
		p.menu(36);
		p.until("chapter screen of the saved level", () -> p.state() == 27, 5000);
		p.emu.press("SELECT");
		p.until("its briefing", () -> p.state() == 25, 5000);
		p.emu.press("SELECT");
		p.until("mission", () -> p.state() == 21 && p.game() == 6, 15000);
		p.emu.press("SOFT2");
		p.closeMessages(1);
		p.placeHq();
		p.build(1, 16);
		p.build(4, 19);
		p.battle();
		p.beat();
		p.beat();
		p.until("victory message", () -> p.game() == 3, 10000);
		p.emu.press("SOFT1");
		p.until("debriefing", () -> p.state() == 30, 10000);
		// Counts the white rows in the left column above y 336 and expects nine.
		p.until("nine rows, the rank the last, above the soft keys at y 336", () -> p.whiteRuns(false, 10, 70, 0, 336) == 9, 3000);
		// Winning moved the current level from 0 to 1.
		assertEquals(1, p.get("current_level"));
		assertTrue("a rank", (Integer) p.get("rank") >= 263);
		p.emu.press("SELECT");
		p.until("next briefing", () -> p.state() == 25, 5000);
	}

	@Test
	public void k_continueResumesTheSavedLevelAndBaseAndPlayAsksBeforeOverwriting() throws Exception
	{
		p.emu.press("SELECT");
		p.until("level 1", () -> p.state() == 21 && p.game() == 3, 15000);
		// Register 19 is 1 here, carried over from the refinery built in level 0 during j_.
		assertEquals("the base of level 0", 1, p.reg(19));
		p.closeMessages(1);
		p.emu.press("SOFT2");
		p.menu(35);
		p.until("quit asks", () -> p.state() == 24, 2000);
		p.menu(5);
		p.until("main menu", () -> p.state() == 6, 5000);
		p.menu(36);
		p.until("briefing", () -> p.state() == 25, 5000);
		assertEquals(1, p.get("current_level"));
		p.emu.press("SELECT");
		p.until("level 1 again", () -> p.state() == 21 && p.game() == 3, 15000);
		// The product is 1 only if both registers are 1, so the HQ and the refinery must both be
		// back.
		assertEquals("HQ and refinery restored", 1, p.reg(15) * p.reg(19));

		p.emu.pause();
		// A pause and resume is expected to bring the game into the in-game menu (state 22).
		p.emu.resume();
		p.until("paused into the in-game menu", () -> p.state() == 22, 3000);
		Emu.sleep(2000);
		p.menu(35);
		p.until("quit asks", () -> p.state() == 24, 2000);
		p.menu(5);
		p.until("main menu", () -> p.state() == 6, 5000);
		p.menu(18);
		p.emu.press("SELECT");
		// Starting a new campaign while a save exists must ask first (state 33); after SELECT the
		// saved level 1 is still there.
		p.until("overwrite asked", () -> p.state() == 33, 3000);
		p.emu.press("SELECT");
		p.until("kept", () -> p.state() != 33, 3000);
		assertEquals("the save is kept", 1, p.get("campaign_level"));
	}
}
