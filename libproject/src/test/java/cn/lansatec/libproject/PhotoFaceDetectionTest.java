/*
 * Checks that PhotoFaceDetection reports a face count for decodable bytes, handing back the same
 * array and File it was given, and stays silent for bytes that decode to no image.
 */
package cn.lansatec.libproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics decode as a device does: bytes that are no image give no bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFaceDetectionTest {

    @Test
    public void imageReportsItsFaceCountWithTheSameBytesAndFile_otherBytesReportNothing() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64 x 64 PNG; the quality argument is ignored for lossless PNG.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] image = png.toByteArray();
        // The File is only passed through and need not exist.
        File file = new File("face.png");
        List<Object[]> calls = new ArrayList<>();
        PhotoFaceDetection detection = new PhotoFaceDetection(RuntimeEnvironment.getApplication());
        detection.setFaceDetectionCallBack((faceNum, faceImg, faceFile) -> calls.add(new Object[]{faceNum, faceImg, faceFile}));

        detection.faceDetection(image, file);
        // The callback has run by the time faceDetection returns, and the blank image gives a
        // count of 0.
        assertEquals(1, calls.size());
        assertEquals(0, calls.get(0)[0]);
        assertSame(image, calls.get(0)[1]);
        assertSame(file, calls.get(0)[2]);

        // These bytes decode to null, so no second call is made.
        detection.faceDetection("no image".getBytes(), file);
        assertEquals(1, calls.size());
    }
}
