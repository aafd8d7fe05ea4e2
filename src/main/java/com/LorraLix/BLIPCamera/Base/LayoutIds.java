package com.LorraLix.BLIPCamera.Base;

/**
 * Layout resource ids. Each value must equal the id the resource table gives the layout of the
 * same name; res/values/public.xml pins every one of them to the number written here. They sit
 * above the CustomView layouts (2130903068, 2130903081, 2130903083).
 */
public final class LayoutIds
{
	public static final int account_two_edittext_preference = 2130903088;
	public static final int activity_dashboards = 2130903089;
	public static final int activity_ip_camera = 2130903090;
	public static final int activity_server_profile_list = 2130903091;
	public static final int custom_notification = 2130903092;
	public static final int display_server_info = 2130903093;
	public static final int edit_server_info = 2130903094;
	public static final int fake_action_bar = 2130903095;
	public static final int footer_action_imageview = 2130903096;
	public static final int footer_one_button = 2130903097;
	public static final int item_info_layout = 2130903098;
	public static final int popup_slider_layout = 2130903099;
}
