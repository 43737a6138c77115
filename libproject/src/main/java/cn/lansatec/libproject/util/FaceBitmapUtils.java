/*
 * Decodes encoded image bytes into a Bitmap.
 */
package cn.lansatec.libproject.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FaceBitmapUtils {

    /**
     * Decodes image bytes; bytes that are no image give null.
     */
    public static Bitmap Bytes2Bitmap(byte[] b) {
        // Reads the whole array from offset 0; a null array throws NullPointerException at
        // b.length.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    private FaceBitmapUtils() {
    }

}
