/*
 * Lets the user pick photos and enter text, then copies the photos into a fixed folder, stores the
 * text and photo count in Constant, and opens WeChat with FloatingButtonService. Photos come from
 * the Matisse picker under request code 1. onActivityResult turns each returned Uri into a file
 * path with SDCardUtil and appends it to list, which the grid adapter mirrors. Long-click marks an
 * item for deletion, and the adapter's delete callback removes its path. On every resume, text on
 * the clipboard is copied into the input box after a 500 ms delay.
 */
package com.torvetec.photoshuiyin.view.accessibility.senior;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.adapter.GroupMessageAdapter;
import com.torvetec.photoshuiyin.util.SDCardUtil;
import com.torvetec.photoshuiyin.util.ToastUtil;
import com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil.Constant;
import com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil.FloatingButtonService;
import com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil.Permissionutil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WechatNofoldingActivity extends AppCompatActivity {

    /**
     * Wiped by deleteDir at the start of every send, so after a send the folder holds only the
     * photos chosen for that send.
     */
    private static final String WE_CHAT_IMAGE_FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg/WeiXin3";
    private GroupMessageAdapter myAdapter;
    private RecyclerView recyclerView;
    private EditText senttext;

    /**
     * File paths of the chosen photos in selection order; each time it changes it is handed to the
     * adapter with setDatas.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Last non-empty plain-text value read from the clipboard.
     */
    String cont;
    /**
     * Created with the activity on the main thread, so the delayed clipboard read runs on the UI
     * thread and can touch senttext.
     */
    public Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_nofolding);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        senttext = findViewById(R.id.senttext);
        findViewById(R.id.gotowechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Permissionutil.ispremission(WechatNofoldingActivity.this)) {
                    // Runs before the empty-list check, so the folder is cleared even when the
                    // send stops with a toast.
                    deleteDir(WE_CHAT_IMAGE_FILE_SAVE_PATH);

                    if(list.size()==0){
                        ToastUtil.showTextToas(WechatNofoldingActivity.this,"请选择照片");
                        return;
                    }
                    String text = senttext.getText().toString();
                    // Blank text stops the send after the folder has been cleared but before any
                    // photo is copied.
                    if(!TextUtils.isEmpty(text)) {

                        // Copies keep their original file names, so two selected paths with the
                        // same name produce one file, because saveCacheToImages skips a name that
                        // already exists.
                        for (String path : list) {
                            saveCacheToImages(path, WechatNofoldingActivity.this);
                        }
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                        Constant.flagstart = 25;
                        // One less than the photo count; for example, three selected photos store
                        // 2.
                        Constant.powder = list.size()-1;
                        Constant.sendingtext = text;

                        startActivity(intent);
                        startService(new Intent(WechatNofoldingActivity.this,FloatingButtonService.class));
                    }else{
                        Toast.makeText(WechatNofoldingActivity.this,"请编辑内容",Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        recyclerView = findViewById(R.id.rv);

        recyclerView.setLayoutManager(new GridLayoutManager(this,3));

        myAdapter = new GroupMessageAdapter(this);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new GroupMessageAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A tap on any item only leaves delete mode; it does not open or change the item.
                if(myAdapter.deleteposition!=-1){
                    myAdapter.deleteposition=-1;
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(View view,int d) {

                // A long-press on the marked item clears the mark, and a long-press on another
                // item moves the mark there; -1 means nothing is marked.
                if(myAdapter.deleteposition!=d) {
                    myAdapter.deleteposition = d;
                }else{
                    myAdapter.deleteposition = -1;
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void deleteposition(int d,String id) {
                // Removes the first entry equal to the path, so if the same path was picked twice,
                // one copy stays.
                list.remove(id);
                myAdapter.deleteposition=-1;
                myAdapter.setDatas( list);
            }

            @Override
            public void addonClick() {

               // The picker's limit is 10 minus the adapter's current item count; for example, a
               // count of 4 allows 6 more picks.
               callGallery(10 - myAdapter.getItemCount());
            }

        });
    }
    /**
     * Offers JPEG, PNG and GIF plus camera capture, which goes through the FileProvider authority
     * packageName + ".provider". The result comes back to onActivityResult with request code 1.
     */
    private void callGallery( int Selectable) {
        Matisse.from(WechatNofoldingActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(Selectable)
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
        // A cancelled picker or a missing result Intent leaves the list unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                List<Uri> mlist = Matisse.obtainResult(data);
                Log.d("printm", getClass().getSimpleName() + ">>>>------------->" + mlist.get(0));

                for (Uri uri : mlist) {

                    String stringextra = SDCardUtil.getphonepath(WechatNofoldingActivity.this, uri);
                    // Paths are appended with no duplicate check, so picking the same photo again
                    // adds a second entry.
                    list.add(stringextra);
                }
                myAdapter.setDatas( list);

            }
        }
    }
    /**
     * Creates the target folder if needed and copies the file in 1 KB chunks under its own name.
     * It then asks the media scanner to index the copy. If a file with that name already exists,
     * it returns without copying or scanning. Any exception, such as a missing source file, is
     * printed and swallowed.
     */
    public static void saveCacheToImages(String fromPath, Context context) {
        try {
            File to = new File(WE_CHAT_IMAGE_FILE_SAVE_PATH);
            if (!to.exists()) {
                to.mkdirs();
            }
            File inPath = new File(fromPath);
            //使用完关闭输入输出流
            try (FileInputStream from = new FileInputStream(inPath)) {
                File outPath = new File(WE_CHAT_IMAGE_FILE_SAVE_PATH, inPath.getName());
                if(outPath.exists()){
                    return;
                }
                try (FileOutputStream to1 = new FileOutputStream(outPath)) {
                    byte[] bt = new byte[1024];
                    int c;
                    while ((c = from.read(bt)) != -1) {
                        to1.write(bt, 0, c);
                    }
                }

                Log.d("printp",">>>>----更新图片--------->" + outPath.getPath());
                MediaScannerConnection.scanFile(context, new String[]{outPath.getPath()}, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Deletes recursively, children first and then the directory itself. A path that is a file is
     * deleted directly. If listFiles gives null, for example when the path does not exist, one
     * delete is attempted and the method returns. The results of delete are ignored.
     */
    public static void deleteDir(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] files = file.listFiles();
        if (null == files) {
            file.delete();
            return;
        }
        for (int i = 0; i < files.length; i++) {
            deleteDir(files[i].getAbsolutePath());
        }
        file.delete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after every resume, including a return from the picker or from WeChat, so clipboard
        // text replaces whatever is in the box at that moment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPasteString();
            }
        },500);
    }


    //    获取剪切内容并展示在控件上
    private void getPasteString() {
        //        语句声明后，查询是否有内容，有就查询到的内容放进cont里
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Only a primary clip with a plain-text MIME type and a non-empty first item is used; in
        // every other case the input box is left untouched.
        if (!clipboard.hasPrimaryClip()) {

        } else if (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

        } else {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            if (item.getText() == null || item.getText().toString().equals("")) {

            } else {
                cont = item.getText().toString();
//                然后把cont里的内容展示在控件里

                Log.d("print",getClass().getSimpleName() + ">>>>-------剪切内容------>" + cont);
                senttext.setText(cont);
               // Moves the cursor to the end of the pasted text.
               senttext.setSelection(cont.length());
            }
        }
    }
}
