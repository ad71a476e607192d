package com.dorlaria.ydx.dispatcher.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class ZXingUtils {

    /**
     * Encodes the text as a black-on-white QR code of the given size. The high error correction
     * level keeps the code readable under a logo.
     *
     * @return the QR code, or null if the text cannot be encoded
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        // MARGIN 1 leaves a one-module quiet zone instead of ZXing's default of four, so more of
        // the requested size goes to the code itself.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are row-major with a stride of width. For example, with width 200 the module
            // at (3, 2) lands at index 2 * 200 + 3 = 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // This covers content that cannot be encoded, such as text too long for a code at
            // level H.
            return null;
        }
    }

    /**
     * Draws the logo, a fifth of the code's width, in the middle of a copy of the QR code; the
     * logo itself is left untouched. Without a logo the QR code is returned as it is.
     */
    public static Bitmap combineBitmap(Bitmap qrBitmap, Bitmap logoBitmap) {
        if (qrBitmap == null || logoBitmap == null) {
            return qrBitmap;
        }
        // The mutable copy gives Canvas something it can draw on, and the caller's qrBitmap stays
        // unchanged.
        Bitmap result = qrBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // For example, a 300x300 code gets a 60px logo square at (120, 120). The logo is stretched
        // to that square whatever its own aspect ratio.
        int size = result.getWidth() / 5;
        int left = (result.getWidth() - size) / 2;
        int top = (result.getHeight() - size) / 2;
        new Canvas(result).drawBitmap(logoBitmap, null, new Rect(left, top, left + size, top + size), null);
        return result;
    }
}
