package com.ea.gen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the game's resource pack into the build output: every resource id 0..113 from the
 * readable sources under the given folder, then /index and the data file that SDKInputStream
 * reads (one data file "_d", 4-byte offsets, no extra localisations, no split).
 * Usage: Pack SOURCE_DIR OUTPUT_DIR
 */
public class Pack
{
	static final int NB_RES = 114;

	public static void main(String[] args) throws IOException
	{
		File src = new File(args[0]);
		File out = new File(args[1]);
		out.mkdirs();
		byte[][] res = new byte[NB_RES][];
		Assets.fill(res, src, out);
		Levels.fill(res, src);
		write(res, out, "d");
	}

	/** Writes /index and /_NAME for the resources, in id order; a missing one is empty. */
	static void write(byte[][] res, File out, String name) throws IOException
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int[] off = new int[res.length];
		for (int id = 0; id < res.length; id++)
		{
			off[id] = data.size();
			if (res[id] != null)
				data.write(res[id]);
		}
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		le(index, 1, 2);                  // nb_df
		le(index, 4, 1);                  // bytes_per_off
		le(index, 0, 1);                  // nb_sup_loc
		index.write(name.length());
		index.write(name.getBytes("US-ASCII"));
		le(index, res.length - 1, 2);     // last_res_id
		le(index, data.size(), 4);        // df_size
		le(index, 0, 4);                  // split_size
		le(index, 1, 1);                  // bytes_per_char (unused)
		le(index, 0xFFFF, 2);             // last_str_id (unused)
		le(index, res.length, 2);         // nb_res
		for (int id = 0; id < res.length; id++)
			le(index, off[id], 4);
		save(new File(out, "index"), index.toByteArray());
		save(new File(out, "_" + name), data.toByteArray());
	}

	static void le(ByteArrayOutputStream os, int value, int bytes)
	{
		for (int i = 0; i < bytes; i++)
			os.write(value >>> (8 * i));
	}

	static void save(File file, byte[] bytes) throws IOException
	{
		FileOutputStream os = new FileOutputStream(file);
		os.write(bytes);
		os.close();
	}
}
