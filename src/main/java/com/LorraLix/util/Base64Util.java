/*
 * Builds the HTTP Basic authorization value from a user name and password. encodeCredentials joins
 * them as user:password, encodes the text as UTF-8 and Base64-encodes it without line breaks, and
 * buildBasicAuthHeader prefixes "Basic ". Both return null below Froyo, for a null or empty user
 * name, or for an empty password when that is not allowed.
 */
package com.LorraLix.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util
{
	@SuppressLint("NewApi")
	public static String
	encodeCredentials(String username, String password, boolean isAllowEmptyPassword)
	{
		if (AndroidVersion.getSdkInt() < Build.VERSION_CODES.FROYO || username == null || username.length() <= 0)
		{
			return null;
		}
		if (!isAllowEmptyPassword && (password == null || password.length() <= 0))
		{
			return null;
		}

		String encoded = null;
		// With isAllowEmptyPassword set, a null password becomes an empty part, so user "a" gives
		// "a:".
		String credentials = "" + username + ":" + (password == null ? "" : password);

		try
		{
			encoded = Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return encoded;
	}
	@SuppressLint("NewApi")
	public static String
	buildBasicAuthHeader(String username, String password, boolean isAllowEmptyPassword)
	{
		String encoded = encodeCredentials(username, password, isAllowEmptyPassword);
		return encoded == null ? null : "Basic " + encoded;
	}
}
