/*
 * Screen that turns typed or pasted text into a QR image and saves it to storage. Shortly after
 * each resume, the clipboard's plain text is cached in cont, and the paste button copies that
 * cache into the input field. The generate button hands non-empty input to generate, which builds
 * the bitmap on a worker thread and shows it on the UI thread; the generating flag blocks
 * overlapping runs. The save button writes whatever qrBitmap last holds and then closes the
 * screen, so a code must be generated before saving can succeed.
 */
package com.torvetec.photoshuiyin.view.sonview.home.addwatermark.addqr;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.sumimakito.awesomeqr.AwesomeQRCode;
import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.util.OnMultiClickListener;
import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.util.ToastUtil;

public class AddqrActivity extends AppCompatActivity {

    /**
     * Created on the thread that builds the activity, the main thread, and used to delay the
     * clipboard read after each resume.
     */
    public Handler mHandler = new Handler();

    private EditText freepurchase;
    /**
     * Last non-empty plain text seen on the clipboard. It is null until a read finds some, and it
     * keeps its value when later reads find nothing usable.
     */
    private String cont;
    private ImageView imageqr;

    /**
     * Result of the most recent successful generation. The save button reads it, and it is set to
     * null when creation throws.
     */
    private Bitmap qrBitmap;
    /**
     * True from the start of a generation until its result is shown or it fails; taps made during
     * that time are ignored by generate.
     */
    private boolean generating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addqr);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        freepurchase = (EditText) findViewById(R.id.freepurchase);
        imageqr = (ImageView) findViewById(R.id.imageqr);

        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a generated code; without one, only the failure toast appears and
                // the screen stays open.
                if (qrBitmap != null) {
                    String path= PhotoBitmapUtils.savePhotoToSD(qrBitmap, AddqrActivity.this, "watermarkqr");
                    // Scanning the saved path lets the media store list the new image for gallery
                    // apps.
                    MediaScannerConnection.scanFile(AddqrActivity.this, new String[]{path}, null, null);
                    ToastUtil.showTextToas(AddqrActivity.this,"保存成功");
                    finish();
                } else {
                    Toast.makeText(AddqrActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.paste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cont stays null until the clipboard has supplied text, so before then the button
                // does nothing.
                if(cont!=null){
                    freepurchase.setText(cont);
                    if(cont.length()!=0){
                        // Moves the cursor after the pasted text; the length check skips this for
                        // an empty cache.
                        freepurchase.setSelection(cont.length());
                    }
                }

            }
        });
        findViewById(R.id.exchange).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The text is passed on unchanged and only an empty field is rejected, so
                // whitespace-only input still produces a code.
                String trim = freepurchase.getText().toString();
                if(!TextUtils.isEmpty(trim)){
                    Log.d("print", this.getClass().getSimpleName()+">>>>------------->"+trim);
                    try {
                        // Fixed settings: a 400 px code with a 20 px margin, full dot scale, no
                        // background image, no logo, and no rounding, auto colour, white margin or
                        // binarizing.
                        generate(trim, 400, 20, 1.0F, -0x1000000, -0x1, null, false, false, false, 128, false, null, 10, 8, 10.0F);
                    } catch (Exception e) {
                        // Only exceptions thrown on this thread land here; failures inside the
                        // worker are handled within generate. The log tag comes from the anonymous
                        // listener class.
                        Log.d("print", this.getClass().getSimpleName()+">>>>----cw--------->"+e);
                    }
                }else {
                    Toast.makeText(AddqrActivity.this, "链接不能为空", Toast.LENGTH_SHORT).show();
                }



            }
        });




    }


    @Override
    protected void onResume() {
        super.onResume();
        // The read waits 500 ms and repeats on every resume, so text copied in another app is
        // picked up when the user returns.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPasteString();
            }
        }, 500);
    }

    /**
     * Caches the clipboard's first item only when the clip is tagged as plain text and that item's
     * text is non-empty; any other clip leaves cont as it was.
     */
    private void getPasteString() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            // 获取 ClipboardManager 的 ClipDescription 描述
            ClipDescription description = clipboard.getPrimaryClipDescription();

            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                // 获取 ClipData 数据
                ClipData clip = clipboard.getPrimaryClip();
                ClipData.Item item = clip.getItemAt(0);
                // 获取剪贴板中的文本
                if (item.getText() != null) {
                    if (!item.getText().toString().equals("")) {
                        cont = item.getText().toString();
                    }
                }

            }
        }
    }



    /**
     * Creates the QR bitmap with AwesomeQRCode on a background thread and shows it;
     * does nothing while a previous generation is still running.
     */
    private void generate(
            final String contents,
            final int size,
            final int margin,
            final float dotScale,
            final int colorDark,
            final int colorLight,
            final Bitmap background,
            final boolean whiteMargin,
            final boolean autoColor,
            final boolean binarize,
            final int binarizeThreshold,
            final boolean roundedDD,
            final Bitmap logoImage,
            final int logoMargin,
            final int logoCornerRadius,
            final float logoScale) {

        // The guard and the flag are set here on the main thread; the flag is cleared again by the
        // UI callback or by the catch below.
        if (generating) {
            return;
        }
        generating = true;
        Log.d("print", this.getClass().getSimpleName()+">>>>----cc--------->");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread. The field is written before the UI update is
                    // posted, so the save button holds the same image that gets shown.
                    qrBitmap = AwesomeQRCode.create(contents, size, margin, dotScale, colorDark, colorLight, background, whiteMargin, autoColor, binarize, binarizeThreshold, roundedDD,
                            logoImage, logoMargin, logoCornerRadius, logoScale);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageqr.setImageBitmap(qrBitmap);
                            // Clearing the flag only after the image is set keeps a new generation
                            // from starting before the previous result is on screen.
                            generating = false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // If create throws, qrBitmap is dropped so Save reports the failure instead of
                    // storing an older code, and the flag is cleared so later taps can generate again.
                    qrBitmap = null;
                    generating = false;
                }
            }
        };
        // Starts a fresh thread per request; the flag above stops a tap from starting another
        // while one is in progress.
        new Thread(task).start();
    }
}
