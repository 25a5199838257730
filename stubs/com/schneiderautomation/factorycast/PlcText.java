// Part of the stand-in for the PLC maker's communication library (com.schneiderautomation.factorycast),
// written from the callers in this project: reads the value texts the PLC's web service answers.
package com.schneiderautomation.factorycast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlcText
{
	private static final Pattern TIME_PART = Pattern.compile("(\\d+(?:\\.\\d+)?)(ms|d|h|m|s)");

	private PlcText()
	{
	}

	/** "true"/"false", or a number: 0 is false, any other true. */
	static boolean toBoolean(String text)
	{
		String t = text.trim().toLowerCase(Locale.ROOT);
		if (t.equals("true"))
		{
			return true;
		}
		if (t.equals("false"))
		{
			return false;
		}
		return toNumber(t, (short) 0).doubleValue() != 0;
	}

	/** The text, without one pair of enclosing single quotes. */
	static String toText(String text)
	{
		if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'"))
		{
			return text.substring(1, text.length() - 1);
		}
		return text;
	}

	/**
	 * A number: decimal, 16#/8#/2# based, true/false (1/0), t#1s500ms (milliseconds), d#2024-01-31
	 * and dt#2024-01-31-13:45:00 (seconds since 1970-01-01 UTC), tod#13:45:00 (milliseconds since
	 * midnight). REAL and LREAL give a Double, the others a Long unless the text has a fraction.
	 */
	static Number toNumber(String text, short datatype)
	{
		String t = text.trim().toLowerCase(Locale.ROOT).replace("_", "");
		int hash = t.indexOf('#');
		String prefix = hash > 0 ? t.substring(0, hash) : "";
		String body = hash > 0 ? t.substring(hash + 1) : t;
		if (t.equals("true"))
		{
			return Long.valueOf(1);
		}
		if (t.equals("false"))
		{
			return Long.valueOf(0);
		}
		switch (prefix)
		{
		case "":
			break;
		case "16":
		case "8":
		case "2":
			return Long.valueOf(Long.parseLong(body, Integer.parseInt(prefix)));
		case "t":
		case "time":
		case "lt":
		case "ltime":
			return Long.valueOf(toMillis(body));
		case "d":
		case "date":
			return Long.valueOf(LocalDate.parse(body).toEpochDay() * 86400L);
		case "tod":
		case "time_of_day":
			return Long.valueOf(LocalTime.parse(body).toNanoOfDay() / 1000000L);
		case "dt":
		case "date_and_time":
			if (body.length() < 12 || body.charAt(10) != '-')
			{
				throw new IllegalArgumentException("not a date and time");
			}
			return Long.valueOf(LocalDate.parse(body.substring(0, 10)).atTime(LocalTime.parse(body.substring(11)))
					.toEpochSecond(ZoneOffset.UTC));
		default:
			throw new IllegalArgumentException("unknown prefix " + prefix + "#");
		}
		if (datatype == 8 || datatype == 11 || body.contains(".") || body.contains("e"))
		{
			return Double.valueOf(Double.parseDouble(body));
		}
		return Long.valueOf(Long.parseLong(body));
	}

	/** "1h2m3s4ms", "1.5s", "-5s" -> milliseconds. */
	private static long toMillis(String body)
	{
		boolean negative = body.startsWith("-");
		String rest = negative ? body.substring(1) : body;
		Matcher m = TIME_PART.matcher(rest);
		double ms = 0;
		int end = 0;
		while (m.find() && m.start() == end)
		{
			double n = Double.parseDouble(m.group(1));
			switch (m.group(2))
			{
			case "d":
				ms += n * 86400000d;
				break;
			case "h":
				ms += n * 3600000d;
				break;
			case "m":
				ms += n * 60000d;
				break;
			case "s":
				ms += n * 1000d;
				break;
			default:
				ms += n;
			}
			end = m.end();
		}
		if (end == 0 || end != rest.length())
		{
			throw new IllegalArgumentException("not a time");
		}
		long v = Math.round(ms);
		return negative ? -v : v;
	}
}
