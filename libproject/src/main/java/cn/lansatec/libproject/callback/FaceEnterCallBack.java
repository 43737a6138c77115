package cn.lansatec.libproject.callback;

/**
 * Description：活体检测,人脸识别回调
 */
public interface FaceEnterCallBack {
    /**
     * Only this callback carries detail, a message string; the others take none.
     */
    void authError(String msg);

    void startDetection();

    void bestFaceInfo(byte[] face);

    void errorDetection();

}
