/*
 * Launches the game from scratch and follows it through its start-up states, reading GameImpl's
 * fields and the sound class's static fields to check that answering yes reaches the main menu
 * with its music playing and that answering no leaves the sound off.
 */
package com.ea.cnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ea.test.Emu;

/** Start-up: splash, the sound question, then the main menu. */
public class StartTest
{
	@Test
	public void startShowsTheSplashThenAsksForSoundAndYesPlaysTheMenuMusic() throws Exception
	{
		Emu emu = Game.launch();
		// waitState polls the static GameImpl.state every 50 ms and returns false on timeout
		// instead of throwing, so each assertTrue reports which stage never came.
		assertTrue("splash", emu.waitState(2, 60000));
		assertTrue("sound question", emu.waitState(4, 10000));
		assertEquals(8, emu.field(Game.menu(), "title_id"));
		emu.shot("sound-question");
		Game.choose(5);
		assertTrue(emu.waitState(6, 5000));
		assertEquals(1, Game.get("soundLevel"));
		assertEquals(104, emu.get("com.ea.sdk.SDKSound", "currentPlaying"));
		assertEquals("OK", Game.string((Integer) Game.get("currentLSK")));
		emu.shot("main-menu");
	}

	@Test
	public void noLeavesTheSoundOff() throws Exception
	{
		Game.start(false);
		assertEquals(0, Game.get("soundLevel"));
		assertEquals(false, Game.emu.get("com.ea.sdk.SDKSound", "soundOn"));
	}
}
