/*
 * Holds face recognition settings: static tuning values that callers may change at runtime
 * (licence, liveness level, face score threshold, delays in milliseconds), fixed integer codes 101
 * to 107, and one lazily created instance that carries the camera preview size.
 */
package cn.lansatec.libproject.config;

import android.util.Size;

/**
 * Description：人脸识别配置文件
 */
public class CloudFaceConfig {
    public static String licence = "YOUR_LICENCE";

    //活体检测等级
    public static int liveLevel = 1;

    //人脸分值
    public static float yuz = 0.7f;

    //采集最佳人脸停留时间
    public static long BEST_LAY_TIME = 2000L;

    //每帧人脸识别结果之间休眠时间
    public static long REST_DETECTION_TIME = 1000L;

    //识别完成人脸识别之间延时时间
    public static long NEXT_DELAY_TIME = 1000L;

    public static final int START_DETECTION = 101;

    public static final int RESET_DETECTION = 102;

    public static final int START_GET_BEST_FACED = 103;

    public static final int START_DISCERN = 104;

    public static final int NEXT_DISCERN = 105;

    public static final int END_DISCERN = 106;

    public static final int DISCERN_TIPS = 107;

    //识别超时时长
    public static final int DISCERN_TIMER = 20 * 1000;

    public static long NEXT_BEST_FACE_DELAY_TIME = 1000;

    public Size getCameraSize() {
        return cameraSize;
    }

    /**
     * Null is ignored, so the stored size is never null.
     */
    public void setCameraSize(Size size) {
        if (size != null) {
            this.cameraSize = size;
        }
    }

    /**
     * Defaults to 640 by 480, taken from Contants.
     */
    private Size cameraSize = new Size(Contants.PREVIEW_W, Contants.PREVIEW_H);

    /**
     * Volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile CloudFaceConfig sInstance;

    public static CloudFaceConfig getInstance() {

        if (sInstance == null) {
            synchronized (CloudFaceConfig.class) {
                // Checked again under the lock so that two racing threads create only one
                // instance.
                if (sInstance == null) {
                    sInstance = new CloudFaceConfig();
                }
            }
        }
        return sInstance;
    }

    private CloudFaceConfig() {
    }

}
