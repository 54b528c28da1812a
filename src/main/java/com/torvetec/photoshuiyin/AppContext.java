/*
 * Sets up process-wide state when the application starts. It initialises the shared-preferences
 * helper, keeps the application context in a static field for code that has no Context of its own,
 * and configures the Umeng analytics SDK with automatic page tracking and logging.
 */
package com.torvetec.photoshuiyin;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.torvetec.photoshuiyin.util.SharedUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AppContext extends Application {
    /**
     * This is filled in onCreate, so getContext returns null if it is called before the
     * application has been created.
     */
    public static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedUtil.init(this);
        mContext = getApplicationContext();
        MultiDex.install(this);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "微商水印", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(true);

    }
}
