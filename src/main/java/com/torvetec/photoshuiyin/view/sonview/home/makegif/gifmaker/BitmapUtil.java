/*
 * Scales a bitmap to a given size with filtering turned on.
 */
package com.torvetec.photoshuiyin.view.sonview.home.makegif.gifmaker;

import android.graphics.Bitmap;

public class BitmapUtil {
    /**
     * 把图片缩放到指定宽高
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
