package main;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String helpers shared by the command classes.
 */
public class Conversions
{
	/**
	 * Every literal occurrence is replaced and no regex is involved, so replaceChars("a.b.c", ".",
	 * "_") gives "a_b_c".
	 */
	public static String replaceChars(String s, String find, String replacement)
	{
		return s.replace(find, replacement);
	}

	/**
	 * A string of only whitespace also counts as empty.
	 */
	public static boolean isNullOrEmpty(String s)
	{
		return s == null || s.trim().isEmpty();
	}

	/**
	 * Reads "key=value" lines into a map in their order. A line without '=' throws
	 * ArrayIndexOutOfBoundsException; blank lines are skipped.
	 */
	public static LinkedHashMap<String, String> stringToMapForVCLU(String s)
	{
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Lines may end in \r\n, \r or \n.
		for (String line : s.split("\r\n|\r|\n"))
		{
			if (line.trim().isEmpty())
			{
				continue;
			}
			// The split limit of 2 keeps any later '=' in the value, so "url=a=b" gives key "url"
			// and value "a=b". A repeated key takes the later value and keeps its first position.
			String[] parts = line.split("=", 2);
			map.put(parts[0].trim(), parts[1].trim());
		}
		return map;
	}

	/**
	 * Writes the map back as "key=value\r\n" lines. Returns null when the map is empty or holds an
	 * empty key or value, which marks the value as invalid.
	 */
	public static String mapToString(Map<String, String> map)
	{
		if (map == null || map.isEmpty())
		{
			return null;
		}
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet())
		{
			// A null key or value throws NullPointerException here.
			if (entry.getKey().isEmpty() || entry.getValue().isEmpty())
			{
				return null;
			}
			s.append(entry.getKey()).append("=").append(entry.getValue()).append("\r\n");
		}
		return s.toString();
	}

	/**
	 * Pads s on the right with pad up to width characters; a longer s is returned whole.
	 */
	public static String leftJustify(String s, String pad, int width)
	{
		StringBuilder justified = new StringBuilder(s == null ? "" : s);
		// The pad is appended whole, so a longer pad can overshoot: leftJustify("ab", "--", 5)
		// gives "ab----".
		while (justified.length() < width)
		{
			justified.append(pad);
		}
		return justified.toString();
	}

	/**
	 * Returns the field at index of s split on the literal delimiter, or null when there is no
	 * such field.
	 */
	public static String extractField(String s, String delimiter, int index)
	{
		// Quoting makes "." literal. String.split drops trailing empty fields, so
		// extractField("a..", ".", 1) returns null.
		String[] fields = s.split(Pattern.quote(delimiter));
		return index < fields.length ? fields[index] : null;
	}
}
