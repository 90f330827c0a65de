package com.ea.gen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Assembles a mission script (levels.md §4) from readable source into the byte-code of SDKScript.
 * One statement a line; ';' starts a comment.
 * <pre>
 * label:
 * call ROUTINE [arg...]           opcode 123; ROUTINE and register args are Constants names
 * if COND [and COND...] goto L    conditions, then JUMPTO (COND: REG ==|&lt;|&gt; number or REG)
 * wait COND [and COND...]         conditions, COND_WAIT, RESET_COND
 * goto L | halt | exit | sleep SECONDS
 * set|inc|dec REG value
 * .include FILE | .macro NAME ... .end | NAME [arg...]   ($1.. are the args, '@' a unique suffix)
 * </pre>
 * Registers are Constants REG_* names (prefix dropped), other Constants names, or rN.
 */
class Script
{
	static Map<String, Integer> constants;

	final File dir;
	final Map<String, List<String>> macros = new HashMap<>();
	final List<String> lines = new ArrayList<>();
	int unique;

	Script(File dir)
	{
		this.dir = dir;
	}

	/** Reads the int constants of com.ea.cnc.Constants from its source. */
	static void loadConstants(File constantsJava) throws IOException
	{
		constants = new HashMap<>();
		Matcher m = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(-?\\d+)\\s*;").matcher(Files.readString(constantsJava.toPath()));
		while (m.find())
			constants.put(m.group(1), Integer.valueOf(m.group(2)));
	}

	static byte[] assemble(File file) throws IOException
	{
		Script s = new Script(file.getParentFile());
		s.read(file.getName(), null);
		return s.encode();
	}

	/** Expands includes and macros into plain statements. */
	void read(String name, String[] args) throws IOException
	{
		List<String> src = name.startsWith(".macro ") ? macros.get(name.substring(7)) : Files.readAllLines(new File(dir, name).toPath());
		String macro = null;
		int id = unique++;
		for (String raw : src)
		{
			String line = raw.replaceAll(";.*", "").trim();
			if (args != null)
			{
				for (int i = args.length - 1; i > 0; i--)
					line = line.replace("$" + i, args[i]);
				line = line.replace("@", "_" + id);
			}
			if (line.isEmpty())
				continue;
			String[] w = line.split("\\s+");
			if (macro != null)
			{
				if (w[0].equals(".end"))
					macro = null;
				else
					macros.get(macro).add(line);
			}
			else if (w[0].equals(".macro"))
				macros.put(macro = w[1], new ArrayList<>());
			else if (w[0].equals(".include"))
				read(w[1], null);
			else if (macros.containsKey(w[0]))
				read(".macro " + w[0], w);
			else
				lines.add(line);
		}
	}

	/**
	 * Encodes the statements; pads JUMPTOs with NOPs until no low byte is 123, which Java's scans of
	 * the byte-code take for a routine (see check).
	 */
	byte[] encode()
	{
		int n = lines.size();
		int[] pad = new int[n];
		for (int pass = 0; ; pass++)
		{
			if (pass > 200)
				throw new IllegalStateException("jump padding does not settle");
			Map<String, Integer> labels = new HashMap<>();
			int[] at = new int[n];
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			for (int k = 0, p = 0; k < n; k++)
			{
				at[k] = p;
				p += size(k) + pad[k];
				if (lines.get(k).endsWith(":"))
					labels.put(lines.get(k).substring(0, lines.get(k).length() - 1), at[k]);
			}
			boolean again = false;
			for (int k = 0; k < n; k++)
			{
				int target = -1;
				String[] w = lines.get(k).split("\\s+");
				if (w[0].equals("goto") || w[0].equals("if"))
				{
					Integer t = labels.get(w[w.length - 1]);
					if (t == null)
						throw new IllegalArgumentException("no label: " + lines.get(k));
					target = t;
				}
				int jumpAt = at[k] + size(k) - 3;          // the JUMPTO opcode, before its padding
				if (target >= 0 && target <= jumpAt)
					jumpAt += pad[k];                       // backward: NOPs go before the jump
				int off = target - jumpAt;
				if (target >= 0 && (off & 0xFF) == 123)
				{
					pad[k]++;
					again = true;
				}
				if (target >= 0 && target <= at[k] + size(k) - 3)
					nops(os, pad[k]);
				ByteArrayOutputStream one = new ByteArrayOutputStream();
				statement(one, w, off);
				if (one.size() > 0 && !again)
					check(one.toByteArray(), lines.get(k));
				os.writeBytes(one.toByteArray());
				if (target < 0 || target > at[k] + size(k) - 3)
					nops(os, pad[k]);
			}
			if (!again)
				return os.toByteArray();
		}
	}

	static void nops(ByteArrayOutputStream os, int count)
	{
		for (int i = 0; i < count; i++)
			os.write(0);
	}

	int size(int k)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		statement(os, lines.get(k).split("\\s+"), 0);
		return os.size();
	}

	/** Writes one statement; off is the JUMPTO offset of goto/if. */
	static void statement(ByteArrayOutputStream os, String[] w, int off)
	{
		switch (w[0])
		{
		case "call":
			os.write(123);
			os.write(w.length - 2);
			os.write(value("ROUTINE_", w[1]));
			for (int i = 2; i < w.length; i++)
			{
				int v = value("REG_", w[i]);
				os.write(v >> 8);
				os.write(v);
			}
			return;
		case "if":
		case "wait":
			int end = w[0].equals("if") ? w.length - 2 : w.length;
			for (int i = 1; i < end; i += 4)
			{
				if (i > 1 && !w[i - 1].equals("and"))
					throw new IllegalArgumentException("expected 'and': " + String.join(" ", w));
				boolean reg = !w[i + 2].matches("-?\\d+");
				os.write(cond(w[i + 1], reg));
				os.write(reg(w[i]));
				os.write(reg ? reg(w[i + 2]) : Integer.parseInt(w[i + 2]));
			}
			if (w[0].equals("wait"))
			{
				os.write(126);
				os.write(127);
				return;
			}
			// fall through: the jump
		case "goto":
			os.write(1);
			os.write(off >> 8);
			os.write(off);
			return;
		case "halt":
			os.write(1);
			os.write(0);
			os.write(0);
			return;
		case "exit":
			os.write(5);
			return;
		case "sleep":
			os.write(65);
			os.write(Integer.parseInt(w[1]) / 60);
			os.write(Integer.parseInt(w[1]) % 60);
			return;
		case "set":
		case "inc":
		case "dec":
			os.write(w[0].equals("set") ? 91 : w[0].equals("inc") ? 90 : 71);
			os.write(reg(w[1]));
			os.write(Integer.parseInt(w[2]));
			return;
		default:
			if (w.length == 1 && w[0].endsWith(":"))
				return;
			throw new IllegalArgumentException("unknown statement: " + String.join(" ", w));
		}
	}

	static int cond(String op, boolean reg)
	{
		switch (op)
		{
		case "==": return reg ? 120 : 119;
		case "<": return reg ? 124 : 121;
		case ">": return reg ? 125 : 122;
		}
		throw new IllegalArgumentException("unknown comparison: " + op);
	}

	static int reg(String name)
	{
		int r = name.matches("r\\d+") ? Integer.parseInt(name.substring(1)) : value("REG_", name);
		if (r < 0 || r > 99)
			throw new IllegalArgumentException("no register: " + name);
		return r;
	}

	/** A number, or a Constants name with or without the prefix. */
	static int value(String prefix, String word)
	{
		if (word.matches("-?\\d+"))
			return Integer.parseInt(word);
		Integer v = constants.get(prefix + word);
		if (v == null)
			v = constants.get(word);
		if (v == null)
			throw new IllegalArgumentException("unknown name: " + word);
		return v;
	}

	/** Java scans the byte-code for 123 (GameImpl.findAttacks): it may only be the routine opcode. */
	static void check(byte[] b, String line)
	{
		for (int i = b[0] == 123 ? 1 : 0; i < b.length; i++)
			if (b[i] == 123)
				throw new IllegalArgumentException("byte 123 in: " + line);
		if (b[0] == 123 && (b[2] == 13 || b[2] == 20) && (b[1] != 7 || b[4] == 1 && (b[10] < 20 || b[10] > 25)))
			throw new IllegalArgumentException("7 parameters and a NOD type 20..25 needed: " + line);
	}
}
