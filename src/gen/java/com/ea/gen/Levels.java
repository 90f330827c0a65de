package com.ea.gen;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Maps, mission scripts and skirmish tables (levels.md), from src/gen/res/levels:
 * mapF.txt (frames 0-5: ids 70+3F layout, 71+3F collision, 72+3F hotspots and paths),
 * levelL.s (campaign scripts 90+L), skirmish.s (102), waves.txt (103), and the tileset 110/111.
 */
class Levels
{
	/** The placeholder tileset: one flat module of TILE x TILE pixels. */
	static final int TILE = 128;

	static void fill(byte[][] res, File src) throws IOException
	{
		File dir = new File(src, "levels");
		Script.loadConstants(new File(src, "../../main/java/com/ea/cnc/Constants.java"));
		for (int f = 0; f < 6; f++)
			map(res, f, Files.readAllLines(new File(dir, "map" + f + ".txt").toPath()));
		for (int l = 0; l < 12; l++)
			res[90 + l] = Script.assemble(new File(dir, "level" + l + ".s"));
		res[102] = Script.assemble(new File(dir, "skirmish.s"));
		res[103] = waves(Files.readAllLines(new File(dir, "waves.txt").toPath()));
		BufferedImage img = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < TILE; y++)
			for (int x = 0; x < TILE; x++)
				img.setRGB(x, y, 0x5E7A3A);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		res[110] = png.toByteArray();
		res[111] = new byte[] {1, 0, 0, 0, 0, (byte) TILE, (byte) TILE};
	}

	/**
	 * One map frame. Lines: "size W H" (the map is tiled with the module), "wall X1 Y1 X2 Y2 Z",
	 * "border Z" (four walls 8 px inside the edge), "hot X Y" (hotspots in order),
	 * "path X,Y X,Y ...".
	 */
	static void map(byte[][] res, int f, List<String> text)
	{
		ByteArrayOutputStream map = new ByteArrayOutputStream(), col = new ByteArrayOutputStream(), hot = new ByteArrayOutputStream();
		List<int[]> walls = new ArrayList<>(), hots = new ArrayList<>();
		List<String[]> paths = new ArrayList<>();
		int w = 0, h = 0;
		for (String raw : text)
		{
			String[] t = raw.replaceAll("#.*", "").trim().split("\\s+");
			switch (t[0])
			{
			case "size":
				w = Integer.parseInt(t[1]);
				h = Integer.parseInt(t[2]);
				if (w < 481 || w > 1024 || h < 272 || h > 1024)
					throw new IllegalArgumentException("map " + f + ": size out of 481..1024 x 272..1024");
				break;
			case "border":
				int z = Integer.parseInt(t[1]);
				walls.add(new int[] {8, 8, w - 8, 8, z});
				walls.add(new int[] {8, h - 8, w - 8, h - 8, z});
				walls.add(new int[] {8, 8, 8, h - 8, z});
				walls.add(new int[] {w - 8, 8, w - 8, h - 8, z});
				break;
			case "wall":
				walls.add(ints(t));
				break;
			case "hot":
				hots.add(ints(t));
				break;
			case "path":
				paths.add(t);
				break;
			case "":
				break;
			default:
				throw new IllegalArgumentException("map " + f + ": " + raw);
			}
		}
		int cols = (w + TILE - 1) / TILE, rows = (h + TILE - 1) / TILE;
		// every 481x272 window sees at most 5x4 tiles; the Scroller of each view holds M of them
		if (cols * rows < 20)
			throw new IllegalArgumentException("map " + f + ": fewer than 20 tiles");
		le(map, w, h, cols * rows);
		for (int y = 0; y < rows; y++)
			for (int x = 0; x < cols; x++)
			{
				map.write(0);
				le(map, x * TILE, y * TILE);
				map.write(0);
			}
		le(col, walls.size());
		for (int[] c : walls)
		{
			le(col, c[0], c[1], c[2], c[3]);
			col.write(c[4]);
		}
		le(hot, hots.size());
		for (int[] c : hots)
			le(hot, c[0], c[1]);
		le(hot, 0, 0, 0);                               // no 13-byte records, no objects
		hot.write(paths.size());
		for (String[] p : paths)
		{
			hot.write(p.length - 1);
			for (int k = 0; k < 2; k++)
				for (int i = 1; i < p.length; i++)
					le(hot, Integer.parseInt(p[i].split(",")[k]));
		}
		res[70 + 3 * f] = map.toByteArray();
		res[71 + 3 * f] = col.toByteArray();
		res[72 + 3 * f] = hot.toByteArray();
	}

	/**
	 * Resource 103 (levels.md §9.1). Lines: "level WAVE | WAVE ..." with WAVE = "units:c20,...,c25"
	 * (the most units of each NOD type 20..25; the type rolls are shared among the types with a
	 * count), "bonus" six kill bonuses in credits, "teams" min max team size for easy, medium,
	 * hard, "time" SECONDS=CREDITS completion bonuses, earliest first.
	 */
	static byte[] waves(List<String> text)
	{
		List<List<byte[]>> levels = new ArrayList<>();
		ByteArrayOutputStream tail = new ByteArrayOutputStream(), times = new ByteArrayOutputStream();
		int nTimes = 0;
		byte[] bonus = null, teams = null;
		for (String raw : text)
		{
			String line = raw.replaceAll("#.*", "").trim();
			if (line.isEmpty())
				continue;
			String[] t = line.split("\\s+", 2);
			if (t[0].equals("level"))
			{
				List<byte[]> level = new ArrayList<>();
				for (String wave : t[1].split("\\|"))
					level.add(wave(wave.trim()));
				levels.add(level);
			}
			else if (t[0].equals("bonus"))
			{
				bonus = new byte[6];
				int[] v = ints(line.split("\\s+"));
				for (int i = 0; i < 6; i++)
					bonus[i] = (byte) (v[i] / 10);
			}
			else if (t[0].equals("teams"))
			{
				int[] v = ints(line.split("\\s+"));
				teams = new byte[6];
				for (int i = 0; i < 6; i += 2)
				{
					if (v[i] < 1 || v[i + 1] <= v[i] || v[i + 1] > 6)
						throw new IllegalArgumentException("team sizes need 1 <= min < max <= 6");
					teams[i] = (byte) v[i];
					teams[i + 1] = (byte) v[i + 1];
				}
			}
			else if (t[0].equals("time"))
				for (String s : t[1].split("\\s+"))
				{
					times.write(Integer.parseInt(s.split("=")[0]) / 10);
					times.write(Integer.parseInt(s.split("=")[1]) / 10);
					nTimes++;
				}
			else
				throw new IllegalArgumentException("waves: " + raw);
		}
		if (levels.size() < 10 || bonus == null || teams == null)
			throw new IllegalArgumentException("waves: 10 levels, bonus and teams needed");
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(levels.size());
		for (List<byte[]> level : levels)
			os.write(level.size());
		for (List<byte[]> level : levels)
			for (byte[] wave : level)
				os.writeBytes(wave);
		os.writeBytes(bonus);
		os.writeBytes(teams);
		os.write(nTimes);
		os.writeBytes(times.toByteArray());
		return os.toByteArray();
	}

	/** A 13-byte wave: units, cumulative roll thresholds covering 6, counts per type. */
	static byte[] wave(String text)
	{
		String[] t = text.split(":");
		int[] count = ints(("x," + t[1]).split(","));
		byte[] b = new byte[13];
		b[0] = (byte) Integer.parseInt(t[0]);
		int types = 0, sum = 0;
		for (int c : count)
			if (c > 0)
				types++;
		for (int i = 0, k = 0; i < 6; i++)
		{
			b[7 + i] = (byte) count[i];
			sum += count[i];
			if (count[i] > 0)
				b[1 + i] = (byte) (6 * ++k / types);
		}
		if (count.length != 6 || sum < b[0] || b[0] < 1)
			throw new IllegalArgumentException("wave " + text + ": six counts, summing to at least the units");
		return b;
	}

	/** The numbers after the first word. */
	static int[] ints(String[] t)
	{
		int[] v = new int[t.length - 1];
		for (int i = 1; i < t.length; i++)
			v[i - 1] = Integer.parseInt(t[i]);
		return v;
	}

	/** Little-endian 16-bit values. */
	static void le(ByteArrayOutputStream os, int... v)
	{
		for (int x : v)
		{
			os.write(x);
			os.write(x >> 8);
		}
	}
}
