/*
 * Loads the images to watermark into a ViewPager, either the single "path" extra or up to 20
 * images picked from the gallery, and lists the saved text and QR watermarks below them. Choices
 * leave this screen in two ways. One is through the SharedUtil keys "numbertype" (true for batch,
 * false for single) and "viewpagerposstion" (current page). The other is through EventBus events:
 * "addwatermark" carrying a watermark path, and "saveimage". SharedUtil.init must have run before
 * onCreate.
 */
package com.torvetec.photoshuiyin.view.sonview.home.addwatermark;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.adapter.Addwatermarkadapter;
import com.torvetec.photoshuiyin.adapter.Watermarkadapter;
import com.torvetec.photoshuiyin.entity.FirstEvent;
import com.torvetec.photoshuiyin.util.PathUtil;
import com.torvetec.photoshuiyin.util.SDCardUtil;
import com.torvetec.photoshuiyin.util.SharedUtil;
import com.torvetec.photoshuiyin.util.ToastUtil;
import com.torvetec.photoshuiyin.view.sonview.home.addwatermark.addqr.AddqrActivity;
import com.torvetec.photoshuiyin.view.sonview.home.addwatermark.watermark.EditWatermarkActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量水印：一张图一页（带"path"时只有拍的那张），选中的水印和保存通过EventBus发给各页。
 */
public class AddwatermarkActivity extends AppCompatActivity {

    private ViewPager viewpager;
    /**
     * The same list object the pager adapter receives when it is built. Picked paths are appended
     * here and then passed on with setDatas.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private Addwatermarkadapter adaaper;
    private Watermarkadapter watermarkAdapter;
    /**
     * tv_sign_in and numbertype swap visibility once more than one picked image is loaded.
     */
    private TextView tv_sign_in;
    private LinearLayout numbertype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addwatermark);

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
                ToastUtil.showTextToas(AddwatermarkActivity.this, "批量");
                SharedUtil.putBoolean("numbertype", true);
            }
        });
        // Batch is the default each time this screen opens, and the preference is rewritten to
        // match, whatever an earlier visit left there.
        batch.setSelected(true);
        SharedUtil.putBoolean("numbertype", true);

        leaflet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batch.setSelected(false);
                leaflet.setSelected(true);
                ToastUtil.showTextToas(AddwatermarkActivity.this, "单张");
                SharedUtil.putBoolean("numbertype", false);
            }
        });

        //拍照进来的只有这一张，不再打开相册
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            mDatas.add(path);
        } else {
            // The picker opens before the pager and its adapter exist. Its result only comes back
            // through onActivityResult after onCreate has returned, and by then both are set.
            callGallery(20);
        }

        viewpager = findViewById(R.id.addwatermarkviewpager);
        // Reset to 0 to match the first page the pager opens on, before any swipe reports a
        // position.
        SharedUtil.putInt("viewpagerposstion", 0);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SharedUtil.putInt("viewpagerposstion", position);
            }
        });

        // Starts with one page when the "path" extra was given, and with none otherwise.
        adaaper = new Addwatermarkadapter(getSupportFragmentManager(), mDatas);
        viewpager.setAdapter(adaaper);

        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts the event; this activity writes no file itself.
                EventBus.getDefault().post(new FirstEvent("saveimage"));
            }
        });

        RecyclerView watermarkry = findViewById(R.id.watermarkry);
        watermarkry.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        watermarkAdapter = new Watermarkadapter();
        // getItem(position) is the file path of the tapped watermark, and it travels with the
        // "addwatermark" event.
        watermarkAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                //添加水印
                EventBus.getDefault().post(new FirstEvent("addwatermark", watermarkAdapter.getItem(position)));
            }
        });
        watermarkry.setAdapter(watermarkAdapter);

        findViewById(R.id.textwatermark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Watermarks made in these editors appear when this screen resumes.
                startActivity(new Intent(AddwatermarkActivity.this, EditWatermarkActivity.class));
            }
        });
        findViewById(R.id.qrwatermark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddwatermarkActivity.this, AddqrActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //文字水印在前，二维码水印在后，回到本页时刷新
        List<String> list = PathUtil.getlistwater();
        list.addAll(PathUtil.getlistwatermarkqr());
        // Replaces the whole list, so watermarks removed elsewhere disappear from it too.
        watermarkAdapter.setNewData(list);
    }

    /**
     * Allows JPEG, PNG and GIF with numbered selection and camera capture through the packageName
     * + ".provider" authority. The picker answers under request code 1.
     */
    private void callGallery(int count) {
        Matisse.from(AddwatermarkActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(count)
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
        //没选图片就关闭
        if (resultCode == RESULT_OK) {
            // A successful result with no data, or with another request code, is ignored and the
            // screen stays open.
            if (null != data && requestCode == 1) {
                for (Uri uri : Matisse.obtainResult(data)) {
                    String output = SDCardUtil.getphonepath(this, uri);
                    // Scanning each picked file, such as a photo just taken in the picker, adds it
                    // to the media index.
                    MediaScannerConnection.scanFile(this, new String[]{output}, null, null);
                    mDatas.add(output);
                }
                //只有一张图片时不显示批量/单张的选择
                if (mDatas.size() != 1) {
                    // Only reached after a pick. With the "path" extra, these views keep the
                    // visibility that the layout gives them.
                    tv_sign_in.setVisibility(View.GONE);
                    numbertype.setVisibility(View.VISIBLE);
                }
                // setDatas receives the same list the adapter already holds.
                adaaper.setDatas(mDatas);
                // Keeps every page created, not only the neighbours of the current one: 5 images
                // give a limit of 4. With one image, ViewPager raises the 0 passed here to its
                // minimum of 1.
                viewpager.setOffscreenPageLimit(mDatas.size() - 1);
            }
        } else {
            finish();
        }
    }
}
