/*
 * A width and height pair that converts to and from "WxH" text with a lowercase x.
 */
package com.LorraLix.BLIPCamera.Base.capability;

public class Resolution
{
    public int width = 0;
    public int height = 0;
    public Resolution(int w, int h) {
        width = w;
        height = h;
    }
    
    public static Resolution parseResolution(String value) {
        Resolution ret = null;
        int width = 0;
        int height = 0;
        // "640x480" gives 640 and 480. Text of three characters or fewer, an x at either end, or
        // an uppercase X gives null. Non-digits such as "abxcd" make parseInt throw
        // NumberFormatException.
        if (value != null && value.length() > 3) {
            int pos = value.indexOf('x');
            if (pos >= 1 && pos < value.length() - 1) {
                width = Integer.parseInt(value.substring(0, pos));
                height = Integer.parseInt(value.substring(pos + 1));
                ret = new Resolution(width, height);
            }
        }
        return ret;
    }
    
    public static String formatResolution(int width, int height) {
        return new StringBuilder(String.valueOf(width)).append("x").append(String.valueOf(height)).toString();
    }
}
