/*
 * Lets the user pick up to 20 images with Matisse as soon as the screen opens, then shows one
 * pager page per picked file and a horizontal list of frames. Frame choices and the save button
 * are sent to the pages as FirstEvent messages: "clearframe", "addframe" with the frame folder,
 * and "saveimage". Two SharedUtil values tell each page whether to react: "numbertype" (true for
 * batch, where every page applies the frame) and "viewpagerposstion" (the page that single mode
 * applies to). Cancelling the picker closes the activity.
 */
package com.torvetec.photoshuiyin.view.sonview.home.addframe;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.adapter.Addframeadapter;
import com.torvetec.photoshuiyin.adapter.FrameAdapter;
import com.torvetec.photoshuiyin.entity.FirstEvent;
import com.torvetec.photoshuiyin.util.PathUtil;
import com.torvetec.photoshuiyin.util.SDCardUtil;
import com.torvetec.photoshuiyin.util.SharedUtil;
import com.torvetec.photoshuiyin.util.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddframeActivity extends AppCompatActivity {

    private ViewPager viewpager;
    /**
     * File paths of the picked images. Each picker result appends to them, and the pager adapter
     * is given this same list.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private Addframeadapter adaaper;
    private RecyclerView framery;
    private FrameAdapter frameAdapter;
    private TextView tv_sign_in;
    private LinearLayout numbertype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addframeid);

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_sign_in = findViewById(R.id.tv_sign_in);
        numbertype = findViewById(R.id.numbertype);
        final TextView batch = findViewById(R.id.batch);
        final TextView leaflet = findViewById(R.id.leaflet);

        batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batch.setSelected(true);
                leaflet.setSelected(false);
                ToastUtil.showTextToas(AddframeActivity.this, "批量");
                // Read by each Framefrangment page: true makes frame events apply to every page,
                // not just the current one.
                SharedUtil.putBoolean("numbertype", true);
            }
        });
        // Batch is the default, set before the picker opens so it holds even if the user never
        // touches the toggle.
        batch.setSelected(true);
        SharedUtil.putBoolean("numbertype", true);

        leaflet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batch.setSelected(false);
                leaflet.setSelected(true);
                ToastUtil.showTextToas(AddframeActivity.this, "单张");
                // False makes only the page whose position equals "viewpagerposstion" react to
                // frame events.
                SharedUtil.putBoolean("numbertype", false);
            }
        });
        // Opens the picker at once with request code 1; the picked files come back through
        // onActivityResult.
        callGallery(20);

        viewpager = findViewById(R.id.addframeviewpager);
        // Reset to 0 so the first page counts as current until the user swipes; after that,
        // onPageSelected keeps the value in step.
        SharedUtil.putInt("viewpagerposstion",0);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SharedUtil.putInt("viewpagerposstion",position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter starts with the empty list and gets its pages only when the picker returns.
        adaaper = new Addframeadapter(getSupportFragmentManager(), mDatas);
        viewpager.setAdapter(adaaper);

        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages handle "saveimage" whatever the batch/single mode, so every page still
                // registered saves its own render.
                EventBus.getDefault().post(new FirstEvent("saveimage"));
            }
        });

        framery = findViewById(R.id.framery);
        framery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameAdapter = new FrameAdapter(this);
        frameAdapter.setOnItemClickListener(new FrameAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position,String mDatas) {
                // Position 0 clears the frame. Any later position posts "addframe" with the
                // item's string, which pages use as the frame folder.
                if (position == 0) {
                    //清除边框
                    EventBus.getDefault().post(new FirstEvent("clearframe"));
                } else {
                    //添加边框
                    EventBus.getDefault().post(new FirstEvent("addframe",mDatas));

                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

        framery.setAdapter(frameAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<String> list = PathUtil.getlist();
        // "清除" at index 0 makes position 0 the clear item, which the click handler above relies
        // on. The list is rebuilt on every resume.
        list.add(0, "清除");
        frameAdapter.setDatas(list);
    }

    private void callGallery(int count) {
        // Only JPEG, PNG and GIF can be picked. Capture uses the FileProvider authority
        // "<package>.provider", which must be declared for the camera option to work.
        Matisse.from(AddframeActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(count)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new PicassoEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, AddframeActivity.this.getApplicationContext().getPackageName() + ".provider"))
                .forResult(1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including backing out of the picker, finishes the
        // activity.
        if (resultCode == RESULT_OK) {
            if (null != data) {
                if (requestCode == 1) {
                    List<Uri> uris = Matisse.obtainResult(data);
                    Log.e("print ", Matisse.obtainOriginalState(data) + "");
                    for (Uri uri : uris) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------uri------->" + uri);
                        // Each Uri becomes a file path that the pages decode. It is scanned so the
                        // media store indexes it.
                        String output = SDCardUtil.getphonepath(this, uri);
                        MediaScannerConnection.scanFile(this, new String[]{output}, null, null);
                        mDatas.add(output);
                    }
                    //只有一张图片时不显示批量/单张的选择
                    if (mDatas.size() != 1) {
                        // Any count other than one shows the batch/single toggle and hides
                        // tv_sign_in.
                        tv_sign_in.setVisibility(View.GONE);
                        numbertype.setVisibility(View.VISIBLE);
                    }
                    adaaper.setDatas(mDatas);
                    // Keeps the other pages alive beside the current one so each keeps its frame
                    // while swiping; for example, 5 images give a limit of 4.
                    viewpager.setOffscreenPageLimit(mDatas.size() - 1);
                }
            }
        } else {
            finish();
        }
    }
}
