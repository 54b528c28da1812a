/*
 * Shows one bitmap through a Matrix that the user can drag with one finger and pinch-zoom with
 * two. It draws a white grid on top and can cut a rendering of the view into square tiles that are
 * saved as separate images. setiamgepath loads the image and fits its width to the screen, and the
 * two screen methods rebuild that fit by width or by height. Each onDraw passes type to drawGird,
 * which rewrites mGridRows and GridColumns; custawayimage reads those same fields, so the tiles
 * follow the grid of the last draw.
 */
package com.torvetec.photoshuiyin.view.sonview.home.cutaway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.util.ToastUtil;

import java.math.BigDecimal;

@SuppressLint("AppCompatCustomView")
public class ScaleView extends ImageView {

    /**
     * Gesture state for onTouchEvent: 0 when nothing is tracked, DRAG after the first finger goes
     * down, and ZOOM after a second one does.
     */
    public int mode = 0;
    public static final int DRAG = 1;
    public static final int ZOOM = 2;
    /**
     * matrix is drawn in onDraw, matrix1 holds the next value, and saveMatrix keeps the matrix
     * from the start of the gesture, so each move applies its whole offset or scale to that start
     * point instead of adding up across events.
     */
    private Matrix matrix = new Matrix();
    private Matrix matrix1 = new Matrix();
    private Matrix saveMatrix = new Matrix();
    private float x_down = 0;
    private float y_down = 0;
    private PointF mid = new PointF();
    private float initDis = 1;
    /**
     * touchImg stays null until setiamgepath, and onDraw draws nothing while it is null. type
     * starts at 9, a 3 by 3 grid; until the first draw with an image, the row and column fields
     * keep their 2 by 3 defaults.
     */
    private Bitmap touchImg;int type=9;

    private Paint mGridPaint;
    private int mHeight=0;
    private int mWidth=0;
    private int mGridRows=2;
    private int GridColumns=3;
    private float zoomproportionxs;
    private float zoomproportionys;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setScaleType(ScaleType.CENTER);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(Color.parseColor("#FFFFFF"));
        mGridPaint.setStrokeWidth(dp2px(3));
    }
private int screenWidth;
    private int screenHeight;
    /**
     * The factor is the screen width over the bitmap width, rounded half up to two decimals. For
     * example, 1080 over 1920 is 0.5625, stored as 0.56. A bitmap 1500 tall then becomes 840 tall,
     * and y = (1080 - 840) / 2 = 120, which centres it in a screenWidth square. The bitmap's width
     * is read straight after decoding.
     */
    public void setiamgepath(String path) {
        touchImg =BitmapFactory.decodeFile(path);
        BigDecimal decimal=new BigDecimal(touchImg.getWidth());
        BigDecimal screendecimal=new BigDecimal(screenWidth);
        String procress=screendecimal.divide(decimal,2,BigDecimal.ROUND_HALF_UP)+"";
        zoomproportionxs=Float.parseFloat(procress);
        matrix.postScale(zoomproportionxs,zoomproportionxs, 0, 0);
        int h=touchImg.getHeight();
        float modifowh=zoomproportionxs*h;
        float y=(screenWidth-modifowh)/2;
        matrix.postTranslate(0, y);
        Log.d("print",  getClass().getSimpleName() + ">>>>--尺寸----------->"+touchImg.getWidth()+" "+touchImg.getHeight()
                +" "+screenWidth+" "+screenHeight+" "+zoomproportionxs
                +zoomproportionys);
        invalidate();
    }
    /**
     * Restores the width fit with the stored factor. reset first drops any drag or zoom, and
     * nothing happens before an image is loaded.
     */
    public void setHorizontalscreen(){
        if (touchImg!=null) {

            matrix.reset();
            matrix.postScale(zoomproportionxs,zoomproportionxs, 0, 0);
            int h=touchImg.getHeight();
            float modifowh=zoomproportionxs*h;
            float y=(screenWidth-modifowh)/2;
            matrix.postTranslate(0, y);


            invalidate();
        }
    }
    /**
     * Fits the image height to the current view height with the same rounding: a 3000-pixel image
     * in a 1500-pixel view gives 0.5. The pivot is (screenWidth / 2, 0), so the left edge lands at
     * 540 times (1 - 0.5) = 270 on a 1080 screen. Before layout getHeight is 0, which gives a
     * factor of 0.
     */
    public void setVerticalscreenscreen(){
        if (touchImg!=null) {
            matrix.reset();
            BigDecimal decimal=new BigDecimal(touchImg.getHeight());
            BigDecimal screendecimal=new BigDecimal(getHeight());

            String procress=screendecimal.divide(decimal,2,BigDecimal.ROUND_HALF_UP)+"";
            zoomproportionys=Float.parseFloat(procress);
            float x=screenWidth/2;
            matrix.postScale(zoomproportionys, zoomproportionys,x, 0);
            invalidate();
        }

    }
    /**
     * Renders the whole view, grid lines included, into a screenWidth-square ARGB bitmap; anything
     * below that height is cut off.
     */
    private Bitmap getCurCanvas(){
        Bitmap screenshotBitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshotBitmap);
        draw(canvas);
        canvas.save();
        return  screenshotBitmap;
    }
    /**
     * Tile (x, y) is a square of side mWidth / GridColumns starting at x and y times that side
     * from the snapshot's top-left. The side uses integer division, so 1000 / 3 gives 333. The
     * loops run backwards, so with a 1080-wide view and type 6, six 360-pixel tiles are saved from
     * (720, 360) down to (0, 0).
     */
    public void custawayimage(){
        Bitmap bitmap=getCurCanvas();

        if (bitmap!=null) {
                float distance=mWidth/GridColumns;
                for (int y=mGridRows-1;y>=0;y--){
                    for (int x=GridColumns-1;x>=0;x--){
                        Log.d("print",  getClass().getSimpleName() + ">>>>---xxxxxx---------->"+x+"  "+y);
                        float xs=x*distance;
                        float ys=y*distance;
                        savebitmap(  bitmap,xs,ys, distance);
                    }
                }
                ToastUtil.showTextToas(getContext(),"保存成功");
        }
    }
    /**
     * Bitmap.createBitmap throws IllegalArgumentException if the square reaches past the source,
     * so x + distance and y + distance must fit inside the snapshot. The saved path is then passed
     * to the media scanner.
     */
    public void savebitmap(Bitmap bitmap, float x, float y, float distance){
        Log.d("print",  getClass().getSimpleName() + ">>>>--尺寸----------->"+(int)x+"  "+(int)y+"  "+distance+"  "+bitmap.getWidth());


        Bitmap screenshotBitmap = Bitmap.createBitmap(bitmap, (int)x, (int)y, (int)distance, (int)distance);
      String path=  PhotoBitmapUtils.savePhotoToSD(screenshotBitmap,getContext(),"cutaway");
        MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
        Log.d("print",  getClass().getSimpleName() + ">>>>---路径---------->"+path);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (touchImg != null) {
            canvas.drawBitmap(touchImg, matrix, null);
            drawGird(canvas,type);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("print",  getClass().getSimpleName() + ">>>>---画布大小---------->"+w+""+h);
        mHeight=h;
        mWidth=w;

    }

    public int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 3 gives 1 by 3 cells, 4 gives 2 by 2, 6 gives 2 by 3 and 9 gives 3 by 3. Any other value
     * draws no grid and leaves the previous counts in place for custawayimage.
     */
    public void settype(int style){
        type=style;
        invalidate();
    }


    /**
     * 绘制网格
     */
    private void drawGird(Canvas canvas,int tyte) {
        Log.d("print",  getClass().getSimpleName() + ">>>>----绘制网格--------->");
       switch (tyte){
            case 3:
                mGridRows=1;
                GridColumns=3;
                drawGirdss(canvas);
                break;
        case 4:
                    mGridRows=2;
                GridColumns=2;
            drawGirdss(canvas);
                break;
        case 6:
            mGridRows=2;
            GridColumns=3;
            drawGirdss(canvas);
            break;
        case 9:
            mGridRows=3;
            GridColumns=3;
            drawGirdss(canvas);
            break;
        }
    }

    /**
     * Cells are squares with side equal to the width over the column count, and the grid is
     * centred vertically. For a 1080 by 1600 view with 3 by 3 cells, the side is 360, the grid is
     * 1080 tall, and its top is 800 - 540 = 260.
     */
    private void drawGirdss(Canvas canvas) {
        canvas.scale(1f, 1f);
        float startX,startY,stopX,stopY;
        float distance=0;
        distance=mWidth/GridColumns;
        //画竖线
        for (int colmn=0;colmn<=GridColumns;colmn++){
            startX=colmn*distance;
            startY=mHeight/2-(mGridRows*distance)/2;
            stopX=colmn*distance;
            stopY=mHeight/2+(mGridRows*distance)/2;
            canvas.drawLine(startX,startY,stopX,stopY,mGridPaint);
        }
        //画横线
        for (int row=0;row<=mGridRows;row++){
            startX=0;
            startY=mHeight/2-(mGridRows*distance)/2+(row*distance);
            stopX=mWidth;
            stopY=mHeight/2-(mGridRows*distance)/2+(row*distance);
            canvas.drawLine(startX,startY,stopX,stopY,mGridPaint);
        }
    }

    /**
     * Returns true so the rest of each gesture keeps arriving. Lifting any finger sets mode to 0,
     * so the finger still down does nothing until a new ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                saveMatrix.set(matrix);
                x_down = event.getX();
                y_down = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                saveMatrix.set(matrix);
                // Distance and midpoint are taken once here. Later moves scale by the new distance
                // over this one, so 200 growing to 300 gives 1.5 around mid.
                initDis = spacing(event);
                mode = ZOOM;
                midPoint(mid, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix1.set(saveMatrix);
                    matrix1.postTranslate(event.getX() - x_down, event.getY()
                            - y_down);
                    matrix.set(matrix1);
                    invalidate();
                } else if (mode == ZOOM) {
                    matrix1.set(saveMatrix);
                    float disNew = spacing(event);
                    float scal = disNew / initDis;
                    matrix1.postScale(scal, scal, mid.x, mid.y);
                    matrix.set(matrix1);
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * Straight-line distance between the first two pointers, or 0 if reading them throws
     * IllegalArgumentException.
     */
    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            Log.v("TAG", e.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * On IllegalArgumentException, point keeps its previous value.
     */
    private void midPoint(PointF point, MotionEvent event) {
        try {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        } catch (IllegalArgumentException e) {
            Log.v("TAG", e.getLocalizedMessage());
        }
    }
}
