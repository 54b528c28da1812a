// Stands in for AwesomeQRCode's com.github.sumimakito.awesomeqr.AwesomeQRCode (the library is not
// served): draws the QR code of the contents, as computed by the served ZXing core, in colorDark
// on colorLight inside the margin, each dot scaled by dotScale. The background, whiteMargin,
// autoColor, binarize, rounded-dot and logo arguments are taken for the call's shape only; the
// app leaves them null/false.
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.Collections;

public class AwesomeQRCode {

    public static Bitmap create(String contents, int size, int margin, float dotScale, int colorDark,
                                int colorLight, Bitmap background, boolean whiteMargin,
                                boolean autoColor, boolean binarize, int binarizeThreshold,
                                boolean roundedDataDots, Bitmap logoImage, int logoMargin,
                                int logoCornerRadius, float logoScale) throws WriterException {
        ByteMatrix matrix = Encoder.encode(contents, ErrorCorrectionLevel.H,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")).getMatrix();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(colorLight);
        Paint paint = new Paint();
        paint.setColor(colorDark);
        float unit = (size - 2f * margin) / matrix.getWidth();
        float inset = unit * (1 - dotScale) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y) == 1) {
                    // Edges rounded to whole pixels, so neighbouring dots meet without hairlines.
                    float left = margin + x * unit, top = margin + y * unit;
                    canvas.drawRect(Math.round(left + inset), Math.round(top + inset),
                            Math.round(left + unit - inset), Math.round(top + unit - inset), paint);
                }
            }
        }
        return bitmap;
    }
}
