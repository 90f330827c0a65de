package com.ea.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The mission script VM: jumps and random jumps, on small byte-codes. */
public class ScriptTest
{
	/** Loads the byte-code with one thread at its start and runs the passes. */
	static void run(int passes, int... code)
	{
		byte[] commands = new byte[code.length];
		for (int i = 0; i < code.length; i++)
			commands[i] = (byte) code[i];
		SDKScript.loadScript(commands, 100);
		SDKScript.startEngine();
		for (int i = 0; i < passes; i++)
			SDKScript.updateEngine();
	}

	@Test
	public void jumpWhoseConditionFailsGoesOnAfterItsOffset() throws Exception
	{
		// if r0 == 1 goto +91; r1 = 7; halt
		run(5, 119, 0, 1, 1, 0, 91, 91, 1, 7, 1, 0, 0);
		assertEquals(7, SDKScript.regCX[1]);
		assertEquals(0, SDKScript.regCX[91]);
	}

	@Test
	public void randomJumpLandsOnItsTargetAndZeroPercentIsRare() throws Exception
	{
		// 100 %: goto +7; r1 = 1; r2 = 2; halt
		run(5, 81, 0, 7, 100, 91, 1, 1, 91, 2, 2, 1, 0, 0);
		assertEquals(0, SDKScript.regCX[1]);
		assertEquals(2, SDKScript.regCX[2]);
		int taken = 0;
		for (int i = 0; i < 1000; i++)
			if (SDKScript.evalRandom((byte) 0))
				taken++;
		assertTrue(taken + " of 1000", taken < 100);
	}
}
