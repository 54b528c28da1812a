/*
 * Keeps a single button in a system overlay window while this started service runs. A click reads
 * the shared Constant.flagstart value at the moment of the click, and any value other than 25 or
 * 29 does nothing. Text is taken from Constant.sendingtext, and images are handed one by one from
 * the directory that FileUtil reports to FileUtil.saveCacheToImage. A long press stops the
 * service, and onDestroy removes the button.
 */
package com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * 悬浮按钮：点击时按 Constant.flagstart 做事（25 复制朋友圈文字，29 保存微信缓存的朋友圈图片），长按关闭
 */
public class FloatingButtonService extends Service {

    private WindowManager windowManager;
    private Button button;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 多次启动也只加一个按钮
        if (button == null) {
            showFloatingWindow();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showFloatingWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        button = new Button(getApplicationContext());
        // The label is fixed when the button is built; a later change to Constant.flagstart
        // changes what a click does but not the text.
        button.setText(Constant.flagstart == 29 ? "保存图片" : "复制文字");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#D4A94E"));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // From API 26 on, app overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_FOCUSABLE leaves key focus with the app underneath, and NOT_TOUCH_MODAL passes
        // touches outside the button through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With LEFT|TOP gravity, the button sits at the left edge, 300 pixels from the top.
        layoutParams.y = 300;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.flagstart == 25) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", Constant.sendingtext));
                    Toast.makeText(FloatingButtonService.this, "文字已复制，发朋友圈时粘贴即可", Toast.LENGTH_SHORT).show();
                } else if (Constant.flagstart == 29) {
                    String path = FileUtil.getWeChatImageCachePath();
                    // A null path and a directory that cannot be listed both end in the not-found
                    // toast.
                    File[] files = path == null ? null : new File(path).listFiles();
                    if (files == null) {
                        Toast.makeText(FloatingButtonService.this, "没有找到微信缓存的图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each listed entry goes to saveCacheToImage with this service as the context.
                    // An empty directory still reaches the success toast.
                    for (File file : files) {
                        FileUtil.saveCacheToImage(file.getAbsolutePath(), FloatingButtonService.this);
                    }
                    Toast.makeText(FloatingButtonService.this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
                }
            }
        });
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // stopSelf leads to onDestroy, which removes the overlay.
                stopSelf();
                return true;
            }
        });
        windowManager.addView(button, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers a service destroyed before onStartCommand built the button, when
        // windowManager is still null.
        if (button != null) {
            windowManager.removeView(button);
            button = null;
        }
    }
}
