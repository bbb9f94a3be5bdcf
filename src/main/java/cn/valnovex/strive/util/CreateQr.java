/*
 * Encodes text into a QR code with ZXing and turns the module grid into a black-on-white bitmap of
 * exactly the requested size, which is set directly on the given image view. Null or empty text
 * and non-positive sizes leave the view untouched, and an encoding error is only logged.
 */
package cn.valnovex.strive.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class CreateQr {

    /**
     * 把 text 编成 width x height 的二维码，显示到 imageView 上
     */
    public static void createImage(String text, ImageView imageView, int width, int height) {
        if (text == null || text.length() < 1 || width <= 0 || height <= 0) {
            return;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 keeps non-ASCII text such as Chinese intact, and a margin of 1 module keeps the
        // white border narrow.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer: point (x, y) is stored at y * width + x, so (3, 2) in a 100-wide
            // image is index 203.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            MyLogUtil.e("CreateQr", "encode", e);
        }
    }
}
