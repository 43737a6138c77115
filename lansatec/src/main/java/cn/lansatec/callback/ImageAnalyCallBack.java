/*
 * Receives the faces found in one still image, apart from the per-frame callback.
 */
package cn.lansatec.callback;

import cn.lansatec.jni.FaceInfo;

/**
 * 图片分析结果
 */
public interface ImageAnalyCallBack {
	void analyFaceInfo(FaceInfo[] faceInfos, int faceNum);
}
