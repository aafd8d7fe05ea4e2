/*
 * Two mutable static switches, both on by default.
 */
package com.LorraLix.BLIPCamera.Base.capability;

public class FeatureFlags
{
    public static boolean logEnabled = true;
    public static boolean cacheEnabled = true;
}
