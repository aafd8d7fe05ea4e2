/*
 * Holds int constants for dimension-named entries in a final class. The values run without gaps
 * from 2131099648 (TreeView_Item_Contianer_Padding_UpDown) to 2131099671 (margin_size), and no two
 * are equal, so a lookup by value finds a single name.
 */
package com.LorraLix.BLIPCamera.Base;

public final class DimenResources
{
	public static final int margin_size = 2131099671;

	/**
	 * Declaration order is not value order. abc_config_prefDialogWidth is 2131099650 even though
	 * it is listed near the end, and the four dialog_fixed_* entries take 2131099667 to
	 * 2131099670, just below margin_size.
	 */
	public static final int TreeView_Item_Contianer_Padding_LeftRight = 2131099649;
	public static final int TreeView_Item_Contianer_Padding_UpDown = 2131099648;
	public static final int abc_action_bar_icon_vertical_padding = 2131099653;
	public static final int abc_action_bar_subtitle_bottom_margin = 2131099657;
	public static final int abc_action_bar_subtitle_text_size = 2131099655;
	public static final int abc_action_bar_subtitle_top_margin = 2131099656;
	public static final int abc_action_bar_title_text_size = 2131099654;
	public static final int abc_action_bar_stacked_tab_max_width = 2131099651;
	public static final int abc_action_button_min_width = 2131099658;
	public static final int abc_action_bar_default_height = 2131099652;
	public static final int abc_action_bar_stacked_max_height = 2131099659;
	public static final int abc_search_view_preferred_width = 2131099663;
	public static final int abc_search_view_text_min_width = 2131099662;
	public static final int abc_panel_menu_list_width = 2131099661;
	public static final int abc_config_prefDialogWidth = 2131099650;
	public static final int abc_action_bar_progress_bar_size = 2131099660;
	public static final int abc_dropdownitem_icon_width = 2131099666;
	public static final int abc_dropdownitem_text_padding_left = 2131099664;
	public static final int abc_dropdownitem_text_padding_right = 2131099665;
	public static final int dialog_fixed_width_major = 2131099667;
	public static final int dialog_fixed_width_minor = 2131099668;
	public static final int dialog_fixed_height_major = 2131099669;
	public static final int dialog_fixed_height_minor = 2131099670;
}
