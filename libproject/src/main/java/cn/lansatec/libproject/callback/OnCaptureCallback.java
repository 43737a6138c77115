package cn.lansatec.libproject.callback;

/**
 * With one abstract method, this can be implemented by a lambda.
 */
public interface OnCaptureCallback {

    //获取人脸
    void onCapture(byte[] face);

}
