package cn.lansatec.libproject.callback;

/**
 * Description：活体检测,人脸识别回调
 */
public interface FaceDetectLiveCallBack {
    //人脸检测成功
    void startDiscern();

    //活体检测成功
    void detectLive(int type);

    //人脸识别成功
    void successDiscern(byte[] image);

    //人脸识别错误
    void errorDiscern();

    //动作不标准
    void OnActionNotStandard(int type);

    //授权错误
    void authError(String msg);

    //识别超时
    void discernTimeOut();
}
