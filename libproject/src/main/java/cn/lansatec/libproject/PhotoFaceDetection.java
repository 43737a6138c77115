/*
 * Checks a still image for faces. faceDetection decodes the bytes into a Bitmap, passes it to
 * LansatecSDK's image analysis, and reports the face count together with the original bytes and
 * file through FaceDetectionCallBack.
 */
package cn.lansatec.libproject;

import android.content.Context;
import android.graphics.Bitmap;

import cn.lansatec.LansatecSDK;
import cn.lansatec.callback.ImageAnalyCallBack;
import cn.lansatec.jni.FaceInfo;
import cn.lansatec.libproject.util.FaceBitmapUtils;

import java.io.File;

public class PhotoFaceDetection {
    private LansatecSDK lansatecSDK = null;

    public void setFaceDetectionCallBack(FaceDetectionCallBack faceDetectionCallBack) {
        this.faceDetectionCallBack = faceDetectionCallBack;
    }

    private FaceDetectionCallBack faceDetectionCallBack;

    public PhotoFaceDetection(Context context) {
        lansatecSDK = LansatecSDK.getInstance(context);
    }

    public void faceDetection(final byte[] faceData, final File faceFile) {
        Bitmap bitmap = FaceBitmapUtils.Bytes2Bitmap(faceData);
        // Bytes that fail to decode end the call without any callback.
        if (bitmap == null) {
            return;
        }
        lansatecSDK.cwImageAnaly(bitmap, new ImageAnalyCallBack() {
            @Override
            public void analyFaceInfo(FaceInfo[] faceInfos, int faceNum) {
                // Only the count is passed on and the face boxes are dropped. Without a listener,
                // nothing is reported.
                if (faceDetectionCallBack != null) {
                    faceDetectionCallBack.faceInfo(faceNum, faceData, faceFile);
                }

            }
        });
    }

    public interface FaceDetectionCallBack {
        void faceInfo(int faceNum, byte[] faceImg, File faceFile);
    }
}
