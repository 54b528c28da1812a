/*
 * Checks the overlay permission before the floating button is used. From API 23 on, a missing
 * permission shows a toast, opens the system overlay settings page for this package and returns
 * false, so the caller has to check again. Older versions always get true.
 */
package com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * 悬浮窗权限检查：没有权限时提示并打开系统的授权页面
 */
public class Permissionutil {

    public static boolean ispremission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Toast.makeText(activity, "请开启悬浮窗权限", Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
            return false;
        }
        return true;
    }
}
