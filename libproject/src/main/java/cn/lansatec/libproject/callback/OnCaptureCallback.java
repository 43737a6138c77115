/*
 * Single-method listener receiving captured face image data as a byte array.
 */
package cn.lansatec.libproject.callback;

public interface OnCaptureCallback {

    //获取人脸
    void onCapture(byte[] face);

}
