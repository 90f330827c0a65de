package com.ea.cnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.ea.test.Emu;

/**
 * Every campaign mission, won in turn from the first to the end screen: each loads, enters build
 * mode, sends its waves after the battle starts and is won when they are beaten; the levels with
 * Java rules give what the rules read.
 */
public class LevelsTest
{
	Play p;

	@Test
	public void everyMissionIsWonInTurnUpToTheEndScreen() throws Exception
	{
		p = Play.boot();
		p.menu(18);
		p.until("chapter menu", () -> p.state() == 7, 3000);
		p.menu(151);
		for (int level = 0; level < 12; level++)
		{
			p.pressUntil("SELECT", "briefing " + level, () -> p.state() == 25, 3);
			p.emu.press("SELECT");
			p.until("mission " + level, () -> p.state() == 21 && p.game() != 2, 15000);
			if (level == 0)
				p.emu.press("SOFT2");
			p.closeMessages(1);
			if ((Integer) p.get("state_buildmod") == 3)
			{
				p.placeHq();
			}
			rules(level);
			p.battle();
			if (level == 8)
				strikes();
			while (p.game() != 3)
			{
				p.until("a wave or the victory " + level, () -> p.reg(9) > 0 || p.game() == 3, 30000);
				Emu.sleep(1500);
				p.killEnemy();
				Emu.waitFor(() -> p.reg(9) == 0 && p.game() == 3, 3000);
			}
			p.emu.press("SOFT1");
			p.until("debriefing " + level, () -> p.state() == 30, 10000);
			p.emu.press("SELECT");
		}
		p.until("end screen", () -> p.state() == 31, 5000);
		assertEquals(true, p.get("hasFinishedCampaign"));
	}

	/** What the Java rules of levels 4, 8, 9 and 11 read. */
	void rules(int level) throws Exception
	{
		int[] kept = level == 4 ? p.find(7) : level == 8 ? p.find(9) : null;
		if (kept != null)
		{
			p.cell(kept[0], kept[1]);
			assertFalse("cannot be sold in level " + level, (Boolean) p.emu.call(p.emu.game(), "available", 19));
		}
		if (level == 9)
			assertEquals("tech centre and two refineries", 1, p.reg(44));
		if (level == 11)
			assertEquals("intelligence map", 14, p.field(p.field(p.get("extraView"), "level"), "noOfHotspots"));
	}

	/** Air raid, cluster strike and ion cannon, each chosen in the strike list and aimed. */
	void strikes() throws Exception
	{
		p.until("first wave", () -> p.reg(9) > 0 && p.reg(45) == 0, 30000);
		int orca = (Integer) p.get("com.ea.cnc.Building", "orcaNo"), firehawk = (Integer) p.get("com.ea.cnc.Building", "firehawkNo");
		for (int strike : new int[] {17, 18, 27})
		{
			p.until("no strike running", () -> !(Boolean) p.get("specialStrikeActive"), 20000);
			p.emu.press("0");
			p.until("strike list", () -> (Boolean) p.get("ingameList"), 2000);
			for (int i = 0; i < 4 && ((int[]) p.get("list"))[(Integer) p.get("listIndex")] != strike; i++)
				p.emu.press("RIGHT");
			p.emu.press("SELECT");
			p.until("target cursor " + strike, () -> (Boolean) p.get("selectSpot"), 2000);
			p.emu.press("SELECT");
			p.until("strike " + strike, () -> (Boolean) p.get("specialStrikeActive"), 3000);
		}
		assertEquals("air raid flown", orca - 1, p.get("com.ea.cnc.Building", "orcaNo"));
		assertEquals("cluster strike flown", firehawk - 1, p.get("com.ea.cnc.Building", "firehawkNo"));
	}
}
