/*
 * Encodes text as a QR code with zxing and paints each module of the resulting matrix into an
 * ARGB_8888 bitmap, dark modules in one colour and the rest in the other; encoding failures return
 * null instead of throwing.
 */
package app.util4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code pictures (zxing).
 */
public class QrCodeUtils {

    public static final int colorDark = Color.BLACK;
    public static final int colorLight = Color.WHITE;

    /** A size x size QR code of the text, in the two colours; null when it cannot be encoded. */
    public static Bitmap createQrBitmap(Context context, String text, int size, int darkColor, int lightColor) {
        if (text == null || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone instead of zxing's default of four leaves more of the bitmap for
        // the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: with width 200, module (3, 2) lands at index 2 * 200 + 3 =
                    // 403.
                    pixels[y * width + x] = matrix.get(x, y) ? darkColor : lightColor;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
