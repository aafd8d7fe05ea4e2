/*
 * Sends debug, info and verbose messages to the Android log under a tag taken from the caller's
 * class name. Each log method gets the tag from getTag and writes only when forced is true or when
 * Log.isLoggable allows that level for the tag. The message is prefixed with the caller's simple
 * class name, and the method returns -1 when it skips. The tag is the dot-separated segment at
 * tagSegmentIndex, or else the simple class name, cut to maxTagLength characters.
 */
package com.LorraLix.log;

import android.util.Log;

public class LogHelper {
    /**
     * getTag cuts any longer tag to its first 23 characters.
     */
    private static int maxTagLength = 23;// max string length of tag
    /**
     * Index of the dot-separated class-name segment used as the tag. For example,
     * com.LorraLix.thread.AbortableThread gives "thread".
     */
    private static int tagSegmentIndex = 2;

    public static int logDebug(boolean forced, Object caller, String message) {
        String tag = getTag(caller);
        
        if ((forced) || (isDebugLoggable(tag))) {
            String className = getDefaultTag(caller);
            
            return Log.d(tag, className + ": " + message);
        }
        return -1;
    }

    private static String getClassName(Object o) {
        String s = null;

        if (o != null) {
            s = o.getClass().getName();
        }
        return s;
    }

    private static String getNameSegment(Object o, int i) {
        String s = null;
        String s1 = null;
        
        if ( (o != null) && (i >= 0) ) {
            s1 = getClassName(o);

            if ( (s1 != null) && (s1.length() > 0)) {
                int j = 0;
                int k = 0;
                
                // Each pass moves k to the next dot, so after i passes k is the dot before segment
                // i; for com.LorraLix.thread.AbortableThread and i = 2, k ends at 12. A name with
                // fewer than i dots returns null.
                for (j = 0; j < i; j++) {
                    k++;
                    k = s1.indexOf('.', k);
                    if (k == -1) {
                        return s;
                    }
                }
                // The segment ends at the next dot or at the end of the name, so here l = 19 gives
                // "thread", and a name with exactly i dots gives its simple class name.
                int l = s1.indexOf('.', k + 1);
                if (l == -1) {
                    s = s1.substring(k + 1);
                } else {
                    s = s1.substring(k + 1, l);
                }
            }
        }
        return s;
    }

    public static boolean isVerboseLoggable(String tag) {
        return Log.isLoggable( tag, Log.VERBOSE);
    }

    public static int logInfo(boolean forced, Object caller, String message) {
        String tag = getTag(caller);
        
        if ((forced) || (isInfoLoggable(tag))) {
            String className = getDefaultTag(caller);
            
            return Log.i(tag, className + ": " + message);
        }
        return -1;
    }

    private static String getSimpleClassName(Object o) {
        String s = null;
        
        if (o != null) {
            String s1 = getClassName(o);
            
            if (s1 != null) {
                int i = s1.lastIndexOf('.');

                // A class with no package has no dot, so this returns null.
                if (i != -1) {
                    s = s1.substring(i + 1);
                }
            }
        }
        return s;
    }

    public static boolean isDebugLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static int logVerbose(boolean forced, Object caller, String message) {
        String tag = getTag(caller);
        
        if ((forced) || (isVerboseLoggable(tag))) {
            String className = getDefaultTag(caller);
            
            return Log.v(tag, className + ": " + message);
        }
        return -1;
    }

    private static String getTag(Object o) {
        String s = null;
        
        s = getNameSegment(o, tagSegmentIndex);

        if (s == null) {// can not use nameSegment as tag, then use default tag
            s = getDefaultTag(o);
        }
        if (s != null && (s.length() > maxTagLength))
            s = s.substring(0, maxTagLength);
        
        return s;
    }

    public static boolean isInfoLoggable(String tag) {
        return Log.isLoggable(tag, Log.INFO);
    }

    private static String getDefaultTag(Object o) {
        return getSimpleClassName(o);
    }

}
