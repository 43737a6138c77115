/*
 * Waits for a face to sit inside a central frame region, then, after two timed delays, captures
 * one realtime face image from LansatecSDK and hands it to a FaceEnterCallBack. Face boxes arrive
 * through detectFaceInfo, which queues the first step on MainHandler. The handler runs the later
 * steps and stores the image in the static bestFaceData. The startGetFace flag lets only one
 * capture start per cycle, and only a handled RESET_DETECTION clears it, so reset() must be called
 * before another capture can begin.
 */
package cn.lansatec.libproject;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.lansatec.LansatecSDK;
import cn.lansatec.callback.FaceInfoCallback;
import cn.lansatec.callback.LivessCallBack;
import cn.lansatec.jni.FaceInfo;
import cn.lansatec.libproject.callback.FaceEnterCallBack;
import cn.lansatec.libproject.config.CloudFaceConfig;
import cn.lansatec.libproject.util.LogUtils;

import java.lang.ref.WeakReference;

public class LansaTecBestFaceSdkBuilder implements LivessCallBack, FaceInfoCallback {
    private LansatecSDK lansatecSDK;
    private Context context;
    /**
     * Static, so every instance of this class reads and writes the same array. It holds the last
     * captured image, or null after a reset or pause.
     */
    public static byte[] bestFaceData;
    /**
     * True once a capture has been queued. While it is set, detectFaceInfo queues nothing.
     */
    private boolean startGetFace;
    private boolean includedFace;
    private MainHandler mainHandler;
    private FaceEnterCallBack faceEnterCallBack;

    public void setFaceEnterCallBack(FaceEnterCallBack faceEnterCallBack) {
        this.faceEnterCallBack = faceEnterCallBack;
    }

    /**
     * constructor
     */
    public LansaTecBestFaceSdkBuilder(Context context) {
        this.context = context;
        // 初始化SDK
        lansatecSDK = LansatecSDK.getInstance(context);
        // A non-zero result is reported as an authorization error, but the callbacks and the
        // handler are still set up either way.
        int initRet = lansatecSDK.cwInit(CloudFaceConfig.licence);
        lansatecSDK.cwFaceInfoCallback(this);
        lansatecSDK.cwLivessInfoCallback(this);
        // The no-argument Handler constructor binds to the Looper of the constructing thread. The
        // builder must therefore be created on a thread that has one, and every handler step runs
        // there.
        mainHandler = new MainHandler(context);
        if (initRet != 0) {
            if (faceEnterCallBack != null) {
                faceEnterCallBack.authError(context.getString(R.string.face_auth_error));
            }
        }
        // These settings are applied after cwInit here, whereas LansaTecSdkBuilder sets its
        // liveness level before cwInit.
        lansatecSDK.cwSetLivessLevel(0);
        lansatecSDK.setOperator(4086);
    }

    public void reset() {
        if (mainHandler != null) {
            // The flags are cleared on the handler thread rather than here. Delayed steps that are
            // already queued are not removed and still run afterwards.
            mainHandler.obtainMessage(CloudFaceConfig.RESET_DETECTION, CloudFaceConfig.RESET_DETECTION).sendToTarget();
        }
    }

    public void onPause() {
        // Queued steps are dropped. Setting both flags stops detectFaceInfo from starting a new
        // capture until reset() queues 102.
        mainHandler.removeCallbacksAndMessages(null);
        includedFace = true;
        startGetFace = true;
        bestFaceData = null;
    }

    /**
     * 获取最佳人脸
     */
    public void getBestFace() {
        bestFaceData = lansatecSDK.cwGetRealtimeFace();
    }

    @Override
    public void detectFaceInfo(FaceInfo[] faceInfos, int faceNum) {

        // The left, top and right bounds scale with the camera height, and the bottom bound scales
        // with the width. For a height of 720 and a width of 1280 the box must satisfy x > 108, y
        // > 36, x + width < 612 and y + height < 1113.6.
        if (faceNum > 0) {
            boolean insideLeft = faceInfos[0].x > CloudFaceConfig.getInstance().getCameraSize().getHeight() * 0.15;
            boolean insideTop = faceInfos[0].y > CloudFaceConfig.getInstance().getCameraSize().getHeight() * 0.05;
            boolean insideRight = (faceInfos[0].x + faceInfos[0].width) < CloudFaceConfig.getInstance().getCameraSize().getHeight() * 0.85;
            boolean insideBottom = (faceInfos[0].y + faceInfos[0].height) < CloudFaceConfig.getInstance().getCameraSize().getWidth() * 0.87;
            if (insideLeft && insideTop && insideRight && insideBottom) {
                includedFace = true;
                // Only the first in-frame face of a cycle queues START_DETECTION. Later frames
                // find startGetFace set and do nothing.
                if (!startGetFace && mainHandler != null) {
                    mainHandler.sendEmptyMessageDelayed(CloudFaceConfig.START_DETECTION, CloudFaceConfig.BEST_LAY_TIME);
                    startGetFace = true;
                    LogUtils.LOGI("FACEFACE", "开始获取.....");
                }
            }

        }
    }

    @Override
    public void detectLivess(int liveType, byte[] faceData) {

    }

    @Override
    public void OnActionNotStandard(int actionType) {

    }

    public class MainHandler extends Handler {

        private final WeakReference<Context> mActivity;

        public MainHandler(Context activity) {
            this.mActivity = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the context has been garbage collected, every message is dropped unhandled.
            Context activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case CloudFaceConfig.START_DETECTION:
                    if (faceEnterCallBack != null) {
                        faceEnterCallBack.startDetection();
                        LogUtils.LOGI("FACEFACE", "开始获取.....");
                        // The capture is queued only when a callback is set, so without one the
                        // cycle stops here with startGetFace still true.
                        mainHandler.sendEmptyMessageDelayed(CloudFaceConfig.START_GET_BEST_FACED, CloudFaceConfig.NEXT_BEST_FACE_DELAY_TIME);

                    }
                    break;
                case CloudFaceConfig.RESET_DETECTION:
                    bestFaceData = null;
                    includedFace = false;
                    startGetFace = false;
                    break;
                case CloudFaceConfig.START_GET_BEST_FACED:
                    // cwGetRealtimeFace fills bestFaceData, and an empty array is treated the same
                    // as null.
                    getBestFace();
                    if (bestFaceData != null && bestFaceData.length != 0) {
                        if (faceEnterCallBack != null) {
                            // Clearing the queue before delivery keeps any remaining step from
                            // running after the image is handed over.
                            mainHandler.removeCallbacksAndMessages(null);
                            faceEnterCallBack.bestFaceInfo(bestFaceData);
                            LogUtils.LOGI("FACEFACE", "获取成功.....");
                        }
                    } else {
                        if (faceEnterCallBack != null) {
                            // Neither outcome clears startGetFace, so a new capture waits for
                            // reset() in both cases.
                            faceEnterCallBack.errorDetection();
                        }
                        LogUtils.LOGI("FACEFACE", "获取失败为空.....");

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public void cwDestroy() {
        // Unlike onPause, this also destroys the SDK. Queued steps are dropped first so that none
        // reaches it afterwards.
        mainHandler.removeCallbacksAndMessages(null);
        lansatecSDK.cwDestory();
    }


}
