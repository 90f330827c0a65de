/*
 * Plays a skirmish by keys from its options through two waves, the debriefing and the next level,
 * then leaves it, comes back with Continue and finally starts New. While the game sits in the
 * pause menu, waveTablesSpawnEveryWave loads every level and difficulty through loadSkirmish and
 * runs script_next_wave for each wave, checking the team count and the unit types. Register 56 of
 * regCX gives the number of waves and register 57 the wave index; both are read and, in the wave
 * check, written through Play.
 */
package com.ea.cnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ea.test.Emu;

/** Skirmish: options, waves with building in between, the next level, Continue and New; the wave tables. */
public class SkirmishTest
{
	Play p;

	@Test
	public void optionsWavesNextLevelContinueAndNew() throws Exception
	{
		p = Play.boot();
		p.menu(159);
		p.until("skirmish options", () -> p.state() == 28, 3000);
		// One RIGHT on item 42 must set skirmishDificulty to 1, as asserted below.
		p.to(42);
		p.emu.press("RIGHT");
		p.to(48);
		// The name id is 115 plus skirmishMap, and RIGHT moves to the next map. Starting at 0,
		// four presses wrap back to 0 and two more give map 2.
		for (String name : new String[] { "River", "Desert", "Mountains", "Island" })
		{
			assertEquals("the name of map " + p.get("skirmishMap"), name, Game.string(115 + (Byte) p.get("skirmishMap")));
			p.emu.press("RIGHT");
		}
		p.emu.keys("RIGHT", "RIGHT");
		assertEquals((byte) 1, p.get("skirmishDificulty"));
		assertEquals((byte) 2, p.get("skirmishMap"));
		p.menu(46);
		p.until("skirmish build mode", () -> p.state() == 21 && p.game() == 1, 15000);
		// Map 2 is 1024 wide, medium difficulty gives 1200 money, and level 0 has 2 waves.
		assertEquals("map 2", (short) 1024, p.field(p.field(p.get("gameView"), "level"), "LEVEL_WIDTH"));
		assertEquals("medium money", 1200, p.money());
		assertEquals("waves of level 0", 2, p.reg(56));

		p.battle();
		p.beat();
		// Between waves the game returns to build mode with the wave index at 1.
		p.until("building again between waves", () -> p.game() == 1 && p.reg(57) == 1, 10000);
		p.battle();
		p.beat();
		// The win either leaves state 21 at once or shows a message (state_game 3), which the left
		// soft key closes.
		p.until("won", () -> p.state() != 21 || p.game() == 3, 10000);
		if (p.state() == 21)
			p.emu.press("SOFT1");
		p.until("debriefing", () -> p.state() == 30, 10000);
		p.emu.press("SELECT");
		p.until("next skirmish level", () -> p.state() == 21 && p.game() == 1, 15000);
		assertEquals(1, p.get("current_level"));

		// SOFT2 opens the pause menu; 35 and then 5 confirm leaving for the main menu.
		p.emu.press("SOFT2");
		p.menu(35);
		p.menu(5);
		p.until("main menu", () -> p.state() == 6, 5000);
		p.menu(159);
		p.until("skirmish menu", () -> p.state() == 29, 3000);
		p.menu(36);
		p.until("continued", () -> p.state() == 21 && p.game() == 1, 15000);
		assertEquals(1, p.get("current_level"));
		// It returns with the game in the pause menu, so the next line can choose 35 without
		// pressing SOFT2.
		waveTablesSpawnEveryWave();

		p.menu(35);
		p.menu(5);
		p.until("main menu", () -> p.state() == 6, 5000);
		p.menu(159);
		p.menu(37);
		p.until("new skirmish: options", () -> p.state() == 28, 3000);
		// New must start again at level 0.
		assertEquals(0, p.get("current_level"));
	}

	/**
	 * Every wave of every skirmish level, at every difficulty, spawns (the wave code loops for
	 * ever on tables that break its constraints) teams of NOD types 20..25 that fit the 14 slots.
	 */
	void waveTablesSpawnEveryWave() throws Exception
	{
		p.emu.press("SOFT2");
		p.until("paused in the menu", () -> p.state() == 22, 2000);
		Class<?> game = p.emu.type("com.ea.cnc.GameImpl"), script = p.emu.type("com.ea.cnc.CScript");
		Object[] factions = (Object[]) p.get("factions");
		int[] noOfTeams = (int[]) p.get("noOfTeams");
		byte[] reg = (byte[]) p.get("com.ea.sdk.SDKScript", "regCX");
		for (int level = 0; level < 10; level++)
			for (byte difficulty = 0; difficulty < 3; difficulty++)
			{
				p.set("current_level", level);
				p.set("skirmishDificulty", difficulty);
				p.emu.call(game, "loadSkirmish");
				int waves = reg[56];
				assertTrue(waves > 0);
				for (int w = 0; w < waves; w++)
				{
					// Each wave starts from an empty 14-slot team array and a team count of 0.
					factions[1] = java.lang.reflect.Array.newInstance(p.emu.type("com.ea.cnc.Team"), 14);
					noOfTeams[1] = 0;
					reg[57] = (byte) w;
					// The wave code runs on its own thread, so a table that makes it loop shows up
					// as a thread still alive after the three-second join instead of a hung test.
					Thread t = new Thread(() -> {
						try
						{
							p.emu.call(script, "script_next_wave");
						}
						catch (Exception e)
						{
							throw new RuntimeException(e);
						}
					});
					t.start();
					t.join(3000);
					assertTrue("wave " + w + " of level " + level + " spawns", !t.isAlive());
					// A wave must add between 1 and 14 teams.
					assertTrue(noOfTeams[1] > 0 && noOfTeams[1] <= 14);
					for (Object team : (Object[]) factions[1])
						if (team != null)
							for (Object unit : (Object[]) p.field(team, "troops"))
								if (unit != null)
								{
									int type = ((Number) p.field(unit, "type")).intValue();
									assertTrue("NOD type " + type, type >= 20 && type <= 25);
								}
				}
			}
		Emu.sleep(500);
	}
}
