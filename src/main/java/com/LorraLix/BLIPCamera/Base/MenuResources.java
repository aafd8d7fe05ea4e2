/*
 * Holds three int constants for menu-named entries, consecutive from 2131623936 in declaration
 * order.
 */
package com.LorraLix.BLIPCamera.Base;

public final class MenuResources
{
	public static final int actionbar_menu_standard = 2131623936;
	public static final int popup_menu_more_options = 2131623937;
	public static final int screen_orientation_options = 2131623938;
}
