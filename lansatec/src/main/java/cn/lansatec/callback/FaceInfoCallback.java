/*
 * Receives each frame's faces; the SDK passes its own static faceInfos array, not a copy.
 */
package cn.lansatec.callback;

import cn.lansatec.jni.FaceInfo;

/**
 * 每帧检测到的人脸信息
 */
public interface FaceInfoCallback {
	void detectFaceInfo(FaceInfo[] faceInfos, int faceNum);
}
