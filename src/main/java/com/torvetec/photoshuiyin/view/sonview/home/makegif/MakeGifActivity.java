/*
 * Lets the user pick up to five images, put them in order, and turn them into an animated GIF.
 * mDatas holds the file paths in frame order and is shared by the adapter, the drag callback, the
 * picker result and the encoding thread. Preview runs makeGif on a background thread, which writes
 * gifFile and then posts a message. The handler takes that message on the main thread, opens
 * PreviewgifActivity with the path, and closes the progress dialog.
 */
package com.torvetec.photoshuiyin.view.sonview.home.makegif;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.adapter.MakegifListAdapter;
import com.torvetec.photoshuiyin.util.DestroyActivityUtil;
import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.util.SDCardUtil;
import com.torvetec.photoshuiyin.util.Showbuffer;
import com.torvetec.photoshuiyin.util.ToastUtil;
import com.torvetec.photoshuiyin.util.makegif.AnimatedGifEncoder;
import com.torvetec.photoshuiyin.view.sonview.home.makegif.gifmaker.BitmapUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class MakeGifActivity extends AppCompatActivity {
    private LinearLayout addimage;
private RecyclerView recyclerView;
    /**
     * Image paths in list order, which is also the order of the GIF frames.
     */
    private ArrayList<String> mDatas=new ArrayList<>();
    private MakegifListAdapter makegifListAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_gif);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakeGifActivity.this.finish();
            }
        });
        addimage=(LinearLayout)findViewById(R.id.addimage);
        addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the picker only for the slots still free out of five, for example 2 when
                // three images are listed.
                callGallery(5-mDatas.size());
            }
        });
        recyclerView=(RecyclerView)findViewById(R.id.makegifre);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        makegifListAdapter=new MakegifListAdapter(mDatas, this);
        // Dragging starts only from this adapter touch listener, because long-press drag is
        // switched off in the callback.
        makegifListAdapter.setOnTouchListener(new MakegifListAdapter.OnTouchListener() {
            @Override
            public void onTouch(BaseViewHolder baseViewHolder, View v, int pos) {
                mItemTouchHelper.startDrag(baseViewHolder);
            }
        });
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Rebinds the frame numbers once the drag is over; a full refresh during the drag
                // would drop the dragged row.
                makegifListAdapter.notifyDataSetChanged();
            }

            // Rows move only up or down; the swipe flags are 0.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags =0;
                return makeMovementFlags(dragFlags,swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The paths are swapped at each step of the drag, so the data order changes along
                // with the rows. Dragging row 0 over row 1 makes the second image the first frame.
                Collections.swap(mDatas,viewHolder.getAdapterPosition(),target.getAdapterPosition());
                makegifListAdapter.notifyItemMoved(viewHolder.getAdapterPosition(),target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                mDatas.remove(viewHolder.getAdapterPosition());//移除数据
                makegifListAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());//刷新数据
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        };
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(makegifListAdapter);
        // Deleting frees a slot, so the add button is shown again whatever the count.
        makegifListAdapter.setOnItemClickListeners(new MakegifListAdapter.OnItemClickListener() {
            @Override
            public void onClickdelede(View view, int i) {
                mDatas.remove(i);
                makegifListAdapter.notifyDataSetChanged();
                addimage.setVisibility(View.VISIBLE);

            }
        });
        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list only shows a toast. Otherwise the dialog opens and makeGif runs on
                // a new thread, because decoding and encoding every image would block the UI. The
                // message sent afterwards hands the result back to the main thread.
                if (mDatas.size()==0){
                    ToastUtil.showTextToas(MakeGifActivity.this,"请添加素材");
                }else {
                    showbuffer=new Showbuffer().showdialog(MakeGifActivity.this);
                    new Thread(){
                        public void run() {
                            super.run();
                            makeGif(mDatas);
                            Message message=handler.obtainMessage();
                            message.what=0;
                            handler.sendMessage(message);
                        };
                    }.start();
                }
            }
        });
        // An activity registered earlier under this key is passed to destoryActivity before this
        // instance takes the key. PreviewgifActivity's save later calls finishAll on the same
        // utility.
        DestroyActivityUtil.destoryActivity("MakeGifActivity");
        DestroyActivityUtil.addDestoryActivityToMap(this,"MakeGifActivity");
    }

    private Showbuffer showbuffer;
    /**
     * Built during construction on the main thread with no looper given, so its messages are
     * handled there. what 0 means makeGif has returned and gifFile is set.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                Intent intent=new Intent(MakeGifActivity.this,PreviewgifActivity.class);
                intent.putExtra("gifpath",gifFile.getAbsolutePath());
                startActivity(intent);
                if (showbuffer!=null) {
                    showbuffer.closedialog();
                }
                Toast.makeText(MakeGifActivity.this,"制作完成",Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 选择相册
     */
    private void callGallery(int Selectable) {
        //打开相册
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(Selectable)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new PicassoEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true,getApplicationContext().getPackageName()+".provider"))
                .forResult(1); // 设置作为标记的请求码
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one callGallery passes to forResult. Each picked Uri is turned
        // into a file path, sent to the media scanner, and appended after the existing frames.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    Log.e("OnActivityResult ", String.valueOf(Matisse.obtainOriginalState(data)));
                    for (Uri uri:Matisse.obtainResult(data)) {
                        Log.d("print",  getClass().getSimpleName() + ">>>>------uri------->"+uri);
                                String tempath = SDCardUtil.getphonepath(this, uri);
                                MediaScannerConnection.scanFile(this, new String[]{tempath}, null, null);
                                mDatas.add(tempath);
                    }
                    // The adapter is handed the same list object and fully refreshed.
                    makegifListAdapter.setNewData(mDatas);
                    makegifListAdapter.notifyDataSetChanged();
                    // More than four means the five-image limit has been reached.
                    if (mDatas.size()>4){
                     addimage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Written by makeGif on the worker thread and read by the handler after the completion
     * message.
     */
    private File gifFile;
    /**
     * Builds the GIF in a folder under PhotoBitmapUtils.path, named by a random UUID so earlier
     * results are kept. Encoder options are set before start. Each path is then decoded, passed
     * through BitmapUtil.resizeImage with 340 and 600, and added as one frame with delay 2000.
     * finish is called once after the last frame. If createNewFile fails, the error is only
     * printed and encoding goes on.
     */
    private void makeGif(ArrayList<String> strings) {
        Log.d("print",  getClass().getSimpleName() + ">>>>----开始制作--------->");
        File file = new File(PhotoBitmapUtils.path + "makegif/");
        if (!file.exists()) {
            file.mkdirs();
        }

        gifFile = new File(file, UUID.randomUUID().toString()+".gif");
        if (!gifFile.exists()) {
            try {
                gifFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AnimatedGifEncoder animatedGifEncoder = new AnimatedGifEncoder();
        animatedGifEncoder.setRepeat(0);
        animatedGifEncoder.setTransparent(Color.WHITE);
        animatedGifEncoder.start(gifFile.getAbsolutePath());
        for (int i = 0; i < strings.size(); i++) {
            animatedGifEncoder.setDelay(2000);
            Bitmap bitmap= BitmapUtil.resizeImage(BitmapFactory.decodeFile(strings.get(i)),340,600);
            Log.d("print",  getClass().getSimpleName() + ">>>>----正在制作--------->"+i+strings.get(i));
            animatedGifEncoder.addFrame(bitmap);
        }
        animatedGifEncoder.finish();
    }
}
