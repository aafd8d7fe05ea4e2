/*
 * Holds twenty public static final int constants with fixed hexadecimal values and no methods or
 * state.
 */
package com.LorraLix.CustomView.resource;

/**
 * Because the class is named String, code in this package that writes String unqualified gets this
 * class, not java.lang.String, so such code must spell out java.lang.String for text.
 */
public final class String
{

    public static final int About_Android_Language = 0x7F070007;
    public static final int About_Android_Version = 0x7F070008;
    public static final int About_Buy = 0x7F07000A;
    public static final int About_Copyright_Prefix = 0x7F070001;
    public static final int About_Copyright_Suffix = 0x7F070002;
    public static final int About_Device_Info = 0x7F070006;
    public static final int About_Directly_Visit_Website = 0x7F07000D;
    public static final int About_For_Mode = 0x7F07000B;
    public static final int About_Mailbox = 0x7F070004;
    public static final int About_More_Apps = 0x7F070005;
    public static final int About_OK = 0x7F070009;
    public static final int About_SendMeAnEmail = 0x7F07000F;
    public static final int About_Version = 0x7F070000;
    public static final int About_Visit_Website = 0x7F07000C;
    public static final int About_Website = 0x7F070003;
    public static final int About_Welcome_Email = 0x7F07000E;
    public static final int Click_Here = 0x7F070013;
    public static final int Dialog_ConfirmToExit = 0x7F070012;
    public static final int Dialog_No = 0x7F070011;
    public static final int Dialog_Yes = 0x7F070010;
}
