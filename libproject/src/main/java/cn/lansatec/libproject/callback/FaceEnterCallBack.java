/*
 * Listener for authorization errors, detection start or failure, and best-face image bytes.
 */
package cn.lansatec.libproject.callback;

/**
 * Description：活体检测,人脸识别回调
 */
public interface FaceEnterCallBack {
    void authError(String msg);

    void startDetection();

    void bestFaceInfo(byte[] face);

    void errorDetection();

}
