package cn.lansatec.jni;

/**
 * Stand-in for the Java face of the native face engine, a vendor's library that can't be had
 * here. It holds no licence key, so every licence is refused and no detector is ever made: each
 * call that takes a detector answers that there is no such detector. It detects no faces.
 */
public class FaceDetTrack {
	/** Returned for every licence: the stand-in can check none. */
	private static final int ERR_LICENCE_REFUSED = -10001;
	/** Returned for every detector handle, since none is ever made. */
	private static final int ERR_NO_SUCH_DETECTOR = -10002;

	private static final FaceDetTrack instance = new FaceDetTrack();

	public static FaceDetTrack getInstance() {
		return instance;
	}

	private FaceDetTrack() {
	}

	public static int cwCreateDetectorFromMem(String licence) {
		return ERR_LICENCE_REFUSED;
	}

	public int cwGetParam(int detector, FaceParam param) {
		return ERR_NO_SUCH_DETECTOR;
	}

	public int cwSetParam(int detector, FaceParam param) {
		return ERR_NO_SUCH_DETECTOR;
	}

	public String cwGetVersionInfo() {
		return "face engine stand-in 1.0";
	}

	public int cwResetLiving(int detector) {
		return ERR_NO_SUCH_DETECTOR;
	}

	public int cwReleaseDetector(int detector) {
		return ERR_NO_SUCH_DETECTOR;
	}

	public static int cwFaceDetectTrack(int detector, byte[] data, int w, int h, int format, int angle, int mirror,
			int op, FaceInfo[] faceInfos) {
		return ERR_NO_SUCH_DETECTOR;
	}
}
