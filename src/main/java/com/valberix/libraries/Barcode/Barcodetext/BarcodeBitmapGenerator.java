/*
 * The given text is encoded with ZXing's Code 128 writer into a 600 by 200 matrix and copied pixel
 * by pixel into an ARGB bitmap, black for set modules and white otherwise. When the text cannot be
 * encoded, the failure is logged and null is returned.
 */
package com.valberix.libraries.Barcode.Barcodetext;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/** Draws a text as a Code 128 barcode. */
public class BarcodeBitmapGenerator {

    private static final int WIDTH = 600;
    private static final int HEIGHT = 200;

    public static Bitmap generateBarCode(String data) {
        try {
            BitMatrix matrix = new Code128Writer().encode(data, BarcodeFormat.CODE_128, WIDTH, HEIGHT);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Pixels are stored row by row, so (x, y) sits at y * width + x, the layout setPixels
            // reads with a stride of width.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            Log.e("BarcodeBitmapGenerator", "Could not encode " + data, e);
            return null;
        }
    }
}
