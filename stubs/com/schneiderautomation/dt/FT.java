// Stand-in for the PLC maker's value formatter (com.schneiderautomation.dt.FT), written from the
// callers in this project: turns a monitored number into display text by format id.
package com.schneiderautomation.dt;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

public final class FT
{
	/** Format ids (see the project's MonitorConstants). */
	private static final int DEFAULT = 0;
	private static final int BOOL = 1;
	private static final int INTEGER = 2;
	private static final int REAL = 5;
	private static final int STRING = 6;
	private static final int TIME = 7;
	private static final int DATE = 8;

	private FT()
	{
	}

	/**
	 * Formats a value. Integers are plain signed decimal (a DWORD as a signed 32-bit value); TIME is
	 * milliseconds ("1s500ms"); DATE and DT are seconds since 1970-01-01 UTC, TOD milliseconds since
	 * midnight. No IEC prefix (t#, d#...) is added.
	 */
	public static String formatValue(Number value, int formatId, short dataType)
	{
		if (value == null)
		{
			throw new IllegalArgumentException("no value");
		}
		if (formatId == DEFAULT)
		{
			formatId = defaultFormat(dataType);
		}
		switch (formatId)
		{
		case BOOL:
			return value.doubleValue() != 0 ? "true" : "false";
		case INTEGER:
			if (dataType == 23)
			{
				return Integer.toString((int) value.longValue());
			}
			return Long.toString(value.longValue());
		case REAL:
			if (dataType == 8)
			{
				return Float.toString(value.floatValue());
			}
			return Double.toString(value.doubleValue());
		case STRING:
			return value.toString();
		case TIME:
			return formatTime(value.longValue());
		case DATE:
			return formatDate(value.longValue(), dataType);
		default:
			throw new IllegalArgumentException("unknown format " + formatId);
		}
	}

	private static int defaultFormat(short dataType)
	{
		switch (dataType)
		{
		case 1:
		case 25:
			return BOOL;
		case 8:
		case 11:
			return REAL;
		case 10:
		case 17:
			return TIME;
		case 14:
		case 15:
		case 16:
			return DATE;
		default:
			return INTEGER;
		}
	}

	/** 0 -> "0ms", 1500 -> "1s500ms", 90061001 -> "1d1h1m1s1ms". */
	private static String formatTime(long ms)
	{
		StringBuilder buf = new StringBuilder();
		if (ms < 0)
		{
			buf.append('-');
			ms = -ms;
		}
		long[] units = { 86400000L, 3600000L, 60000L, 1000L, 1L };
		String[] names = { "d", "h", "m", "s", "ms" };
		for (int i = 0; i < units.length; i++)
		{
			long n = ms / units[i];
			ms -= n * units[i];
			if (n != 0)
			{
				buf.append(n).append(names[i]);
			}
		}
		if (buf.length() == 0 || buf.toString().equals("-"))
		{
			buf.setLength(0);
			buf.append("0ms");
		}
		return buf.toString();
	}

	private static String formatDate(long v, short dataType)
	{
		if (dataType == 15)
		{
			long ms = v % 86400000L;
			String text = String.format("%02d:%02d:%02d", ms / 3600000L, ms / 60000L % 60, ms / 1000L % 60);
			return ms % 1000 == 0 ? text : text + String.format(".%03d", ms % 1000);
		}
		LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochSecond(v), ZoneOffset.UTC);
		String date = String.format("%04d-%02d-%02d", t.getYear(), t.getMonthValue(), t.getDayOfMonth());
		if (dataType == 14)
		{
			return date;
		}
		return date + String.format("-%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond());
	}
}
