package cn.lansatec.libproject.callback;

import java.util.HashMap;

/**
 * 识别结果的返回
 */
public interface ResultCallBack {
    /**
     * @param flag       人脸比对结果，true:两张照片为同一人，false:两张照片不是同一人
     * @param face_enter 比对成功的照片
     * */
    void result(boolean flag, boolean isRealFace, String errorMsg, double score, int RSS, byte[] face_enter, HashMap<Integer, byte[]> faceList);
}
