/*
 * Runs a liveness check. Once a face sits inside fixed pixel margins, it walks through a
 * caller-given list of action codes, starting each one in LansatecSDK and moving on when the SDK
 * reports that action, and then reads the SDK's best face. The SDK callbacks feed MainHandler,
 * which tracks the sequence in currentStep and totalStep and reports progress, hints, success,
 * failure or timeout to a FaceDetectLiveCallBack. A sequence starts only while currentStep is 0
 * and isStartDetectFace is false, so reset(boolean) must run before the next attempt. cwPause
 * destroys the SDK and cwResume rebuilds it.
 */
package cn.lansatec.libproject;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.lansatec.LansatecSDK;
import cn.lansatec.callback.FaceInfoCallback;
import cn.lansatec.callback.LivessCallBack;
import cn.lansatec.jni.FaceInfo;
import cn.lansatec.libproject.callback.FaceDetectLiveCallBack;
import cn.lansatec.libproject.config.CloudFaceConfig;
import cn.lansatec.libproject.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LansaTecSdkBuilder implements LivessCallBack, FaceInfoCallback {

    private LansatecSDK lansatecSDK;
    private Context context;
    /**
     * Static and shared by every instance of this class. It is separate from the field of the same
     * name in LansaTecBestFaceSdkBuilder.
     */
    public static byte[] bestFaceData;
    private boolean includedFace;
    /**
     * Index of the next action in liveList. It is incremented as each action starts, so it already
     * counts the running one.
     */
    private int currentStep;
    private int totalStep;
    private ArrayList<Integer> liveList;
    private FaceDetectLiveCallBack faceDetectLiveCallBack;
    /**
     * Set once a sequence has been queued. Only reset(boolean) clears it.
     */
    boolean isStartDetectFace;

    private MainHandler mainHandler;

    public void setFaceDetectLiveCallBack(FaceDetectLiveCallBack faceDetectLiveCallBack) {
        this.faceDetectLiveCallBack = faceDetectLiveCallBack;
    }

    /**
     * constructor
     */
    public LansaTecSdkBuilder(Context context, ArrayList<Integer> list) {
        this.context = context;
        //初始化SDK
        lansatecSDK = LansatecSDK.getInstance(context);
        // The liveness level is set before cwInit, and initLansaTecSDK keeps the same order.
        lansatecSDK.cwSetLivessLevel(CloudFaceConfig.liveLevel);
        int initRet = lansatecSDK.cwInit(CloudFaceConfig.licence);
        if (initRet != 0) {
            if (faceDetectLiveCallBack != null) {
                faceDetectLiveCallBack.authError(context.getString(R.string.face_auth_error));
            }
            // A failed init is retried once through initLansaTecSDK, which releases the detector
            // first.
            initLansaTecSDK();
        }
        lansatecSDK.cwFaceInfoCallback(this);
        lansatecSDK.cwLivessInfoCallback(this);
        mainHandler = new MainHandler(context);
        // The handler must exist before initLiveInfo, and the callbacks are registered here, after
        // any retry of init.
        initLiveInfo(list);

    }

    /**
     * Clears the sequence state and drops its queued steps. isCamera true forces a release and
     * re-init, and the callbacks are re-registered in every case.
     */
    public void reset(boolean isCamera) {
        mainHandler.removeCallbacksAndMessages(null);
        bestFaceData = null;
        includedFace = false;
        isStartDetectFace = false;
        currentStep = 0;

        if (lansatecSDK == null || isCamera) {
            initLansaTecSDK();
        }

        lansatecSDK.cwFaceInfoCallback(this);
        lansatecSDK.cwLivessInfoCallback(this);
    }

    /**
     * Releases the detector on the shared instance, reapplies the liveness level and runs cwInit
     * again. It returns the cwInit result, which reset and the constructor ignore.
     */
    private int initLansaTecSDK() {
        lansatecSDK = LansatecSDK.getInstance(context);
        lansatecSDK.cwReleaseDetector();
        lansatecSDK.cwSetLivessLevel(CloudFaceConfig.liveLevel);
        int ret = lansatecSDK.cwInit(CloudFaceConfig.licence);

        return ret;
    }

    /**
     * A null list reports an authorization error and returns early, leaving liveList and totalStep
     * unchanged. A list of two action codes gives totalStep 2 and restarts at index 0.
     */
    private void initLiveInfo(ArrayList<Integer> list) {
        if (list == null) {
            if (faceDetectLiveCallBack != null) {
                faceDetectLiveCallBack.authError(context.getString(R.string.face_auth_error));
            }
            return;
        }
        liveList = list;
        currentStep = 0;
        totalStep = liveList.size();
    }

    /**
     * 获取最佳人脸
     */
    public byte[] getBestFace() {
        bestFaceData = lansatecSDK.cwGetBestFace();
        return bestFaceData;
    }

    @Override
    public void detectFaceInfo(FaceInfo[] faceInfos, int faceNum) {
        if (faceNum > 0) {
            // Fixed pixel margins. They equal the fractions in LansaTecBestFaceSdkBuilder for a
            // height of 480 and a width of 640: 480 * 0.15 = 72, 480 * 0.05 = 24, 480 * 0.85 =
            // 408, 640 * 0.87 = 556.8.
            boolean insideLeft = faceInfos[0].x > 72;
            boolean insideTop = faceInfos[0].y > 24;
            boolean insideRight = (faceInfos[0].x + faceInfos[0].width) < 408;
            boolean insideBottom = (faceInfos[0].y + faceInfos[0].height) < 556.8;
            //人脸位置过滤
            if (currentStep == 0 && insideLeft && insideTop && insideRight && insideBottom && !isStartDetectFace) {
                includedFace = true;
                isStartDetectFace = true;
                mainHandler.sendEmptyMessageDelayed(CloudFaceConfig.START_DISCERN, CloudFaceConfig.REST_DETECTION_TIME);
            } else {
                includedFace = false;
                bestFaceData = null;
            }
        } else {
            includedFace = false;
            bestFaceData = null;
        }
    }


    @Override
    public void detectLivess(int liveType, byte[] faceData) {
        LogUtils.LOGI("FACEFACE", "检测回调。。。。。。");
        // Liveness is stopped before branching. Any type outside 700 to 705 therefore ends the
        // current action without advancing, and only DISCERN_TIMER can still end the attempt.
        lansatecSDK.cwStopLivess();
        switch (liveType) {
            case 700:
                doNextStep();
                break;
            case 701:
                LogUtils.LOGI("FACEFACE", "检测到眨眼。。。。。。");
                doNextStep();
                break;
            case 702:
                doNextStep();
                break;
            case 703:
                doNextStep();
                break;
            case 704:
                doNextStep();
                break;
            case 705:
                doNextStep();
                break;
            default:
                break;
        }

    }

    @Override
    public void OnActionNotStandard(int actionType) {
        // The action type travels in arg1 so that the callback runs on the handler thread.
        mainHandler.obtainMessage(CloudFaceConfig.DISCERN_TIPS, actionType, 0).sendToTarget();
    }

    public class MainHandler extends Handler {
        private final WeakReference<Context> mActivity;

        public MainHandler(Context activity) {
            this.mActivity = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Context activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {

                case CloudFaceConfig.START_DISCERN:
                    if (faceDetectLiveCallBack != null) {
                        faceDetectLiveCallBack.startDiscern();
                    }
                    // The same constant serves as both the message code and its delay in
                    // milliseconds. This timer bounds the whole sequence.
                    mainHandler.sendEmptyMessageDelayed(CloudFaceConfig.DISCERN_TIMER, CloudFaceConfig.DISCERN_TIMER);
                    // With currentStep at 0, a non-empty list queues the first action. An empty
                    // list, where totalStep is 0, goes straight to END_DISCERN.
                    doNextStep();

                    LogUtils.LOGI("FACEFACE", "开始检测。。。。。。");
                    break;

                case CloudFaceConfig.NEXT_DISCERN:
                    if (currentStep >= liveList.size()) {
                        return;
                    }
                    int type = liveList.get(currentStep);
                    if (faceDetectLiveCallBack != null) {
                        faceDetectLiveCallBack.detectLive(type);
                    }
                    // The SDK's best face is cleared only before the first action, not between
                    // actions.
                    if (currentStep == 0) {
                        clearBestFace();
                    }
                    startLivessDetect(type);
                    LogUtils.LOGI("FACEFACE", "请眨眼。。。。。。");
                    // Trace for the list [1004, 1000]: START_DISCERN queues NEXT_DISCERN, which
                    // starts 1004 and sets currentStep to 1. The report for 1004 queues
                    // NEXT_DISCERN, which starts 1000 and sets currentStep to 2. The next report
                    // finds 2 == 2 and queues END_DISCERN.
                    currentStep++;

                    break;
                case CloudFaceConfig.END_DISCERN:
                    getBestFace();
                    if (faceDetectLiveCallBack != null && bestFaceData != null) {
                        // The null check applies to the first read. The array passed on comes from
                        // a second cwGetBestFace call.
                        faceDetectLiveCallBack.successDiscern(getBestFace());
                    } else {
                        if (faceDetectLiveCallBack != null) {
                            faceDetectLiveCallBack.errorDiscern();
                        }
                    }
                    // Removing the timer keeps a timeout from being reported after the result.
                    mainHandler.removeMessages(CloudFaceConfig.DISCERN_TIMER);
                    LogUtils.LOGI("FACEFACE", "对比结束。。。。。。");

                    break;
                case CloudFaceConfig.DISCERN_TIPS:
                    if (faceDetectLiveCallBack != null) {
                        faceDetectLiveCallBack.OnActionNotStandard(msg.arg1);
                    }
                    break;
                case CloudFaceConfig.DISCERN_TIMER:
                    // The timeout acts only while no best face has been stored, and it also stops
                    // any running action.
                    if (faceDetectLiveCallBack != null && bestFaceData == null) {
                        lansatecSDK.cwStopLivess();
                        faceDetectLiveCallBack.discernTimeOut();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void clearBestFace() {
        lansatecSDK.cwClearBestFace();
    }

    private void doNextStep() {
        // Because currentStep is incremented when an action starts, equality means the last action
        // has just been reported.
        if (totalStep == currentStep) {
            mainHandler.sendEmptyMessageDelayed(CloudFaceConfig.END_DISCERN, CloudFaceConfig.NEXT_DELAY_TIME);
        } else {
            mainHandler.sendEmptyMessageDelayed(CloudFaceConfig.NEXT_DISCERN, CloudFaceConfig.NEXT_DELAY_TIME);
        }
    }

    private void startLivessDetect(int type) {
        // Only codes 1000 to 1005 start an action. Any other code is still announced through
        // detectLive, but nothing is started here.
        switch (type) {
            case 1000:
                lansatecSDK.cwStartLivess(type);
                LogUtils.LOGI("FACEFACE", "通知已经开启左摇头");
                break;
            case 1001:
                lansatecSDK.cwStartLivess(type);
                LogUtils.LOGI("FACEFACE", "通知已经开启右摇头");

                break;
            case 1002:
                lansatecSDK.cwStartLivess(type);
                LogUtils.LOGI("FACEFACE", "通知已经开启抬头");

                break;
            case 1003:
                lansatecSDK.cwStartLivess(type);
                LogUtils.LOGI("FACEFACE", "通知已经开启点头");

                break;
            case 1004:
                lansatecSDK.cwStartLivess(type);
                LogUtils.LOGI("FACEFACE", "通知已经开启眨眼");

                break;
            case 1005:
                lansatecSDK.cwStartLivess(type);
                LogUtils.LOGI("FACEFACE", "通知已经开启张嘴");

                break;

        }
    }

    public void cwResume() {
        // Passing true forces a release and re-init, which cwPause needs because it destroyed the
        // SDK.
        reset(true);
    }

    public void cwPause() {
        // Drops the queued steps and destroys the SDK. cwResume rebuilds it through reset(true).
        mainHandler.removeCallbacksAndMessages(null);
        lansatecSDK.cwDestory();

    }

    public void cwDestroy() {
        // In this class it performs the same steps as cwPause.
        mainHandler.removeCallbacksAndMessages(null);
        lansatecSDK.cwDestory();

    }


}
