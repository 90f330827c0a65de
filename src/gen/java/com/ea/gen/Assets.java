package com.ea.gen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Resources other than maps and mission scripts: the strings (88 and /t_en, from strings.txt),
 * the fonts (1-9, from font.txt), the placeholder art and sprites (from art.txt), the sounds
 * (104-106) and the More Games data (89 and the product images).
 */
class Assets
{
	/** The More Games products: id, and its name, category and tag string ids follow 323. */
	static final String[] PRODUCTS = { "TET", "MHA", "FNR" };

	static void fill(byte[][] res, File src, File out) throws IOException
	{
		strings(res, new File(src, "strings.txt"), out);
		String[][] glyphs = new String[127][];
		for (String b : new String(Files.readAllBytes(new File(src, "font.txt").toPath()), StandardCharsets.US_ASCII).split("\n\n+"))
		{
			String[] r = b.split("\n");
			if (r[0].length() == 1)
				glyphs[r[0].charAt(0)] = java.util.Arrays.copyOfRange(r, 1, r.length);
		}
		// small, large, medium: atlas, 1-byte chunk, UTF-16 chunk, scale, rows below the baseline
		// one pixel high or scaled, leading; the medium font's line is 16 px (nine debriefing rows)
		font(res, glyphs, 1, 2, 3, 1, 1, 1);
		font(res, glyphs, 4, 6, 7, 2, 2, 1);
		font(res, glyphs, 5, 8, 9, 2, 1, -1);
		art(res, new File(src, "art.txt"));
		res[104] = midi(60, 64, 67, 72);
		res[105] = midi(57, 60, 64, 57);
		res[106] = midi(48, 48, 55, 51);
		ByteArrayOutputStream mg = new ByteArrayOutputStream();
		mg.write(0);
		mg.write(PRODUCTS.length);
		for (String p : PRODUCTS)
		{
			mg.write(p.length());
			mg.write(p.getBytes(StandardCharsets.US_ASCII));
		}
		for (int k = 0; k < 3; k++)          // names, categories, tags
			for (int i = 0; i < PRODUCTS.length; i++)
				be(mg, 323 + 3 * i + k, 2);
		for (int id = 332; id <= 342; id++)  // static, generic ... title, buy
			be(mg, id, 2);
		res[89] = mg.toByteArray();
		for (String p : new String[] { "tet", "mha", "fnr", "log" })
			Pack.save(new File(out, p + ".png"), png(120, 80, p.hashCode() & 0xffffff, false));
	}

	/** Text header 88 (one language, 4 UTF-16 header strings) and /t_en (chunks 1 and 2). */
	static void strings(byte[][] res, File file, File out) throws IOException
	{
		String[] s = new String[343];
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			int eq = line.indexOf(" = ");
			if (line.startsWith("#") || eq < 0)
				continue;
			String t = line.substring(eq + 3);
			for (char c : t.toCharArray())
				if (c < 32 || c > 126)
					throw new IOException("not ASCII: " + line);
			s[Integer.parseInt(line.substring(0, eq).trim())] = t;
		}
		ByteArrayOutputStream h = new ByteArrayOutputStream();
		h.write(new byte[] { 0, 0, 0, 4, 1, 2, 2 });
		h.write("en   ".getBytes(StandardCharsets.US_ASCII));
		h.write(1);                          // one byte per character
		h.write(0);                          // font differentiator
		byte[] hdr = chunk(s, 0, 4, StandardCharsets.UTF_16BE);
		h.write(hdr);                        // 5 offsets, then the UTF-16 header strings
		byte[] c1 = chunk(s, 4, 323, StandardCharsets.ISO_8859_1);
		byte[] c2 = chunk(s, 323, 343, StandardCharsets.ISO_8859_1);
		for (int i = 1; i <= 2; i++)
		{
			byte[] c = i == 1 ? c1 : c2;
			int n = i == 1 ? 319 : 20;
			h.write(i);                      // group i, no flags
			be(h, n, 2);
			be(h, c.length - 2 * (n + 1), 2);
		}
		res[88] = h.toByteArray();
		ByteArrayOutputStream t = new ByteArrayOutputStream();
		t.write(c1);
		t.write(c2);
		Pack.save(new File(out, "t_en"), t.toByteArray());
	}

	/** Strings from..to-1: their big-endian byte offsets (one more than strings), then the text. */
	static byte[] chunk(String[] s, int from, int to, java.nio.charset.Charset cs) throws IOException
	{
		ByteArrayOutputStream offs = new ByteArrayOutputStream(), data = new ByteArrayOutputStream();
		for (int id = from; id <= to; id++)
		{
			be(offs, data.size(), 2);
			if (id == to)
				break;
			if (s[id] == null)
				throw new IOException("no string " + id);
			data.write(s[id].getBytes(cs));
		}
		offs.write(data.toByteArray());
		return offs.toByteArray();
	}

	/**
	 * A font: characters 33..126 from the pixel font of font.txt at a scale, one glyph each, 16 to
	 * a row of a white atlas on a transparent background; the space is the extra record. Rows
	 * below the baseline are d pixels high.
	 */
	static void font(byte[][] res, String[][] glyphs, int atlas, int oneByte, int utf16, int s, int d, int leading) throws IOException
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int ascent = 7 * s + 1, descent = 2 * d, w = 96 * s, adv = 4 * s;
		boolean[] mask = new boolean[w * 54 * s];
		for (int i = 0; i < 94; i++)
		{
			String[] g = glyphs[33 + i];
			if (g == null)
				throw new IOException("no glyph for " + (char) (33 + i));
			int x = i % 16 * 6 * s, y = i / 16 * 9 * s, gw = g[0].length();
			int h = Math.min(g.length, 7) * s + Math.max(g.length - 7, 0) * d;
			for (int r = 0; r < h; r++)
				for (int c = 0; c < gw * s; c++)
					mask[(y + r) * w + x + c] = g[r < 7 * s ? r / s : 7 + (r - 7 * s) / d].charAt(c / s) == '#';
			data.write(new byte[] { (byte) ((gw + 1) * s), 1, (byte) x, (byte) y, 0, (byte) (7 * s - h), (byte) (gw * s), (byte) h }, 0, 8);
		}
		data.write(new byte[] { (byte) adv, 0, 0, 0, 0, 0, 0, 0 }, 0, 8);
		for (int enc = 0; enc <= 1; enc++)
		{
			ByteArrayOutputStream f = new ByteArrayOutputStream();
			f.write(new byte[] { 17, (byte) enc, 0, (byte) leading, (byte) ascent, (byte) descent, (byte) adv }, 0, 7);
			be(f, 94, 2);                    // characters
			be(f, 0, 2);
			be(f, 94, 2);                    // glyphs
			for (int c = 33; c <= 127; c++)  // codes, then the extra one (space)
				be(f, c == 127 ? 32 : c, enc == 0 ? 2 : 1);
			for (int i = 0; i <= 94; i++)
				be(f, 8 * i, 2);
			f.write(data.toByteArray(), 0, data.size());
			res[enc == 0 ? utf16 : oneByte] = f.toByteArray();
		}
		res[atlas] = png(w, 54 * s, 0xffffff, false, mask);
	}

	/** The images and sprites of art.txt (format in its header). */
	static void art(byte[][] res, File file) throws IOException
	{
		Sprite[] sprites = new Sprite[res.length];
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			String[] w = line.trim().split("\\s+");
			if (w[0].startsWith("#") || w[0].isEmpty())
				continue;
			int[] v = new int[w.length];
			for (int i = 1; i < w.length; i++)
				v[i] = w[i].matches("-?\\d+") ? Integer.parseInt(w[i]) : 0;
			int id = v[1];
			switch (w[0])
			{
			case "I":
				res[id] = png(v[2], v[3], Integer.parseInt(w[4], 16), false);
				break;
			case "P":
				res[id] = png(v[2], v[3], Integer.parseInt(w[4], 16), true);
				res[Integer.parseInt(w[5])] = plte(Integer.parseInt(w[6], 16));
				break;
			case "S":
				sprites[id] = new Sprite(v);
				break;
			case "M":
				sprites[id].modules.add(new int[] { v[2], v[3], v[4], v[5] });
				break;
			case "F":
				sprites[id].frame(w);
				break;
			case "A":
				sprites[id].anim(w);
				break;
			default:
				throw new IOException("bad line: " + line);
			}
		}
		for (int id = 0; id < sprites.length; id++)
			if (sprites[id] != null)
				res[id] = sprites[id].bytes();
	}

	/** One AniSprite: modules, frames and animations, written in its little-endian format. */
	static class Sprite
	{
		java.util.List<int[]> modules = new java.util.ArrayList<>();
		int[][] frames, anims;              // frame: m dx dy ... -1 hx hy ...; anim: flag time f...

		Sprite(int[] v)
		{
			modules.add(new int[] { v[5], v[6], v[7], v[8] });
			frames = new int[v[2]][];
			anims = new int[v[3]][];
			for (int f = 0; f < frames.length; f++)
			{
				frames[f] = new int[4 + 2 * v[4]];
				frames[f][1] = v[9];
				frames[f][2] = v[10];
				frames[f][3] = -1;
			}
			for (int a = 0; a < anims.length; a++)
				anims[a] = new int[] { 0, 1, Math.min(a, frames.length - 1) };
		}

		void frame(String[] w)
		{
			int[] f = new int[w.length - 3];
			for (int i = 3, j = 0; i < w.length; i++)
				f[j++] = w[i].equals("/") ? -1 : Integer.parseInt(w[i]);
			frames[Integer.parseInt(w[2])] = f;
		}

		void anim(String[] w)
		{
			String[] r = w[2].split("-");
			java.util.List<Integer> a = new java.util.ArrayList<>();
			a.add(Integer.parseInt(w[3]));
			a.add(Integer.parseInt(w[4]));
			for (int i = 5; i < w.length; i++)
			{
				String[] x = w[i].split("\\*");
				for (int n = x.length > 1 ? Integer.parseInt(x[1]) : 1; n > 0; n--)
					a.add(Integer.parseInt(x[0]));
			}
			for (int id = Integer.parseInt(r[0]); id <= Integer.parseInt(r[r.length - 1]); id++)
				anims[id] = a.stream().mapToInt(Integer::intValue).toArray();
		}

		byte[] bytes()
		{
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(new byte[] { 'M', 'F', 'A', 1 }, 0, 4);
			o.write(modules.size());
			for (int[] m : modules)
				for (int x : m)
					Pack.le(o, x, 2);
			o.write(frames.length);
			for (int[] f : frames)
			{
				int split = 0;
				while (f[split] != -1)
					split++;
				o.write(split / 3);
				for (int i = 0; i < split; i += 3)
				{
					o.write(f[i]);
					Pack.le(o, f[i + 1], 2);
					Pack.le(o, f[i + 2], 2);
					o.write(0);              // no transform
				}
				o.write((f.length - split - 1) / 2);
				for (int i = split + 1; i < f.length; i++)
					Pack.le(o, f[i], 2);
			}
			o.write(anims.length);
			for (int[] a : anims)
			{
				o.write(a[0]);
				o.write(a.length - 2);
				for (int i = 2; i < a.length; i++)
				{
					o.write(a[i]);
					Pack.le(o, 0, 4);        // dx, dy
					o.write(a[1]);
					o.write(0);
				}
			}
			return o.toByteArray();
		}
	}

	/** A flat-colour PNG, 8-bit RGB, or indexed with 16 palette entries of the colour. */
	static byte[] png(int w, int h, int rgb, boolean indexed)
	{
		return png(w, h, rgb, indexed, null);
	}

	/** The same, or with a mask 8-bit RGBA: the colour where the mask is set, clear elsewhere. */
	static byte[] png(int w, int h, int rgb, boolean indexed, boolean[] mask)
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, 0, 8);
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		be(ihdr, w, 4);
		be(ihdr, h, 4);
		ihdr.write(new byte[] { 8, (byte) (indexed ? 3 : mask != null ? 6 : 2), 0, 0, 0 }, 0, 5);
		pngChunk(o, "IHDR", ihdr.toByteArray());
		if (indexed)
			o.write(plte(rgb), 0, 60);
		int bpp = indexed ? 1 : mask != null ? 4 : 3;
		byte[] raw = new byte[h * (1 + w * bpp)];
		for (int y = 0, p = 0; y < h; y++)
		{
			raw[p++] = 0;                    // filter: none
			for (int x = 0; x < w * bpp; x++, p++)
				raw[p] = indexed ? 0 : (byte) (x % bpp == 3 ? (mask[y * w + x / 4] ? 255 : 0) : rgb >> (16 - 8 * (x % bpp)));
		}
		Deflater d = new Deflater(9);
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		int n = d.deflate(buf);
		pngChunk(o, "IDAT", java.util.Arrays.copyOf(buf, n));
		pngChunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	/** A whole PLTE chunk (length, type, 16 entries of one colour, CRC). */
	static byte[] plte(int rgb)
	{
		byte[] p = new byte[48];
		for (int i = 0; i < 48; i++)
			p[i] = (byte) (rgb >> (16 - 8 * (i % 3)));
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		pngChunk(o, "PLTE", p);
		return o.toByteArray();
	}

	static void pngChunk(ByteArrayOutputStream o, String type, byte[] data)
	{
		be(o, data.length, 4);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		o.write(t, 0, 4);
		o.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		be(o, (int) crc.getValue(), 4);
	}

	/** A one-track MIDI file playing the four notes in turn. */
	static byte[] midi(int... notes)
	{
		ByteArrayOutputStream t = new ByteArrayOutputStream();
		for (int n : notes)
			t.write(new byte[] { 0, (byte) 0x90, (byte) n, 0x50, 0x60, (byte) 0x80, (byte) n, 0 }, 0, 8);
		t.write(new byte[] { 0, (byte) 0xFF, 0x2F, 0 }, 0, 4);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 0x60, 'M', 'T', 'r', 'k' }, 0, 18);
		be(o, t.size(), 4);
		o.write(t.toByteArray(), 0, t.size());
		return o.toByteArray();
	}

	static void be(ByteArrayOutputStream os, int value, int bytes)
	{
		for (int i = bytes - 1; i >= 0; i--)
			os.write(value >>> (8 * i));
	}
}
