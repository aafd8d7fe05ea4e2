package com.LorraLix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatter
{
	/**
	 * Formats in UTC unless local is set. millisOnly appends the millisecond part zero-padded to
	 * three digits, so 1234 ms adds "234".
	 */
	public static String
	formatTimestamp(String formatter, long millis, boolean millisOnly, boolean local)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter);
		if (!local)
		{
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		return simpleDateFormat.format(new Date(millis)) +
				(millisOnly ? String.format("%03d", millis % 1000) : "");
	}
}
