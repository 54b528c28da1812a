/*
 * ImageView that paints two centred lines of text and a small tinted icon over its normal image,
 * and can save itself as a bitmap. One Paint supplies colour and size for both lines, and the icon
 * is kept tinted to that same colour, so setcolor updates both. The text block sits at fixed
 * offsets, and the icon box is sized from the text's line height. savebitmapimage depends on
 * onSizeChanged having recorded the view size.
 */
package com.torvetec.photoshuiyin.view.sonview.home.addwatermark.watermark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.util.ToastUtil;

@SuppressLint("AppCompatCustomView")
public class Editwatermark extends ImageView {
    public String name = "微商水印";
    public String number = "wssyxj";
    /**
     * Shared by both text lines; its colour is also the icon's tint.
     */
    private Paint paint;

    private Bitmap wechatbitmap;
    private int width;
    private int height;
    /**
     * Line height in pixels, descent minus ascent at text size 50. It sets both the line spacing
     * and the side of the icon's square.
     */
    private int textheigth;


    public Editwatermark(Context context) {
        this(context, null);
    }

    public Editwatermark(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Editwatermark(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setTextSize(50);

        wechatbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sign_wx );
        // Starts red to match the paint colour set above.
        wechatbitmap = makeTintBitmap(wechatbitmap,Color.RED);

        width = wechatbitmap.getWidth();
        height = wechatbitmap.getHeight();
        textheigth= (int) (paint.descent()-paint.ascent());
    }

    public void setcolor(int color) {
        paint.setColor(color);
        // Re-tinting the already tinted copy works because SRC_IN keeps only the source's alpha,
        // so the icon's shape survives any number of colour changes.
        wechatbitmap = makeTintBitmap(wechatbitmap,color);
        invalidate();

    }

    //获取当前View的bitmap
    private Bitmap getCurCanvas() {
        // The size comes from the last onSizeChanged. Both values must be non-zero, which requires
        // a completed layout, because Bitmap.createBitmap rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);  //创建一个相同大小的bitmap
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        canvas.save();
        return bitmap;
    }

    public void savebitmapimage() {
        Bitmap bitmap = getCurCanvas();
        if (bitmap != null) {
            String path= PhotoBitmapUtils.savePhotoToSD(bitmap, getContext(), "watermark");
            MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
            ToastUtil.showTextToas(getContext(),"保存成功");
        }

    }

    /**
     * Returns a new bitmap of the same size and config in which every pixel takes tintColor at the
     * input pixel's alpha; null input gives null.
     */
    public static Bitmap makeTintBitmap(Bitmap inputBitmap, int tintColor) {
        if(inputBitmap == null) {
            return null;
        }
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), inputBitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inputBitmap, 0, 0, paint);
        return outputBitmap;
    }

    public void setname(String name) {
        this.name = name;
    }


    public void setnumber(String number) {
        this.number = number;
    }


    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Horizontal centre shared by both text lines, and the vertical offset added above the first
     * line's box, both in view pixels.
     */
    private int widthstart=190;
    private int heightstart=120;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        screenHeight = h;
        Log.d("print", this.getClass().getSimpleName() + ">>>>----宽高--------->" + screenWidth + screenHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = new Rect(0, 0, width, height);
        // The icon box is a textheigth square ending where the second line starts. With a 200 px
        // wide number and textheigth 60, it spans x 30 to 90 and y 180 to 240.
        Rect rect1 = new Rect((int) (widthstart - paint.measureText(number) / 2-textheigth), textheigth + heightstart, (int) (widthstart - paint.measureText(number) / 2), 2*textheigth + heightstart);
        canvas.drawText(name, widthstart - paint.measureText(name) / 2, textheigth + heightstart, paint);
        // The baseline is raised by the descent so the second line's lowest glyph edge meets the
        // icon box's bottom at 2*textheigth+120.
        canvas.drawText(number, widthstart- paint.measureText(number) / 2, textheigth*2 -paint.descent()+ heightstart, paint);
        if (wechatbitmap != null) {
            // The whole icon is scaled into that square, whatever its own aspect ratio.
            canvas.drawBitmap(wechatbitmap, rect, rect1, new Paint());
        }
    }

}
