package com.ea.gen;

import java.io.File;
import java.io.IOException;

/** Resources other than maps and mission scripts (to be written). */
class Assets
{
	static void fill(byte[][] res, File src, File out) throws IOException
	{
	}
}
