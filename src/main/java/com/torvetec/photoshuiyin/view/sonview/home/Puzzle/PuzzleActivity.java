/*
 * Opens the picker at once and turns each returned Uri into a file path, then into an
 * orientation-corrected bitmap through PhotoBitmapUtils.amendRotatePhoto. The bitmaps are stacked
 * into puzzleBitmap, which is shown in puzzleimage. The preview button saves a copy of it and has
 * the media scanner index the file.
 */
package com.torvetec.photoshuiyin.view.sonview.home.Puzzle;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.util.SDCardUtil;
import com.torvetec.photoshuiyin.util.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片拼接: joins the picked photos top to bottom, each scaled to the first photo's width, and
 * saves the result under PhotoBitmapUtils.path + "puzzle/".
 */
public class PuzzleActivity extends AppCompatActivity {
    private ImageView puzzleimage;
    /**
     * Null until a join succeeds, so preview does nothing before then.
     */
    private Bitmap puzzleBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        puzzleimage = (ImageView) findViewById(R.id.puzzleimage);
        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (puzzleBitmap != null) {
                    // savePhotoToSD recycles what it is given, so it gets a copy and the shown
                    // bitmap stays drawable.
                    String path = PhotoBitmapUtils.savePhotoToSD(puzzleBitmap.copy(Bitmap.Config.ARGB_8888, false), PuzzleActivity.this, "puzzle");
                    // Indexing the saved file makes it show up in gallery apps.
                    MediaScannerConnection.scanFile(PuzzleActivity.this, new String[]{path}, null, null);
                    ToastUtil.showTextToas(PuzzleActivity.this, "保存成功");
                }
            }
        });
        // At most 9 photos can be picked. The picker answers under request code 1, which
        // onActivityResult checks.
        callGallery(9);
    }

    private void callGallery(int maxSelectable) {
        // Allows JPEG, PNG and GIF with numbered selection and camera capture. The capture
        // authority packageName + ".provider" has to match a FileProvider that the app declares.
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
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            List<Bitmap> bitmaps = new ArrayList<>();
            for (Uri uri : Matisse.obtainResult(data)) {
                // Each Uri goes through its file path, so content Uris depend on the MediaStore
                // data column.
                Bitmap bitmap = PhotoBitmapUtils.amendRotatePhoto(SDCardUtil.getphonepath(this, uri), this);
                // A pick that does not decode as an image is left out of the join.
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
            if (bitmaps.isEmpty()) {
                finish();
                return;
            }
            puzzleBitmap = joinBitmaps(bitmaps);
            puzzleimage.setImageBitmap(puzzleBitmap);
        } else {
            // Leaving the picker without photos closes this screen, since it has nothing to join.
            finish();
        }
    }

    /**
     * Heights scale with the width: a 20x40 photo under a 40 wide first photo takes 40x80.
     */
    private Bitmap joinBitmaps(List<Bitmap> bitmaps) {
        // Every row of the output has the width of the first photo.
        int width = bitmaps.get(0).getWidth();
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            // Integer division drops fractions: a 40x30 photo under a first photo 25 wide gives
            // 30*25/40 = 18.75, so it gets 18 rows.
            height += bitmap.getHeight() * width / bitmap.getWidth();
        }
        // At 4 bytes per pixel, an image 1080 wide and 10000 tall needs about 43 MB.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            // Uses the same formula as the first loop, so the drawn heights fill the canvas
            // exactly.
            int h = bitmap.getHeight() * width / bitmap.getWidth();
            // A null source rect stretches the whole bitmap into the destination rect.
            canvas.drawBitmap(bitmap, null, new Rect(0, top, width, top + h), null);
            top += h;
            // Each picked bitmap is recycled once it is drawn, so the list cannot be used after
            // the join.
            bitmap.recycle();
        }
        return result;
    }
}
