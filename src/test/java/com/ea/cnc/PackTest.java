/*
 * Checks that the SDK's readers take the resource pack apart correctly: strings from the header
 * and from a loaded chunk against the source text file, images with and without palettes, and the
 * byte count left after unsigned reads. Each test first starts the game so that its classes are
 * loaded in the emulator.
 */
package com.ea.cnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.ea.test.Emu;

/** The resource pack as the game's readers take it apart. */
public class PackTest
{
	@Test
	public void stringsEndAtTheirChunkBoundaries() throws Exception
	{
		Emu emu = Game.start(false);
		Class<?> text = emu.type("com.ea.sdk.SDKTextUtils");
		// 343 slots hold ids 0 to 342; each line of the file reads "id = text", and lines starting
		// with "#" are skipped.
		String[] s = new String[343];
		for (String line : Files.readAllLines(Paths.get("src/gen/res/strings.txt")))
			if (!line.startsWith("#"))
				s[Integer.parseInt(line.substring(0, line.indexOf(" = ")))] = line.substring(line.indexOf(" = ") + 3);
		// Ids 0 and 3 come from header 0, before any chunk is loaded.
		for (int id : new int[] { 0, 3 })
			assertEquals(s[id], emu.call(text, "getHeaderString", 0, id, null).toString());
		// Chunk 2 must be loaded before getString can return ids such as 4 and the last one, 342.
		emu.call(text, "loadStringsChunk", 2);
		for (int id : new int[] { 4, 322, 323, 342 })
			assertEquals(s[id], Game.string(id));
	}

	@Test
	public void theLastResourceAndThePaletteImagesReadWhole() throws Exception
	{
		Emu emu = Game.start(false);
		Class<?> in = emu.type("com.ea.sdk.SDKInputStream");
		assertEquals(16, ((Image) emu.call(in, "loadImageObject", 113)).getWidth());
		// Each image id is read with the next id as its palette.
		for (int id : new int[] { 44, 47, 108 })
			assertNotNull(emu.call(in, "loadImageObjectWithPalette", id, id + 1));
	}

	@Test
	public void unsignedBytesCountTowardsTheResource() throws Exception
	{
		Emu emu = Game.start(false);
		// the skirmish tables, whose bonuses the game reads as unsigned bytes
		Object in = emu.type("com.ea.sdk.SDKInputStream").getConstructor(int.class).newInstance(103);
		int length = (Integer) emu.call(in, "getLength");
		emu.call(in, "readUnsignedByte");
		emu.call(in, "readUnsignedByte");
		// Two unsigned reads take two bytes, so available must be exactly two below getLength.
		assertEquals(length - 2, emu.call(in, "available"));
	}
}
