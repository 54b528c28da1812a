/*
 * Runs the app's bottom-navigation shell, switching between a home fragment and a personal
 * fragment inside one container. Fragments that have already been added are hidden and shown again
 * rather than replaced. On creation it makes the status bar transparent, with content drawn
 * beneath it, wires both navigation buttons and shows the home fragment. On first launch it also
 * extracts the bundled border archives into a frame directory. Every switch goes through
 * showFragment, which updates the container, the selected state of each button and the status bar
 * icon mode.
 */
package com.torvetec.photoshuiyin.view.main.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.util.ZipUtil;
import com.torvetec.photoshuiyin.view.accessibility.senior.WechatNofoldingActivity;
import com.torvetec.photoshuiyin.view.main.fragment.HomeFragment;
import com.torvetec.photoshuiyin.view.main.fragment.MyFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private Fragment showFragment;
    /**
     * Navigation button ids. bindEvent registers a click listener on each one, and showFragment
     * marks as selected only the one whose id equals its rid.
     */
    private int[] rids = {R.id.bottom_navigation_bar_1, R.id.bottom_navigation_bar_5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        // On API 21 and above the translucent flag is replaced by a transparent status bar color,
        // with the layout extended behind the bar. On API 19 and 20 only the translucent flag is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initView assigns fragmentManager, which every showFragment call needs.
        initView();
        bindEvent();
        // 首次启动时把 assets 中的边框压缩包解压到 frame 目录
        File file = new File(PhotoBitmapUtils.path + "frame/");
        // The frame directory's existence is the only first-launch check, and it is created before
        // anything is extracted. Extraction therefore runs only while frame/ is absent. Every
        // archive under assets/batch_border is unpacked into it; a failure removes frame/ again,
        // so the next start retries.
        if (!file.exists()) {
            file.mkdirs();
            try {
                String[] filenames = getAssets().list("batch_border");
                for (int i = 0; i < filenames.length; i++) {
                    InputStream inputStream = getAssets().open("batch_border/" + filenames[i]);
                    ZipUtil.decompress(inputStream, PhotoBitmapUtils.path + "frame/");
                }
            } catch (IOException e) {
                e.printStackTrace();
                WechatNofoldingActivity.deleteDir(file.getPath());
            }
        }
    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());
    }

    private void bindEvent() {
        for (int rid : rids) {
            findViewById(rid).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_navigation_bar_1:
                showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());
                break;
            case R.id.bottom_navigation_bar_5:
                showFragment(R.id.bottom_navigation_bar_5, new MyFragment());
                break;
            default:
                // Passing 0 matches neither button, so none is selected, and on API 23 and above
                // the dark-icon branch is taken.
                showFragment(0, new HomeFragment());
                break;
        }
    }

    protected void showFragment(int rid, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (showFragment != null) {
            transaction.hide(showFragment);
        }
        // Fragments are tagged by class name, so each class is added at most once. When one is
        // found, the new instance passed in is dropped and the existing one is shown with its
        // state intact.
        Fragment fragments = fragmentManager.findFragmentByTag(fragment.getClass().getName());
        if (fragments != null) {
            transaction.show(fragments);
            showFragment = fragments;
        } else {
            transaction.add(R.id.fl_fragment, fragment, fragment.getClass().getName());
            showFragment = fragment;
        }
        transaction.commit();
        // The loop variable shadows the rids field. Each button's selected state is set from
        // whether its id equals rid.
        for (int rids : rids) {
            findViewById(rids).setSelected(rid == rids);
        }
        // Only rid 0, from onClick's default branch, reaches the dark-icon branch. Both navigation
        // ids keep the plain fullscreen layout.
        if (rid != R.id.bottom_navigation_bar_1 && rid != R.id.bottom_navigation_bar_5) {
            //沉浸式，状态栏深色图标
            if (Build.VERSION.SDK_INT >= 23)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            //沉浸式
            if (Build.VERSION.SDK_INT >= 23)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
