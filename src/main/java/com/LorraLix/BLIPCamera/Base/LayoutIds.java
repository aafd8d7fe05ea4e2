package com.LorraLix.BLIPCamera.Base;

/**
 * Layout resource ids. Each value must equal the id the resource table gives the layout of the
 * same name; res/values/public.xml pins every one of them to the number written here. They run
 * from 0x7f030030, above the CustomView layouts (0x7f03001c, 0x7f030029, 0x7f03002b).
 */
public final class LayoutIds
{
	public static final int account_two_edittext_preference = 0x7f030030;
	public static final int activity_dashboards = 0x7f030031;
	public static final int activity_ip_camera = 0x7f030032;
	public static final int activity_server_profile_list = 0x7f030033;
	public static final int custom_notification = 0x7f030034;
	public static final int display_server_info = 0x7f030035;
	public static final int edit_server_info = 0x7f030036;
	public static final int fake_action_bar = 0x7f030037;
	public static final int footer_action_imageview = 0x7f030038;
	public static final int footer_one_button = 0x7f030039;
	public static final int item_info_layout = 0x7f03003a;
	public static final int popup_slider_layout = 0x7f03003b;
}
