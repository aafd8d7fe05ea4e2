/*
 * Wraps Handler calls so that a null handler is tolerated: the send methods return false and
 * removeMessages does nothing. The sendMessage overloads all lead to sendMessageDelayed, which
 * fills a pooled Message from Message.obtain with what, arg1, arg2 and obj; parts a caller leaves
 * out default to 0 and null.
 */
package com.LorraLix.util;

import android.os.Handler;
import android.os.Message;

public class HandlerUtils
{
	public static void
	removeMessages(Handler handler, int what)
	{
		if (handler != null)
		{
			handler.removeMessages(what);
		}
	}

	public static boolean
	sendMessage(Handler handler, int what, int arg1, int arg2)
	{
		return sendMessage(handler, what, arg1, arg2, null);
	}

	public static boolean
	sendMessage(Handler handler, int what, int arg1, int arg2, Object obj)
	{
		return sendMessageDelayed(handler, what, arg1, arg2, obj, 0);
	}

	public static boolean
	sendMessageDelayed(Handler handler, int what, int arg1, int arg2, Object obj, long delayMillis)
	{
		if (handler == null)
		{
			return false;
		}

		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;

		// A delay of zero or less sends at once; a positive delay schedules the message, so 500
		// queues it half a second later.
		return delayMillis <= 0 ? handler.sendMessage(msg) : handler.sendMessageDelayed(msg, delayMillis);
	}

	public static boolean
	sendEmptyMessageDelayed(Handler handler, int what, long delayMillis)
	{
		if (handler == null)
		{
			return false;
		}

		return handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public static boolean
	sendMessage(Handler handler, int what, Object obj)
	{
		return sendMessage(handler, what, 0, 0, obj);
	}

	public static boolean
	sendEmptyMessage(Handler handler, int what)
	{
		return handler == null ? false : handler.sendEmptyMessage(what);
	}
}
