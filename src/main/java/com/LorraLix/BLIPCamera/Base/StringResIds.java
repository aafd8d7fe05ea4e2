/*
 * Holds integer ids of string resources as compile-time constants, which are passed to
 * Context.getString, as in StandardOptionsActionProvider. Each value must equal the id that the
 * packaged resources give the intended string. Resources.getString throws
 * Resources.NotFoundException when no resource has the id. Because these are static final ints set
 * from literals, Java inlines them into the classes that use them. So after a value changes here,
 * those classes must be recompiled or they keep the old number. No two constants here share a
 * value, and any new one must keep it that way, or two names would load the same string.
 */
package com.LorraLix.BLIPCamera.Base;

/** String resource ids. */
public final class StringResIds
{
	/**
	 * Read together with Share to build the share subject "Share Cam" for an app named "Cam". It
	 * is also used as the exit dialog title and the feedback email name.
	 */
	public static final int app_name = 2131165219;
	/**
	 * Source order does not follow value order. For example, About here is larger than the About_*
	 * constants further down, so look values up by name, not by position.
	 */
	public static final int About =2131165224;
	public static final int Help =2131165223;
	public static final int Viewer =2131165222;
	public static final int SelectMode =2131165220;
	public static final int Camera =2131165221;
	public static final int Settings =2131165231;
	public static final int Device =2131165232;
	public static final int Name =2131165233;
	/**
	 * Several names come in pairs, such as DeviceName and DeviceName_Key or Port and Port_Key.
	 * Each member of a pair has its own separate value, so a getter must pick the right member.
	 */
	public static final int DeviceName_Key =2131165234;
	public static final int HttpServer =2131165235;
	public static final int Port =2131165236;
	public static final int Port_Key =2131165238;
	public static final int Port_DefaultValue =2131165239;
	public static final int Port_Desc =2131165237;
	public static final int Authentication =2131165250;
	public static final int Authentication_Key =2131165258;
	public static final int WiFiOnly =2131165246;
	public static final int WiFiOnly_Key =2131165248;
	public static final int WiFiFirst =2131165247;
	public static final int WiFiFirst_Key =2131165249;
	/**
	 * The About_* ids are listed in a block, but their values are not in source order:
	 * About_Android_Version is one more than About_Android_Language.
	 */
	public static final int About_Version =2131165184;
	public static final int About_Copyright_Prefix =2131165185;
	public static final int About_Copyright_Suffix =2131165186;
	public static final int About_Website =2131165187;
	public static final int About_Mailbox =2131165188;
	public static final int About_More_Apps =2131165189;
	public static final int About_Device_Info =2131165190;
	public static final int About_Android_Version =2131165192;
	public static final int About_Android_Language =2131165191;
	public static final int About_OK =2131165193;
	public static final int About_Buy =2131165194;
	public static final int About_For_Mode =2131165195;
	public static final int About_Visit_Website =2131165196;
	public static final int About_Directly_Visit_Website =2131165197;
	/**
	 * Click_Here and the later ClickHere differ only by an underscore, and they hold different
	 * values that point to different strings.
	 */
	public static final int Click_Here =2131165203;
	public static final int About_Welcome_Email =2131165198;
	public static final int About_SendMeAnEmail =2131165199;
	
	/**
	 * Dialog_Yes, Dialog_No and Dialog_ConfirmToExit are separate constants from OK, Cancel and
	 * ConfirmToStopCameraAndExit below. Changing one leaves the other untouched.
	 */
	public static final int Dialog_Yes =2131165200;
	public static final int Dialog_No =2131165201;
	public static final int Dialog_ConfirmToExit =2131165202;
	/**
	 * Values in this run are larger than the block that follows at StopCamera, so adding a
	 * constant at the end of a block does not mean it gets the next value.
	 */
	public static final int URLLink =2131165340;
	public static final int AddServer=2131165319;
	public static final int ServerProfileList=2131165316;
	public static final int Refresh=2131165317;
	public static final int Manual=2131165318;
	public static final int ServerIP=2131165322;
	public static final int ServerPort=2131165323;
	public static final int Connect=2131165320;
	public static final int Forget=2131165321;
	public static final int UnauthorizedToConnectServer=2131165325;
	public static final int FailToConnectServer=2131165324;
	public static final int FailToReceiveVideo=2131165326;
	public static final int FailToReceiveAudio=2131165327;
	public static final int SuccToSavePictureFormat=2131165328;
	public static final int FailToStopCamera=2131165329;
	public static final int ConfirmToStopCameraAndExit=2131165330;
	public static final int ClickHere=2131165331;
	public static final int CameraNotReadyIfYouWantStart=2131165332;
	public static final int IfYouWantStopCamera=2131165333;
	public static final int BrowserFeatures=2131165334;
	public static final int BrowserSupportMJPEG=2131165335;
	public static final int BrowserNonSupportMJPEG=2131165336;
	public static final int CapturePictureFromCamera=2131165337;
	public static final int ListenCameraAudio=2131165338;
	public static final int CameraVideoInvisible=2131165339;
	public static final int MotionJPEG=2131165341;
	public static final int CapturePicture=2131165342;
	public static final int CameraAudio=2131165343;
	public static final int PleaseWaitAMomentForStartingCamera=2131165344;
	public static final int PleaseWaitAMomentForStoppingCamera=2131165345;
	public static final int CameraNotReady=2131165346;
	public static final int BadRequest=2131165347;
	public static final int PressBackButtonAgain=2131165348;
	public static final int Action_Orientation_Sensor=2131165350;
	public static final int Action_Orientation_Portrait=2131165351;
	public static final int Action_Orientation_Landscape=2131165352;
	public static final int ScreenOrientation=2131165349;
	public static final int PortNumRangeFormat=2131165353;
	
	
	/**
	 * Share, Rating, MoreApps, Email and Exit in this block supply the menu titles returned by
	 * getItemTitleResId, matched by position.
	 */
	public static final int StopCamera=2131165289;
	public static final int Start=2131165286;
	public static final int OK=2131165256;
	public static final int Cancel=2131165257;
	public static final int Share=2131165226;
	public static final int Rating=2131165227;
	public static final int MoreApps=2131165228;
	public static final int Email=2131165229;
	public static final int Exit=2131165230;
	public static final int SwitchCamera=2131165290;
	public static final int Account_Key=2131165259;
	public static final int UserName_Key=2131165260;
	public static final int Password_Key=2131165261;
	public static final int UserName=2131165253;
	public static final int Password=2131165254;
	public static final int ShowPassword=2131165255;
	public static final int Account=2131165251;
	public static final int AccountSummary=2131165252;
	public static final int Streaming=2131165262;
	public static final int KeepRunningOnSummary=2131165241;
	public static final int KeepRunningOffSummary=2131165242;
	public static final int AllowSleepMode=2131165310;
	public static final int DisableSleepMode=2131165311;
	public static final int KeepRunning=2131165240;
	public static final int KeepRunning_Key=2131165243;
	public static final int KeepRunningNotification=2131165244;
	public static final int Network=2131165245;
	public static final int BlackScreen=2131165298;
	
	/**
	 * Each *_Key entry here sits next to the display strings for the same setting, such as
	 * Audio_Key beside Audio and AudioSummaryOn/Off. Keep their values apart when editing.
	 */
	public static final int Recording=2131165270;
	public static final int Audio=2131165266;
	public static final int AudioSummaryOn=2131165267;
	public static final int AudioSummaryOff=2131165268;
	public static final int Audio_Key=2131165269;
	public static final int Framerate=2131165263;
	public static final int FramerateDefaultValue=2131165217;
	public static final int FramerateFormat=2131165264;
	public static final int Framerate_Key=2131165265;
	public static final int RecordFramerateFormat=2131165272;
	public static final int RecordFramerate=2131165271;
	public static final int RecordAudio=2131165274;
	public static final int RecordAudioSummaryOn=2131165275;
	public static final int RecordAudioSummaryOff=2131165276;
	public static final int Record_Audio_Key=2131165277;
	
	/**
	 * Record_Framerate_Key sits apart from its RecordFramerate neighbours above, but it is still
	 * only a separate id and needs no other link to them.
	 */
	public static final int Record_Framerate_Key=2131165273;
	public static final int RecordDirectory=2131165278;
	public static final int Record_Directory_Key=2131165280;
	public static final int Default=2131165279;
	public static final int ChooseFolder=2131165281;
	public static final int OverwriteFreespacePercentage=2131165282;
	public static final int OverwriteFreespacePercentageDialog=2131165285;
	public static final int WaitLoading=2131165288;
	public static final int Waiting=2131165287;
	
	public static final int Overwrite_Freespace_Percentage_Key=2131165284;
	public static final int OverwriteFreespacePercentageFormat=2131165283;
	/**
	 * Like FramerateDefaultValue, this default is a string resource id, not the default itself.
	 * Reading it needs getString and then parsing.
	 */
	public static final int OverwriteFreespacePercentageDefaultValue=2131165218;
	
	/**
	 * Screen, sound, flash and focus labels follow, one constant per string. The five FocusMode*
	 * values are consecutive.
	 */
	public static final int  FullScreen=2131165302;
	public static final int FitScreen=2131165303;
	public static final int Rotation=2131165304;
	public static final int VolumeOn=2131165301;
	public static final int VolumeOff=2131165300;
	public static final int Picture=2131165299;
	public static final int FlashModeOff=2131165294;
	public static final int FlashModeTorch=2131165293;
	
	public static final int Zoom=2131165292;
	public static final int Resolution=2131165291;
	public static final int FocusMode=2131165295;
	public static final int FocusModeAuto=2131165305;
	public static final int FocusModeEDOF=2131165306;
	public static final int FocusModeFixed=2131165307;
	public static final int FocusModeInfinity=2131165308;
	public static final int FocusModeMacro=2131165309;
	public static final int Exposure=2131165297;
	public static final int WhiteBalance=2131165296;
	public static final int ClickScreenToExitBlackScreen=2131165315;
	public static final int FailToCreateHttpServer=2131165314;
	public static final int NoNetworkIsAvailable=2131165313;
	public static final int FailToOpenCamera=2131165312;
	public static final int MoreOptions=2131165225;
	
	/**
	 * The abc_* ids share the same numbering as the app's own strings and must also stay distinct
	 * from them.
	 */
	public static final int abc_action_bar_home_description = 2131165205;
	public static final int abc_action_bar_up_description = 2131165206;
	public static final int abc_action_menu_overflow_description = 2131165207;
	public static final int abc_action_mode_done = 2131165204;
	public static final int abc_activity_chooser_view_see_all = 2131165214;
	public static final int abc_activitychooserview_choose_application = 2131165213;
	public static final int abc_searchview_description_clear = 2131165210;
	public static final int abc_searchview_description_query = 2131165209;
	public static final int abc_searchview_description_search = 2131165208;
	public static final int abc_searchview_description_submit = 2131165211;
	public static final int abc_searchview_description_voice = 2131165212;
	public static final int abc_shareactionprovider_share_with = 2131165216;
	public static final int abc_shareactionprovider_share_with_application = 2131165215;
}
