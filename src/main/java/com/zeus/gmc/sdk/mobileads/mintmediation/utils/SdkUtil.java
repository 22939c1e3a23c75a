package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.ErrorBuilder;

import java.util.Arrays;

public final class SdkUtil {
    private SdkUtil() {
    }

    public static void printApiLog(String msg, Object... args) {
        MLog.d("MintApi", msg + " " + Arrays.toString(args));
    }

    /** Auto init is on unless the manifest meta-data "mint.auto_init" is false. */
    public static boolean isAutoInitMode(Application app) {
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.getBoolean("mint.auto_init", true);
        } catch (Exception e) {
            return true;
        }
    }

    /** Returns an error when init must not run: no context or an empty app key. */
    public static Error banRun(Context context, String appKey) {
        if (context == null) return ErrorBuilder.build(132, "context is null");
        if (TextUtils.isEmpty(appKey)) return ErrorBuilder.build(133, "empty app key");
        return null;
    }
}
