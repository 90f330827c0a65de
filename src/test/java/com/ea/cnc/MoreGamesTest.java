package com.ea.cnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ea.test.Emu;

/**
 * More Games, in a JVM of its own: Buy and More end the MIDlet after platformRequest, and a game
 * started again after that is later paused by the emulator.
 */
public class MoreGamesTest
{
	@Test
	public void productPagesBuyAndMoreOpenTheProductLinks() throws Exception
	{
		Emu emu = Game.start(false);
		Game.choose(41);
		assertTrue(emu.waitState(18, 2000));
		emu.shot("more-games");
		emu.keys("SELECT", "SOFT1");
		assertTrue(Emu.waitFor(() -> !emu.requests.isEmpty(), 2000));
		assertEquals("http://localhost/games/tet/buy.html", emu.requests.remove(0));
		Game.start(false);
		Game.choose(41);
		assertTrue(emu.waitState(18, 2000));
		emu.keys("RIGHT", "DOWN", "SELECT", "SOFT1");
		assertTrue(Emu.waitFor(() -> !emu.requests.isEmpty(), 2000));
		assertEquals("http://localhost/games/mha/", emu.requests.remove(0));

		// a product with a Buy link and no More link: the keys stay on Buy
		Game.start(false);
		Game.choose(41);
		assertTrue(emu.waitState(18, 2000));
		Object mg = emu.field(emu.game(), "mgInstance");
		((String[]) emu.field(mg, "catUris"))[0] = null;
		emu.call(mg, "selectGame", 0);
		emu.keys("DOWN", "SELECT", "SOFT1");
		assertTrue(Emu.waitFor(() -> !emu.requests.isEmpty(), 2000));
		assertEquals("http://localhost/games/tet/buy.html", emu.requests.remove(0));
	}
}
