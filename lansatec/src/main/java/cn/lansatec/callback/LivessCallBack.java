/*
 * Receives each passed liveness action with its face bytes, and the type of each badly performed
 * action.
 */
package cn.lansatec.callback;

/**
 * 活体动作结果与动作不标准提示
 */
public interface LivessCallBack {
	void detectLivess(int liveType, byte[] faceData);

	void OnActionNotStandard(int actionType);
}
