package com.LorraLix.BLIPCamera.Base;

/**
 * Drawable resource ids. Each value must equal the id the resource table gives the drawable of the
 * same name; res/values/public.xml pins every one of them to the number written here. The
 * numbers follow the names in alphabetical order.
 */
public final class DrawableRes
{
	public static final int abcd_cab_background_bottom_holo_dark = 0x7f020000;
	public static final int abcd_cab_background_top_holo_dark = 0x7f020001;
	public static final int ic_action_about = 0x7f020002;
	public static final int ic_action_access_screen_locked_to_landscape = 0x7f020003;
	public static final int ic_action_access_screen_locked_to_portrait = 0x7f020004;
	public static final int ic_action_access_screen_rotation = 0x7f020005;
	public static final int ic_action_add = 0x7f020006;
	public static final int ic_action_black_screen = 0x7f020007;
	public static final int ic_action_email = 0x7f020008;
	public static final int ic_action_exit = 0x7f020009;
	public static final int ic_action_exposure = 0x7f02000a;
	public static final int ic_action_fit_screen = 0x7f02000b;
	public static final int ic_action_flash_off = 0x7f02000c;
	public static final int ic_action_flash_torch = 0x7f02000d;
	public static final int ic_action_focus_mode = 0x7f02000e;
	public static final int ic_action_full_screen = 0x7f02000f;
	public static final int ic_action_more = 0x7f020010;
	public static final int ic_action_picture = 0x7f020011;
	public static final int ic_action_rating = 0x7f020012;
	public static final int ic_action_resolution = 0x7f020013;
	public static final int ic_action_rotation_0 = 0x7f020014;
	public static final int ic_action_rotation_180 = 0x7f020015;
	public static final int ic_action_rotation_270 = 0x7f020016;
	public static final int ic_action_rotation_90 = 0x7f020017;
	public static final int ic_action_share = 0x7f020018;
	public static final int ic_action_stop_ip_camera = 0x7f020019;
	public static final int ic_action_switch_camera = 0x7f02001a;
	public static final int ic_action_volume_muted = 0x7f02001b;
	public static final int ic_action_volume_on = 0x7f02001c;
	public static final int ic_action_zoom = 0x7f02001d;
	public static final int ic_btn_camera = 0x7f02001e;
	public static final int ic_btn_viewer = 0x7f02001f;
	public static final int ic_launcher = 0x7f020020;
	public static final int ic_mark_add = 0x7f020021;
}
