/*
 * Collects int id constants in one final class so other code can refer to each id by name. The
 * values lie between 2131230720 (normal) and 2131230876 (IDACTION_ORIENTATION_LANDSCAPE), and no
 * two are equal, so a switch over them stays unambiguous. Blank lines group related names, but
 * source order does not follow value order either within or across groups, so read each value as
 * written. A new constant must avoid every existing value.
 */
package com.LorraLix.BLIPCamera.Base;

public final class IdResources
{
/**
 * The menu-item group runs from 2131230847 (IDIV_MENU_ITEM_ICON) to 2131230851, and
 * IDLV_ITEM_CONTAINER follows at 2131230852. IDCHKBOX_MENU_ITEM is 2131230850 even though it is
 * listed first.
 */
public static final int IDCHKBOX_MENU_ITEM = 2131230850;
public static final int IDRADIOBTN_MENU_ITEM = 2131230851;
public static final int IDIV_MENU_ITEM_ICON = 2131230847;
public static final int IDTV_MENU_ITEM_TITLE = 2131230848;
public static final int IDTV_MENU_ITEM_SHORTCUT = 2131230849;
public static final int IDLV_ITEM_CONTAINER = 2131230852;
/**
 * The tree-view and two-field edit ids occupy 2131230859 to 2131230864. Each EDIT*_DESC value sits
 * one below its IDET_TEP_EDIT* partner, for example 2131230861 and 2131230862.
 */
public static final int IDRELATIVE_TREEVIEW_ITEM_CONTAINER = 2131230864;
public static final int IDTV_TEP_EDIT2_DESC = 2131230861;
public static final int IDET_TEP_EDIT2 = 2131230862;
public static final int IDTV_TEP_EDIT1_DESC = 2131230859;
public static final int IDET_TEP_EDIT1 = 2131230860;
public static final int IDIV_TREEVIEW_GROUP = 2131230863;
/**
 * IDBTN_POSITIVE through IDIV_ITEM_MARK are consecutive, from 2131230842 to 2131230846. The item
 * ids below fill 2131230827 to 2131230830, and the fake action bar ids fill 2131230835 to
 * 2131230841, counting down from the subtitle to the bar itself.
 */
public static final int IDBTN_POSITIVE = 2131230842;
public static final int IDTV_FOLDER = 2131230843;
public static final int IDCHKBOX_ITEM = 2131230844;
public static final int IDRADIOBTN_ITEM = 2131230845;
public static final int IDIV_ITEM_MARK = 2131230846;
public static final int IDIV_ITEM_ICON = 2131230827;
public static final int IDTV_ITEM_TITLE = 2131230828;
public static final int IDTV_ITEM_SHORTCUT = 2131230829;
public static final int IDIV_ITEM_RIGHT = 2131230830;
public static final int IDLINEAR_FAKE_TITLE_CONTAINER = 2131230839;
public static final int IDTV_FAKE_SUBTITLE = 2131230841;
public static final int IDTV_FAKE_TITLE = 2131230840;
public static final int IDIV_FAKE_HOME = 2131230838;
public static final int IDIV_FAKE_UP = 2131230837;
public static final int IDRELATIVE_FAKE_HOME_CONTAINER = 2131230836;
public static final int IDLINEAR_FAKE_ACTION_BAR = 2131230835;

/**
 * The folder and server-profile ids span 2131230820 to 2131230826.
 * IDLINEARLAYOUT_BUTTONS_CONTAINER sits apart at 2131230803, and IDTV_WAIT_INFO, though declared
 * separately, fills 2131230823 inside that span.
 */
public static final int IDLV_FOLDERS = 2131230826;
public static final int IDTV_CURRENT_FOLDER = 2131230824;
public static final int IDIV_MANUAL = 2131230821;
public static final int IDIV_REFRESH = 2131230820;
public static final int IDLV_SERVER_PROFILE = 2131230822;
public static final int IDLINEARLAYOUT_BUTTONS_CONTAINER = 2131230803;
public static final int IDBTN_DEFAULT = 2131230825;

public static final int IDTV_WAIT_INFO = 2131230823;

/**
 * The credential entry ids are consecutive from 2131230798 to 2131230802. Each IDTV_* label sits
 * one below its IDET_* field, for example user name at 2131230798 and 2131230799.
 */
public static final int IDTV_PASSWORD = 2131230800;
public static final int IDTV_USER_NAME = 2131230798;
public static final int IDET_USER_NAME = 2131230799;
public static final int IDET_PASSWORD = 2131230801;
public static final int IDCHKBTN_SHOW_PASSWORD = 2131230802;

/**
 * The container and camera info ids run from 2131230808 to 2131230813, and the state indicator ids
 * below continue from 2131230814 to 2131230819.
 */
public static final int IDRELATIVE_CONTAINER = 2131230808;
public static final int IDLINEARLAYOUT_ADS_CONTAINER = 2131230810;
public static final int IDLINEARLAYOUT_FOOTER_CONTAINER = 2131230809;
public static final int IDRELATIVE_CAMERA_INFO_CONTAINER = 2131230811;
public static final int IDTV_IP_ADDR = 2131230812;
public static final int IDTV_TIMESTAMP = 2131230813;

public static final int IDTV_RESOLUTION = 2131230814;
public static final int IDIV_FLASH_STATE = 2131230815;
public static final int IDIV_VOLUME_STATE = 2131230816;
public static final int IDIV_FULL_SCREEN_STATE = 2131230817;
public static final int IDIV_ROTATE_STATE = 2131230818;
public static final int IDIV_SCREEN_ORIENTATION_STATE = 2131230819;

/**
 * These four sit at 2131230804 to 2131230807, between IDLINEARLAYOUT_BUTTONS_CONTAINER and
 * IDRELATIVE_CONTAINER.
 */
public static final int IDBTN_CAMERA = 2131230804;
public static final int IDBTN_VIEWER = 2131230805;
public static final int IDFRAMELAYOUT_SURFACE_VIEW_CONTAINER = 2131230806;
public static final int IDFRAMELAYOUT_BLACK_CAMERA_PREVIEW = 2131230807;

/**
 * The screen orientation and exit ids count down from 2131230876 to 2131230872 in declaration
 * order. The action ids below continue down to 2131230865, so IDACTION_HELP is the lowest of them.
 */
public static final int IDACTION_ORIENTATION_LANDSCAPE = 2131230876;
public static final int IDACTION_ORIENTATION_PORTRAIT = 2131230875;
public static final int IDACTION_ORIENTATION_SENSOR = 2131230874;
public static final int IDGROUP_SCREEN_ORIENTATION = 2131230873;
public static final int IDACTION_EXIT = 2131230872;

public static final int IDACTION_ABOUT = 2131230871;
public static final int IDACTION_EMAIL = 2131230870;
public static final int IDACTION_MORE_APPS = 2131230869;
public static final int IDACTION_RATING = 2131230868;
public static final int IDACTION_SHARE = 2131230867;
public static final int IDACTION_MORE_OPTIONS = 2131230866;
public static final int IDACTION_HELP = 2131230865;

/**
 * The slider ids span 2131230853 (IDTV_TITLE) to 2131230858 (IDTV_MAX), and IDTV_LEVEL at
 * 2131230854 is listed out of order.
 */
public static final int IDSB_LEVEL = 2131230857;
public static final int IDTV_MAX = 2131230858;
public static final int IDTV_LEVEL = 2131230854;
public static final int IDTV_MIN = 2131230856;
public static final int IDLINEAR_SLIDER_CONTAINER = 2131230855;
public static final int IDTV_TITLE = 2131230853;

/**
 * The server address ids take 2131230831 to 2131230834, with both labels below both fields, for
 * example the port label at 2131230832 against the port field at 2131230834.
 */
public static final int IDET_SERVER_IP = 2131230833;
public static final int IDET_SERVER_PORT = 2131230834;
public static final int IDTV_SERVER_PORT = 2131230832;
public static final int IDTV_SERVER_IP = 2131230831;

/**
 * The lower-case ids fill 2131230720 to 2131230745 and 2131230764 to 2131230797. normal is the
 * lowest value in the class, and no constant uses 2131230746 to 2131230763.
 */
public static final int action_mode_close_button = 2131230774;
public static final int collapseActionView = 2131230733;
public static final int search_voice_btn = 2131230797;
public static final int search_go_btn = 2131230796;
public static final int withText = 2131230732;
public static final int none = 2131230736;
public static final int submit_area = 2131230795;
public static final int search_close_btn = 2131230794;
public static final int search_src_text = 2131230793;
public static final int search_plate = 2131230792;
public static final int always = 2131230731;
public static final int search_mag_icon = 2131230791;
public static final int search_edit_frame = 2131230790;
public static final int search_button = 2131230789;
public static final int normal = 2131230720;
public static final int search_bar = 2131230787;
public static final int search_badge = 2131230788;
public static final int edit_query = 2131230786;
public static final int radio = 2131230785;
public static final int shortcut = 2131230784;
public static final int checkbox = 2131230783;
public static final int title = 2131230781;
public static final int icon = 2131230780;
public static final int expanded_menu = 2131230782;
public static final int never = 2131230729;
public static final int home = 2131230740;
public static final int image = 2131230777;
public static final int progress_horizontal = 2131230745;
public static final int progress_circular = 2131230744;
public static final int action_menu_presenter = 2131230743;
public static final int expand_activities_button = 2131230776;
public static final int homeAsUp = 2131230725;
public static final int disableHome = 2131230728;
public static final int activity_chooser_view_content = 2131230775;
public static final int default_activity_button = 2131230778;
public static final int ifRoom = 2131230730;
public static final int list_item = 2131230779;
public static final int middle = 2131230738;
public static final int beginning = 2131230737;
public static final int end = 2131230739;
public static final int action_bar_container = 2131230765;
public static final int action_bar_root = 2131230764;
public static final int action_bar = 2131230766;
public static final int action_context_bar = 2131230767;
public static final int split_action_bar = 2131230768;
public static final int action_bar_activity_content = 2131230741;
public static final int action_bar_overlay_layout = 2131230769;
public static final int top_action_bar = 2131230770;
public static final int up = 2131230771;
public static final int action_bar_title = 2131230772;
public static final int action_bar_subtitle = 2131230773;
public static final int action_menu_divider = 2131230742;
public static final int dropdown = 2131230735;
public static final int dialog = 2131230734;
public static final int listMode = 2131230721;
public static final int tabMode = 2131230722;
public static final int showCustom = 2131230727;
public static final int showTitle = 2131230726;
public static final int showHome = 2131230724;
public static final int useLogo = 2131230723;
}
