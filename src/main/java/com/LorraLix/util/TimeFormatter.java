package com.LorraLix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatter
{
	/**
	 * Formats in UTC unless local is set. appendMillis appends the millisecond part zero-padded to
	 * three digits, so 1234 ms adds "234".
	 */
	public static String
	formatTimestamp(String pattern, long millis, boolean appendMillis, boolean local)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		if (!local)
		{
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		return simpleDateFormat.format(new Date(millis)) +
				(appendMillis ? String.format("%03d", millis % 1000) : "");
	}
}
