/*
 * Loads one photo, fits it to the full screen width and keeps a watermark bitmap to paint over it.
 * setiamgepath sets the scale matrix and the height-to-width ratio and asks for a new layout.
 * onMeasure turns that ratio into the view's height, and onDraw paints the photo through the
 * matrix and then the watermark into a box one third of the width wide. savebitmapimage renders
 * this same view into an offscreen bitmap of the measured size, so the saved image matches what is
 * on screen.
 */
package com.torvetec.photoshuiyin.view.sonview.home.addwatermark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.util.ToastUtil;

/**
 * Draws a photo scaled to the screen width, with the chosen watermark image at the lower right.
 * Its height follows the photo's height-to-width ratio.
 */
@SuppressLint("AppCompatCustomView")
public class AddwatermarkImage extends ImageView {

    /**
     * Both are null until set, and onDraw skips whichever one is still null.
     */
    private Bitmap baseImg, watermark;
    //长宽比
    private float aspectratios = 1;
    /**
     * Scale-only transform from photo pixels to view pixels, rebuilt by each successful
     * setiamgepath.
     */
    private Matrix matrix = new Matrix();
    /**
     * Read once at construction; it is the view's width, the saved image's width and the basis for
     * the watermark box.
     */
    private int screenWidth;

    public AddwatermarkImage(Context context) {
        this(context, null);
    }

    public AddwatermarkImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //得到屏幕的宽
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    //设置要编辑的图片
    public void setiamgepath(String path) {
        baseImg = PhotoBitmapUtils.amendRotatePhoto(path, getContext());
        // On a failed load the earlier matrix and ratio stay as they were, but no photo is drawn
        // because baseImg is now null.
        if (baseImg == null) {
            return;
        }
        // Example: a 4000x3000 photo on a 1080-pixel screen gives zoom 0.27 and ratio 0.75, so the
        // view becomes 1080x810.
        float zoom = (float) screenWidth / baseImg.getWidth();
        matrix.setScale(zoom, zoom);
        aspectratios = (float) baseImg.getHeight() / baseImg.getWidth();
        // requestLayout is needed because the height depends on the new ratio; invalidate alone
        // would keep the old size.
        requestLayout();
        invalidate();
    }

    //添加水印
    public void addwatermark(String watermarkpath) {
        // A failed decode leaves watermark null, which removes any earlier watermark on the next
        // draw.
        watermark = BitmapFactory.decodeFile(watermarkpath);
        invalidate();
    }

    /**
     * 保存当前编辑的Bitmap到SD卡
     */
    public void savebitmapimage() {
        // Same size that onMeasure reports; the cast to int drops any fraction of the height.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, (int) (screenWidth * aspectratios), Bitmap.Config.ARGB_8888);
        // draw runs the view's whole drawing, onDraw included, into the offscreen canvas instead
        // of the screen.
        draw(new Canvas(bitmap));
        String savephoto = PhotoBitmapUtils.savePhotoToSD(bitmap, getContext(), "addwatermark");
        // The path returned by the save is handed to the media scanner so gallery apps index the
        // new file.
        MediaScannerConnection.scanFile(getContext(), new String[]{savephoto}, null, null);
        ToastUtil.showTextToas(getContext(), "保存成功");
    }

    //设置动态宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; height is width times the ratio, which makes the
        // view square until a photo loads.
        setMeasuredDimension(screenWidth, (int) (screenWidth * aspectratios));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (baseImg != null) {
            canvas.drawBitmap(baseImg, matrix, null);
        }
        if (watermark != null) {
            // 水印宽为画面宽的三分之一，按比例放在右下角
            int w = screenWidth / 3;
            // Integer math keeps the watermark's proportions. Example: screen 1080 gives w 360,
            // and a 200x100 watermark gives h 360*100/200 = 180, a box from (720, bottom-180) to
            // (1080, bottom).
            int h = w * watermark.getHeight() / watermark.getWidth();
            int bottom = (int) (screenWidth * aspectratios);
            canvas.drawBitmap(watermark, null, new Rect(screenWidth - w, bottom - h, screenWidth, bottom), null);
        }
    }
}
