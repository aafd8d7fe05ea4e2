/*
 * Holds int constants for boolean-named entries in a final class. The abc_ group takes 2131296256
 * to 2131296261 in declaration order.
 */
package com.LorraLix.BLIPCamera.Base;

public final class BoolResources
{
public static final int abc_action_bar_embed_tabs_pre_jb = 2131296256;
public static final int abc_action_bar_expanded_action_views_exclusive = 2131296257;
public static final int abc_split_action_bar_is_narrow = 2131296258;
public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131296259;
public static final int abc_config_allowActionMenuItemTextWithIcon = 2131296260;
public static final int abc_config_actionMenuItemAllCaps = 2131296261;

/**
 * The six *_DefaultValue constants fill 2131296262 to 2131296267 without repeats, though not in
 * declaration order. KeepRunning is the lowest.
 */
public static final int Authentication_DefaultValue = 2131296265;
public static final int WiFiOnly_DefaultValue = 2131296263;
public static final int KeepRunning_DefaultValue = 2131296262;
public static final int WiFiFirst_DefaultValue = 2131296264;
public static final int Record_Audio_DefaultValue = 2131296267;
public static final int Audio_DefaultValue = 2131296266;
}
