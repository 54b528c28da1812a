/*
 * A custom ImageView that draws one photo scaled to the screen width, lays a frame bitmap
 * stretched over it, and can render the result into a bitmap saved to storage. setiamgepath must
 * come first: it sets the scale and the height/width ratio that onMeasure, onDraw, the saved
 * bitmap and the frame build all use, and addframe builds nothing without a photo. getCirleBitmap
 * builds the frame from a folder: batchborder.json gives an output width and a sticker list, and
 * PNG pieces named by suffix fill the corners, edges and middle. The frame is built at output
 * width × ratio and then scaled down to the view in onDraw.
 */
package com.torvetec.photoshuiyin.view.sonview.home.addframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.torvetec.photoshuiyin.entity.Batchborderentity;
import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.util.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;

@SuppressLint("AppCompatCustomView")
public class AddframeImage extends ImageView {

    /**
     * baseImg is the decoded photo. frame is the built frame bitmap, or null when no frame is
     * shown.
     */
    private Bitmap baseImg, frame;
    /**
     * Used for the frame pieces and stickers. It is reset at the end of each frame build.
     */
    private Paint paint;
    //长宽比
    private float aspectratios = 1;
    private Matrix matrix = new Matrix();
    /**
     * Screen width divided by photo width, rounded to 2 decimals, and used for both axes.
     */
    private float zoomproportionxs;


    /**
     * width and height are the photo's own size. The screen size is read once at construction and
     * is the base for every drawn size.
     */
    private int width, height, screenWidth, screenHeight;

    public AddframeImage(Context context) {
        this(context, null);
    }

    public AddframeImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddframeImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //得到屏幕的宽和高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 设置画笔样式
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    //设置要编辑的图片
    public void setiamgepath(String path) {
        // decodeFile returns null for a path that is not a decodable image; the page then stays
        // empty.
        baseImg = BitmapFactory.decodeFile(path);
        if (baseImg == null) {
            return;
        }
        width = baseImg.getWidth();
        height = baseImg.getHeight();
        Log.d("print", getClass().getSimpleName() + ">>>>------bitmap----x--->");

        //放大比例
        BigDecimal max = new BigDecimal(baseImg.getWidth());
        // Example: screen 1080 and photo 3024×2016 give 1080/3024 = 0.357, rounded to 0.36, so the
        // photo draws about 1089 px wide. The ratio is 2016/3024 = 0.67, so the view is 1080×723.
        BigDecimal a = new BigDecimal(screenWidth);
        zoomproportionxs = Float.parseFloat(a.divide(max, 2, BigDecimal.ROUND_HALF_UP) + "");
        matrix.setScale(zoomproportionxs, zoomproportionxs);//长和宽放大缩小的比例
        //长宽比
        BigDecimal image_w = new BigDecimal(baseImg.getWidth());
        BigDecimal image_h = new BigDecimal(baseImg.getHeight());
        aspectratios = Float.parseFloat(image_h.divide(image_w, 2, BigDecimal.ROUND_HALF_UP) + "");

        // Only invalidate is called, so the new ratio reaches onMeasure on the next layout pass.
        invalidate();
    }

    //添加边框
    public void addframe(String framepath) {
        // No frame is built without a photo, because the frame's height comes from the photo's
        // ratio. The view is redrawn either way.
        if (baseImg != null) {
            // A fresh bitmap is built from the folder on every call, replacing any earlier frame.
            frame = getCirleBitmap(framepath);
        }
        invalidate();
    }

    //清除边框
    public void cancelframe() {
        frame = null;
        invalidate();
    }

    /**
     * 把当前控件绘制成bitmap
     */
    private Bitmap getCurCanvas() {
        //生成图片的大小
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, (int) (screenWidth * aspectratios), Bitmap.Config.ARGB_8888);
        // The bitmap is the same size that onMeasure gives the view. draw() paints the background,
        // photo and frame into it, just as on screen.
        Canvas canvas = new Canvas(bitmap);
        //在画布上画自己
        AddframeImage.this.draw(canvas);
        canvas.save();
        return bitmap;
    }

    /**
     * 保存当前编辑的Bitmap到SD卡
     */
    public void savebitmapimage() {
        // The path from savePhotoToSD is scanned so the saved file shows up in the gallery.
        // "frame" is passed as the tag.
        Bitmap bitmap = getCurCanvas();
        if (bitmap != null) {
            String savephoto = PhotoBitmapUtils.savePhotoToSD(bitmap, getContext(), "frame");
            MediaScannerConnection.scanFile(getContext(), new String[]{savephoto}, null, null);
            ToastUtil.showTextToas(getContext(), "保存成功");
        }
    }

    //获取宽度和高度
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("print", getClass().getSimpleName() + ">>>>----宽高--------->" + w + h);
    }

    //设置动态宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("print", getClass().getSimpleName() + ">>>>------画布大小------->");
        // Both measure specs are ignored: the view is always screen width wide and screen width ×
        // ratio tall, whatever the layout asks for.
        setMeasuredDimension(screenWidth, (int) (screenWidth * aspectratios));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (baseImg != null) {
            // 根据图片的宽设置裁剪框的大小
            Rect src = new Rect(0, 0, width, height);
            // 根据控件的宽高放大矩形框
            Rect dst = new Rect(0, 0, screenWidth, screenWidth);

            // The photo is drawn only through the scale matrix, anchored at the top-left corner.
            canvas.drawBitmap(baseImg, matrix, null);
        }

        if (frame != null) {
            //边框的大小
            Rect src = new Rect(0, 0, frame.getWidth(), frame.getHeight());
            //画框的大小
            Rect dst = new Rect(0, 0, screenWidth, (int) (screenWidth * aspectratios));
            // The frame is stretched from its own size onto the whole view. Its height was built
            // as output width × the same ratio, so both axes scale alike; for example, 2000×1340
            // goes onto 1080×723.
            canvas.drawBitmap(frame, src, dst, new Paint());
        }
    }

    /**
     * 获取边框的bitmap
     * <p>
     * srcfilepath:边框文件夹的路径;
     */
    private Bitmap getCirleBitmap(String srcfilepath) {
        // The folder path is joined directly to "batchborder.json", so it must end with a
        // separator.
        String jsonstring = getjson(srcfilepath);
        Batchborderentity fromJson = new Gson().fromJson(jsonstring, Batchborderentity.class);
        Log.d("print", getClass().getSimpleName() + ">>>>--配置json----------->" + fromJson.toString());
        // 按配置的输出宽度和图片的长宽比新建一个bitmap
        Bitmap bitmap = Bitmap.createBitmap(fromJson.getOutput_width(), (int) (fromJson.getOutput_width() * aspectratios), Bitmap.Config.ARGB_8888);

        // Every piece and sticker below is painted onto this frame-sized canvas.
        Canvas canvas = new Canvas(bitmap);

        Log.d("print", getClass().getSimpleName() + ">>>>-----查看边框的宽高-------->" + bitmap.getWidth() + bitmap.getHeight());
        // The frame's size is the reference for placing every piece and sticker below.
        int bitwidth = bitmap.getWidth();
        int bitheight = bitmap.getHeight();

        //列出边框文件夹中的文件
        File framefile = new File(srcfilepath);
        // A missing folder is created and then listed.
        if (!framefile.exists()) {
            framefile.mkdirs();// 创建文件夹
        }
        File[] file = framefile.listFiles();
        // This loop only logs the folder's file names.
        for (File file1 : file) {
            if (file1.isFile()) {
                Log.d("print", "文件夹名称：" + file1.getAbsolutePath() + "-----" + file1.getName());
            }
        }

        // These hold the corner sizes: heng_1/heng_2 for the top-left width/height, shu_1/shu_2
        // for top-right, heng_3/heng_4 for bottom-left, and shu_3/shu_4 for bottom-right. A
        // missing piece leaves 0. The corners are drawn before the edges, which are fitted between
        // them.
        int heng_1 = 0;
        int shu_1 = 0;
        int heng_2 = 0;
        int heng_3 = 0;
        int shu_2 = 0;
        int heng_4 = 0;
        int shu_3 = 0;
        int shu_4 = 0;

        for (File file1 : file) {
            //判断文件夹中是否有这个图层
            if (file1.getName().contains("tl.png")) {
                //指定图层
                File file_tl = file1;
                //文件路径
                String absolutePath_file_tl = file_tl.getAbsolutePath();
                Bitmap bitmap_tl = BitmapFactory.decodeFile(absolutePath_file_tl);
                heng_1 = bitmap_tl.getWidth();
                heng_2 = bitmap_tl.getHeight();
                //当前图片的大小
                Rect src = new Rect(0, 0, bitmap_tl.getWidth(), bitmap_tl.getHeight());
                //要转换的大小宽高
                Rect dst = new Rect(0, 0, bitmap_tl.getWidth(), bitmap_tl.getHeight());
                // Corners are drawn at their native pixel size, with no scaling.
                canvas.drawBitmap(bitmap_tl, src, dst, paint);
            }
        }

        //*******************画上部--正方形*************************
        for (File file1 : file) {
            //判断文件夹中是否有这个图层
            if (file1.getName().contains("tr.png")) {
                //指定图层
                File file_tr = file1;
                //文件路径
                String absolutePath_file_tr = file_tr.getAbsolutePath();
                Bitmap bitmap_tr = BitmapFactory.decodeFile(absolutePath_file_tr);
                shu_1 = bitmap_tr.getWidth();
                shu_2 = bitmap_tr.getHeight();
                //当前图片的大小
                Rect src = new Rect(0, 0, bitmap_tr.getWidth(), bitmap_tr.getHeight());
                //要转换的大小宽高
                Rect dst = new Rect(bitwidth - bitmap_tr.getWidth(), 0, bitwidth, bitmap_tr.getHeight());
                canvas.drawBitmap(bitmap_tr, src, dst, paint);
            }
        }

        for (File file1 : file) {
            //判断文件夹中是否有这个图层
            if (file1.getName().contains("tm.png")) {
                //指定图层
                File file_tm = file1;
                //文件路径
                String absolutePath_file_tm = file_tm.getAbsolutePath();
                Bitmap bitmap_tm = BitmapFactory.decodeFile(absolutePath_file_tm);

                //当前图片的大小
                Rect src = new Rect(0, 0, bitmap_tm.getWidth(), bitmap_tm.getHeight());
                //要转换的大小宽高
                Rect dst = null;
                // When there is a top-left piece, the top edge is stretched between the two top
                // corners; for example, bitwidth 2000 with corners 300 wide gives x from 300 to
                // 1700. Only heng_1 is tested, so a missing top-right corner gives shu_1 = 0 and
                // the edge runs to the right border.
                if (heng_1 != 0) {
                    dst = new Rect(heng_1, 0, bitwidth - shu_1, bitmap_tm.getHeight());
                    canvas.drawBitmap(bitmap_tm, src, dst, paint);
                }
                if (heng_1 == 0) {
                    // With no top-left piece, the top edge is centred at its native width.
                    dst = new Rect(bitwidth / 2 - (bitmap_tm.getWidth() / 2), 0, bitwidth / 2 + (bitmap_tm.getWidth() / 2), bitmap_tm.getHeight());
                    canvas.drawBitmap(bitmap_tm, src, dst, paint);
                }

            }
        }


        //****************************************************
        for (File file1 : file) {
            //判断文件夹中是否有这个图层
            if (file1.getName().contains("bl.png")) {
                //指定图层
                File file_bl = file1;
                //文件路径
                String absolutePath_file_bl = file_bl.getAbsolutePath();
                Bitmap bitmap_bl = BitmapFactory.decodeFile(absolutePath_file_bl);
                heng_3 = bitmap_bl.getWidth();
                heng_4 = bitmap_bl.getHeight();
                //当前图片的大小
                Rect src = new Rect(0, 0, bitmap_bl.getWidth(), bitmap_bl.getHeight());
                //要转换的大小宽高
                Rect dst = new Rect(0, bitheight - bitmap_bl.getHeight(), bitmap_bl.getWidth(), bitheight);
                canvas.drawBitmap(bitmap_bl, src, dst, paint);
            }
        }

        //*******************画下部--正方形*************************
        for (File file1 : file) {
            //判断文件夹中是否有这个图层
            if (file1.getName().contains("br.png")) {
                //指定图层
                File file_br = file1;
                //文件路径
                String absolutePath_file_br = file_br.getAbsolutePath();
                Bitmap bitmap_br = BitmapFactory.decodeFile(absolutePath_file_br);
                shu_3 = bitmap_br.getWidth();
                shu_4 = bitmap_br.getHeight();
                //当前图片的大小
                Rect src = new Rect(0, 0, bitmap_br.getWidth(), bitmap_br.getHeight());
                //要转换的大小宽高
                Rect dst = new Rect(bitwidth - bitmap_br.getWidth(), bitheight - bitmap_br.getHeight(), bitwidth, bitheight);
                canvas.drawBitmap(bitmap_br, src, dst, paint);
            }
        }


        //底部中间
        for (File file1 : file) {
            //判断文件夹中是否有这个图层
            if (file1.getName().contains("bm.png")) {
                //指定图层
                File file_bm = file1;
                //文件路径
                String absolutePath_file_bm = file_bm.getAbsolutePath();
                Bitmap bitmap_bm = BitmapFactory.decodeFile(absolutePath_file_bm);

                //当前图片的大小
                Rect src = new Rect(0, 0, bitmap_bm.getWidth(), bitmap_bm.getHeight());

                //要转换的大小宽高
                Rect dst = null;
                if (heng_3 != 0) {
                    // The bottom edge follows the same rule as the top edge, keyed on the
                    // bottom-left corner's width.
                    dst = new Rect(heng_3, bitheight - bitmap_bm.getHeight(), bitwidth - shu_3, bitheight);
                    canvas.drawBitmap(bitmap_bm, src, dst, paint);
                }

                if (heng_3 == 0) {
                    dst = new Rect(bitwidth / 2 - (bitmap_bm.getWidth() / 2), bitheight - bitmap_bm.getHeight(), bitwidth / 2 + (bitmap_bm.getWidth() / 2), bitheight);
                    canvas.drawBitmap(bitmap_bm, src, dst, paint);
                }

            }
        }


        for (File file1 : file) {
            //判断文件夹中是否有这个图层
            if (file1.getName().contains("lm.png")) {
                //指定图层
                File file_lm = file1;
                //文件路径
                String file_lm_s = file_lm.getAbsolutePath();
                //转成bitmat
                Bitmap lm_s_Bitmap = BitmapFactory.decodeFile(file_lm_s);
                //当前图片的大小
                Rect src = new Rect(0, 0, lm_s_Bitmap.getWidth(), lm_s_Bitmap.getHeight());

                //要转换的大小宽高
                Rect dsts = new Rect(0, heng_2, lm_s_Bitmap.getWidth(), bitheight - heng_4);
                canvas.drawBitmap(lm_s_Bitmap, src, dsts, paint);
            }
        }

        for (File file1 : file) {
            //判断文件夹中是否有这个图层
            if (file1.getName().contains("rm.png")) {
                //指定图层
                File file_rm = file1;
                //文件路径
                String file_rm_s = file_rm.getAbsolutePath();
                //转成bitmat
                Bitmap rm_s_Bitmap = BitmapFactory.decodeFile(file_rm_s);
                //当前图片的大小
                Rect src = new Rect(0, 0, rm_s_Bitmap.getWidth(), rm_s_Bitmap.getHeight());

                //要转换的大小宽高
                Rect dsts = new Rect(bitwidth - rm_s_Bitmap.getWidth(), shu_2, bitwidth, bitheight - shu_4);
                canvas.drawBitmap(rm_s_Bitmap, src, dsts, paint);
            }
        }


        //中间区域
        /*
         * 画上部--长图--minddle
         * */
        int argemiddlesy = 0;
        for (File file1 : file) {
            //判断文件夹中是否有这个图层
            if (file1.getName().contains("tmb_t.png")) {
                //指定图层
                File file_tmb_t = file1;
                //文件路径
                String absolutePath_tmb_t = file_tmb_t.getAbsolutePath();
                Bitmap bitmap_tmb_t = BitmapFactory.decodeFile(absolutePath_tmb_t);
                argemiddlesy = bitmap_tmb_t.getHeight();
                //当前图片的大小
                Rect src = new Rect(0, 0, bitmap_tmb_t.getWidth(), bitmap_tmb_t.getHeight());
                //要转换的大小宽高
                Rect dst = new Rect(0, 0, bitwidth, bitmap_tmb_t.getHeight());
                canvas.drawBitmap(bitmap_tmb_t, src, dst, paint);
            }
        }

        int argemiddlexy = 0;
        for (File file1 : file) {
            //判断文件夹中是否有这个图层
            if (file1.getName().contains("tmb_b.png")) {
                //指定图层
                File file_tmb_b = file1;
                //文件路径
                String absolutePath_tmb_b = file_tmb_b.getAbsolutePath();
                Bitmap bitmap_tmb_b = BitmapFactory.decodeFile(absolutePath_tmb_b);

                argemiddlexy = bitmap_tmb_b.getHeight();
                //当前图片的大小
                Rect src = new Rect(0, 0, bitmap_tmb_b.getWidth(), bitmap_tmb_b.getHeight());
                //要转换的大小宽高
                Rect dst = new Rect(0, bitheight - bitmap_tmb_b.getHeight(), bitwidth, bitheight);
                canvas.drawBitmap(bitmap_tmb_b, src, dst, paint);
            }
        }

        for (File file1 : file) {
            //判断文件夹中是否有这个图层
            if (file1.getName().contains("tmb_m.png")) {
                //指定图层
                File file_tmb_m = file1;
                //文件路径
                String absolutePath_tmb_m = file_tmb_m.getAbsolutePath();
                Bitmap bitmap_tmb_m = BitmapFactory.decodeFile(absolutePath_tmb_m);

                //当前图片的大小
                Rect src = new Rect(0, 0, bitmap_tmb_m.getWidth(), bitmap_tmb_m.getHeight());
                //要转换的大小宽高
                Rect dst = new Rect(0, argemiddlesy, bitwidth, bitheight - argemiddlexy);
                canvas.drawBitmap(bitmap_tmb_m, src, dst, paint);

            }
        }

        //********************画贴纸*********************************

        if (fromJson.getStickers() != null) {
            for (int i = 0; i < fromJson.getStickers().size(); i++) {
                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + fromJson.getStickers().get(i));

                Log.d("print", getClass().getSimpleName() + ">>>>----位置--------->" + srcfilepath + fromJson.getStickers().get(i).getName());

                Bitmap stickers = BitmapFactory.decodeFile(srcfilepath + fromJson.getStickers().get(i).getName());
                Rect src = new Rect(0, 0, stickers.getWidth(), stickers.getHeight());
                //padding
                String replaceall = fromJson.getStickers().get(i).getPadding().replaceAll("\\{|\\}", "");
                String[] split = replaceall.split(",");

                // Position 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. Any other
                // value draws nothing.
                if (fromJson.getStickers().get(i).getPosition() == 0) {
                    //贴纸的位置
                    Rect dst = new Rect(Integer.parseInt(split[1]), Integer.parseInt(split[0]), Integer.parseInt(split[1]) + stickers.getWidth(), Integer.parseInt(split[0]) + stickers.getHeight());
                    canvas.drawBitmap(stickers, src, dst, paint);
                }
                if (fromJson.getStickers().get(i).getPosition() == 1) {
                    //贴纸的位置
                    Rect dst = new Rect(bitwidth - stickers.getWidth() - Integer.parseInt(split[3]), Integer.parseInt(split[0]), bitwidth - Integer.parseInt(split[3]), Integer.parseInt(split[0]) + stickers.getHeight());
                    canvas.drawBitmap(stickers, src, dst, paint);
                }
                if (fromJson.getStickers().get(i).getPosition() == 2) {
                    //贴纸的位置
                    Rect dst = new Rect(Integer.parseInt(split[1]), bitheight - stickers.getHeight() - Integer.parseInt(split[2]), Integer.parseInt(split[1]) + stickers.getWidth(), bitheight - Integer.parseInt(split[2]));
                    canvas.drawBitmap(stickers, src, dst, paint);
                }
                if (fromJson.getStickers().get(i).getPosition() == 3) {
                    //贴纸的位置
                    Rect dst = new Rect(bitwidth - stickers.getWidth() - Integer.parseInt(split[3]), bitheight - stickers.getHeight() - Integer.parseInt(split[2]), bitwidth - Integer.parseInt(split[3]), bitheight - Integer.parseInt(split[2]));
                    canvas.drawBitmap(stickers, src, dst, paint);
                }

            }
        }
        //****************************************************

        // 重置画笔
        paint.reset();
        paint.setAntiAlias(true);
        return bitmap;
    }

    /**
     * Reads "batchborder.json" in the folder line by line, ending each line with "\n". On a read
     * error it returns what it has read so far, which is "" if the file cannot be opened. Both
     * streams are closed by try-with-resources.
     */
    public String getjson(String filepath) {
        String result = "";
        try (FileInputStream fin = new FileInputStream(filepath + "batchborder.json");
             BufferedReader br = new BufferedReader(new InputStreamReader(fin))) {

            String line = "";

            while ((line = br.readLine()) != null)
                result = result + line + "\n";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
