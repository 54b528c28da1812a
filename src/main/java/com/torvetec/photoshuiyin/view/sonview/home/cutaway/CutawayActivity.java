/*
 * Lets the user pick or capture one image through the Matisse picker as soon as the screen opens,
 * then hands its file path to the ScaleView with id cutawayids. A row of five bottom buttons marks
 * the pressed one as selected. Buttons 2 to 5 also resize the view to full screen width, with a
 * height of a whole number of thirds of that width, and pass a mode number to settype. The top
 * buttons forward preview and orientation actions to the same view, and close finishes the
 * activity.
 */
package com.torvetec.photoshuiyin.view.sonview.home.cutaway;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.util.SDCardUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public class CutawayActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Ids of the five bottom buttons. bindEvent and showFragment both walk this array, so a button
     * must be listed here to get a click listener and a selection state.
     */
    private int[] rids = new int[]{R.id.bottom_navigation_bar_1, R.id.bottom_navigation_bar_2, R.id.bottom_navigation_bar_3, R.id.bottom_navigation_bar_4, R.id.bottom_navigation_bar_5};
    private ScaleView scaleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // scaleView is assigned last, after the picker launch. The click handlers only read it
        // when tapped, and the picker result arrives after onCreate has returned, so it is set by
        // then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutaway);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleView.custawayimage();
            }
        });
        findViewById(R.id.horizontalscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleView.setHorizontalscreen();
            }
        });
        findViewById(R.id.verticalscreenscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleView.setVerticalscreenscreen();
            }
        });
        callGallery(1);
        bindEvent();
        scaleView=(ScaleView)findViewById(R.id.cutawayids);
    }
    private void bindEvent() {
        for (int rid : rids) {
            findViewById(rid).setOnClickListener(this);
        }
    }
    /**
     * Request code 1 here is the one onActivityResult matches. Camera capture is enabled, and the
     * capture strategy uses an authority built from the package name plus ".provider".
     */
    private void callGallery(int maxSelectable) {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(maxSelectable)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new PicassoEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".provider"))
                .forResult(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the picker, closes this screen.
        // An OK result with null data leaves it open with no image.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 1:
                        Log.e("OnActivityResult ", String.valueOf(Matisse.obtainOriginalState(data)));
                        List<Uri> mSelected = Matisse.obtainResult(data);
                        // Starts in the same state as tapping button 2: that button selected,
                        // height equal to width (thirds value 3) and settype 9. Only the first
                        // chosen Uri is used, since at most one could be selected.
                        showFragment(R.id.bottom_navigation_bar_2);
                        setlayouttype(3);
                        scaleView.settype(9);
                        scaleView.setiamgepath(SDCardUtil.getphonepath(this, mSelected.get(0)));
                        break;
                }
            }
        }else {
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Button 1 only moves the selection highlight; the view's size and type keep their
            // previous values.
            case R.id.bottom_navigation_bar_1:
                showFragment(R.id.bottom_navigation_bar_1);
                break;
            case R.id.bottom_navigation_bar_2:
                showFragment(R.id.bottom_navigation_bar_2);
                setlayouttype(3);
                scaleView.settype(9);
                break;
            case R.id.bottom_navigation_bar_3:
                showFragment(R.id.bottom_navigation_bar_3);
                setlayouttype(2);
                scaleView.settype(6);
                break;
            case R.id.bottom_navigation_bar_4:
                showFragment(R.id.bottom_navigation_bar_4);
                setlayouttype(3);
                scaleView.settype(4);
                break;
            case R.id.bottom_navigation_bar_5:
                showFragment(R.id.bottom_navigation_bar_5);
                setlayouttype(1);
                scaleView.settype(3);
                break;
            default:
                break;
        }
    }
    public void setlayouttype(int stype)
    {
        // Width is the screen width in pixels. Height is width / 3 then times stype in integer
        // math, so the division truncates first: width 1080 with stype 2 gives 360 * 2 = 720,
        // while width 1081 with stype 3 gives 1080, not 1081.
        ViewGroup.LayoutParams layoutParams = scaleView.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height =  this.getResources().getDisplayMetrics().widthPixels / 3*stype;
        scaleView.setLayoutParams(layoutParams);
    }
    /**
     * No fragment is shown here. Only the selected flag of the buttons changes: it is set true on
     * the id that matches and false on the rest, and an id outside rids clears all five.
     */
    protected void showFragment(int rid) {
        for (int rid_ : rids) {
            findViewById(rid_).setSelected(rid == rid_);
        }
    }
}
