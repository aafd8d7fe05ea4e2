package com.LorraLix.BLIPCamera.Base.about;

import android.content.Context;

import com.LorraLix.BLIPCamera.Base.DrawableRes;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.capability.FeatureFlags;
import com.LorraLix.CustomView.dialog.AboutDialog;

public class AppConfig extends AboutDialog {
    public AppConfig(Context context) {
        super(context);
    }

    /**
     * Static form lets code that holds only a Context read the same name the dialog shows, without
     * building a dialog.
     */
    public static String getAppName(Context context) {
        return context.getString(StringResIds.app_name);
    }

    @Override
    public String getAppName() {
        return getAppName(context);
    }

    @Override
    public boolean hasBuyButton() {
        // Answered from the shared FeatureFlags.cacheEnabled flag, read anew on each call.
        return FeatureFlags.cacheEnabled;
    }

    @Override
    public String getPackageName() {
        return "com.example.camera.release";
    }

    @Override
    public String getTitle() {
        // Reads the same resource as getAppName, so the dialog title and the app name always
        // match.
        return context.getString(StringResIds.app_name);
    }

    @Override
    public int getIconResId() {
        return DrawableRes.ic_launcher;
    }

    @Override
    public String getCopyrightOwner() {
        return "Jane Doe & Example Apps";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getWebsiteUrl() {
        return "http://developer.example/app.html";
    }

    @Override
    public String getEmail() {
        return "support@developer.example";
    }

    @Override
    public String getVersionColor() {
        return null;
    }

    @Override
    public String getCopyrightColor() {
        return null;
    }

    @Override
    public String getDescriptionColor() {
        return null;
    }

    @Override
    public String getWebsiteColor() {
        return null;
    }

    @Override
    public String getEmailColor() {
        return null;
    }
}
