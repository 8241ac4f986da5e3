package org.renvaren.app.lib.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static string helpers.
 */
public class StringUtils
{
	private static final Pattern digitRun = Pattern.compile("\\d+");

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str)
	{
		return !isEmpty(str);
	}

	/**
	 * Returns the first n characters.
	 */
	public static String left(String str, int n)
	{
		// Throws when n is negative or longer than the string.
		return str.substring(0, n);
	}

	/**
	 * Returns the last n characters.
	 */
	public static String right(String str, int n)
	{
		// Throws when n is negative or longer than the string.
		return str.substring(str.length() - n);
	}

	/**
	 * Splits at each separator; an empty string gives an empty list.
	 */
	public static List<String> split(String str, char separator)
	{
		List<String> result = new ArrayList<String>();
		if (isNotEmpty(str))
			result.addAll(Arrays.asList(str.split(Pattern.quote(String.valueOf(separator)))));
		return result;
	}

	/**
	 * Collapses each run of whitespace to one space.
	 */
	public static String normalizeSpaces(String str)
	{
		return str.replaceAll("\\s+", " ");
	}

	/**
	 * True if the text is all digits, with an optional leading "-".
	 */
	public static boolean isInteger(String str)
	{
		// Null gives false; a lone "-" or a leading "+" does not match.
		return str != null && str.matches("-?\\d+");
	}

	/**
	 * Reads the first run of digits, so "E12" gives 12. Returns -1 if there is none.
	 */
	public static int toInt(CharSequence text)
	{
		Matcher matcher = digitRun.matcher(text);
		// A minus sign is ignored, so "-3" gives 3. A digit run beyond the int range makes
		// parseInt throw NumberFormatException.
		return matcher.find() ? Integer.parseInt(matcher.group()) : -1;
	}

	/**
	 * Pads on the left with '0' up to the width, so ("1200", 5) gives "01200".
	 */
	public static String padLeft(String str, int width)
	{
		StringBuilder builder = new StringBuilder();
		// Text already at or past the width is returned unchanged, never cut.
		for (int i = str.length(); i < width; i++)
			builder.append('0');
		return builder.append(str).toString();
	}

	/**
	 * Encodes the text for a URL in UTF-8, with spaces as "%20".
	 */
	public static String encodeUrl(String str)
	{
		try
		{
			// URLEncoder writes spaces as "+", hence the replace.
			return URLEncoder.encode(str, "UTF-8").replace("+", "%20");
		}
		catch (UnsupportedEncodingException e)
		{
			// Java always supports UTF-8, so this branch should not be reached; if it is, the text
			// comes back unencoded.
			return str;
		}
	}

	/**
	 * Returns the part of the path after the last '/' or '\'.
	 */
	public static String getFilename(String path)
	{
		// With no separator both indexes are -1, so the whole path is returned; "a/b\c.png" gives
		// "c.png".
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}
}
