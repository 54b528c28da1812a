/*
 * Drops any click arriving less than 1000 ms after the last accepted one, and passes the rest on
 * to onMultiClick.
 */
package com.torvetec.photoshuiyin.util;

import android.view.View;

/**
 * 防止按钮快速重复点击
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    // 记录上次点击的时间戳
    private static long lastClickTime;
    // 最小是点击间隔
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * 点击事件
     *
     * @param v
     */
    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime is static, so the window is shared by every listener. Tapping one button
        // and then another within a second drops the second tap.
        long deltaTime = currentTime - lastClickTime;
        if (deltaTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }
}
