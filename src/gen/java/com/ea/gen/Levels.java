package com.ea.gen;

import java.io.File;
import java.io.IOException;

/** Maps, mission scripts and skirmish tables (to be written). */
class Levels
{
	static void fill(byte[][] res, File src) throws IOException
	{
	}
}
