package com.dallavan.hospital.nhfe.util.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws a CODE_128 barcode with ZXing.
 */
public class BarcodeCreater {

    /**
     * A barcode of contents, black on white, about width x height px. With displayCode the bottom
     * strip shows contents as text under the bars. Returns null when ZXing cannot encode the text.
     */
    public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean displayCode) {
        int textHeight = displayCode ? (int) (14 * context.getResources().getDisplayMetrics().density) : 0;
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height - textHeight);
        } catch (WriterException e) {
            return null;
        }
        int barWidth = matrix.getWidth();
        int barHeight = matrix.getHeight();
        int[] pixels = new int[barWidth * barHeight];
        for (int y = 0; y < barHeight; y++) {
            for (int x = 0; x < barWidth; x++) {
                pixels[y * barWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(barWidth, barHeight + textHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixels(pixels, 0, barWidth, 0, 0, barWidth, barHeight);
        if (displayCode) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(textHeight * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(bitmap).drawText(contents, barWidth / 2f, barHeight + textHeight * 0.8f, paint);
        }
        return bitmap;
    }
}
