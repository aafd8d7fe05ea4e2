/*
 * Holds int constants for array-named entries, filling 2131558400 to 2131558412 with no value
 * repeated.
 */
package com.LorraLix.BLIPCamera.Base;

public final class ArrayResources
{
	/**
	 * Each *Names constant sits one below its *Values partner, for example FramerateNames
	 * 2131558408 and FramerateValues 2131558409. NotificationNames has no partner.
	 */
	public static final int FramerateNames = 2131558408;
	public static final int FramerateValues = 2131558409;
	public static final int NotificationNames = 2131558412;
	public static final int OverwriteFreespacePercentageNames = 2131558410;
	public static final int OverwriteFreespacePercentageValues = 2131558411;
	public static final int RotationNames = 2131558406;
	public static final int RotationValues = 2131558407;
	public static final int ServerProfileRecordSupportedNames = 2131558402;
	public static final int ServerProfileRecordSupportedValues = 2131558403;
	public static final int ServerProfileSupportedNames = 2131558404;
	public static final int ServerProfileSupportedValues = 2131558405;
	public static final int VideoResolutionSupportedNames = 2131558400;
	public static final int VideoResolutionSupportedValues = 2131558401;
}
