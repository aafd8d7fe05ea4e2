/*
 * A holder of compile-time int constants, one per drawable name, with no methods or state; code
 * reads the fields directly wherever a drawable id is needed.
 */
package com.LorraLix.BLIPCamera.Base;

/**
 * Drawable resource ids. Each value must equal the id the resource table gives the drawable of the
 * same name; res/values/public.xml pins every one of them to the number written here. The
 * numbers follow the names in alphabetical order.
 */
public final class DrawableRes
{
	/**
	 * Values start here and rise by exactly one per field down to ic_mark_add at 2130837537, 34
	 * constants in all, so each value is this first one plus the field's position.
	 */
	public static final int abcd_cab_background_bottom_holo_dark = 2130837504;
	public static final int abcd_cab_background_top_holo_dark = 2130837505;
	public static final int ic_action_about = 2130837506;
	public static final int ic_action_access_screen_locked_to_landscape = 2130837507;
	public static final int ic_action_access_screen_locked_to_portrait = 2130837508;
	public static final int ic_action_access_screen_rotation = 2130837509;
	public static final int ic_action_add = 2130837510;
	public static final int ic_action_black_screen = 2130837511;
	public static final int ic_action_email = 2130837512;
	public static final int ic_action_exit = 2130837513;
	public static final int ic_action_exposure = 2130837514;
	public static final int ic_action_fit_screen = 2130837515;
	public static final int ic_action_flash_off = 2130837516;
	public static final int ic_action_flash_torch = 2130837517;
	public static final int ic_action_focus_mode = 2130837518;
	public static final int ic_action_full_screen = 2130837519;
	public static final int ic_action_more = 2130837520;
	public static final int ic_action_picture = 2130837521;
	public static final int ic_action_rating = 2130837522;
	public static final int ic_action_resolution = 2130837523;
	/**
	 * Names sort character by character, so rotation_180, rotation_270 and rotation_90 come in
	 * that order and take 2130837525, 2130837526 and 2130837527; the number inside a name does not
	 * sort by its numeric value.
	 */
	public static final int ic_action_rotation_0 = 2130837524;
	public static final int ic_action_rotation_180 = 2130837525;
	public static final int ic_action_rotation_270 = 2130837526;
	public static final int ic_action_rotation_90 = 2130837527;
	public static final int ic_action_share = 2130837528;
	public static final int ic_action_stop_ip_camera = 2130837529;
	public static final int ic_action_switch_camera = 2130837530;
	public static final int ic_action_volume_muted = 2130837531;
	public static final int ic_action_volume_on = 2130837532;
	public static final int ic_action_zoom = 2130837533;
	/**
	 * ic_btn_ names follow every ic_action_ name because 'b' sorts after 'a' at the first
	 * differing character.
	 */
	public static final int ic_btn_camera = 2130837534;
	public static final int ic_btn_viewer = 2130837535;
	public static final int ic_launcher = 2130837536;
	public static final int ic_mark_add = 2130837537;
}
