/*
 * Wraps a native face detection and tracking library for a camera preview: it creates and
 * configures a detector, runs detection on a background worker thread, checks requested liveness
 * actions and keeps the best frontal face seen. cwInit must be called first, since it creates the
 * detector handle, sets its parameters and starts the worker; cwDestory stops the worker, which
 * then releases the detector. Frames enter through cwPushFrame, which stores the latest frame and
 * wakes the worker, and the worker runs detection, quality and attack checks, action checks and
 * best-face tracking in that order. lockPreview guards the frame and the static faceInfos array
 * that the native call fills, so single-image detections and crops on caller threads never overlap
 * the worker. Results reach the caller through FaceInfoCallback, LivessCallBack and JPEG byte
 * arrays of cropped faces.
 */
package cn.lansatec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Process;

import cn.lansatec.callback.FaceInfoCallback;
import cn.lansatec.callback.ImageAnalyCallBack;
import cn.lansatec.callback.LivessCallBack;
import cn.lansatec.jni.FaceDetTrack;
import cn.lansatec.jni.FaceInfo;
import cn.lansatec.jni.FaceParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LansatecSDK {
	private static final String TAG = "yc_LansatecSDK";

	/**
	 * Converts raw YUV bytes to a Bitmap by compressing the whole frame to JPEG at the given
	 * quality and decoding that JPEG. Any failure is logged and yields null, so callers must
	 * handle a null bitmap.
	 */
	private Bitmap yuv2Img(byte[] data, int format, int w, int h, int quality) {
		long l = System.currentTimeMillis();
		Bitmap bitmap = null;
		YuvImage image;
		ByteArrayOutputStream stream;
		try {
			image = new YuvImage(data, format, w, h, null);
			if (image != null) {
				stream = new ByteArrayOutputStream();
				image.compressToJpeg(new Rect(0, 0, w, h), quality, stream);
				bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
				stream.close();
			}
		} catch (Exception e) {
			TestLog.netE(TAG, "yuv2Img异常:" + e.getMessage());
		}
		TestLog.netE(TAG, "yuv2Img" + (System.currentTimeMillis() - l));

		return bitmap;
	}

	static LansatecSDK lansatecSDK;

	/**
	 * Creates the single instance on first call and returns that same instance afterwards.
	 */
	public static LansatecSDK getInstance(Context mContext) {
		if (lansatecSDK == null) {
			lansatecSDK = new LansatecSDK();
		}
		return lansatecSDK;
	}

	private LansatecSDK() {
		// pDetector stays 0 until cwInit stores the handle returned by the native create call.
		faceDetTrack = FaceDetTrack.getInstance();
	}

	int pDetector;
	FaceDetTrack faceDetTrack;

	public int cwGetParam(FaceParam param) {
		int sfRet = faceDetTrack.cwGetParam(pDetector, param);
		// abs maps a native result of 0 to 0 and any other value to its absolute value.
		return abs("cwGetParam", sfRet);
	}

	public int cwsetParam(FaceParam param) {
		int sfRet = faceDetTrack.cwSetParam(pDetector, param);
		return abs("cwsetParam", sfRet);

	}

	public String cwGetVersionInfo() {
		return faceDetTrack.cwGetVersionInfo();
	}

	/**
	 * Returns 0 on success or the absolute value of a negative handle. Parameters are read,
	 * changed and written back, so the detector's other fields keep their current values; only a
	 * valid handle starts the worker thread.
	 */
	public int cwInit(String licence) {
		int ret = -1;
		TestLog.netE(TAG, "cwInit  cwCreateDetectorFromMem ");
		// 1.初始化特征检测模型
		pDetector = FaceDetTrack.cwCreateDetectorFromMem(licence);
		int cpuNum = Runtime.getRuntime().availableProcessors();
		TestLog.netE(TAG, "cwInit  cpuNum=" + cpuNum);
		// 2.设置检测库参数
		FaceParam param = new FaceParam();

		cwGetParam(param);
		param.nCpuCores = cpuNum;
		param.minTrackedKeyptScore = 0.5f;
		param.perfmonLevel = 1;
		cwsetParam(param);
		if (pDetector < 0) {
			ret = abs("cwInit", pDetector);
		} else {
			ret = 0;
		}
		if (ret == 0) {
			cwStart();
		}
		return ret;
	}

	// 重置检测库内部的检测和活体的状态
	public int cwResetLiving() {
		int sfRet = faceDetTrack.cwResetLiving(pDetector);
		TestLog.netE(TAG, "cwResetDetTrack ret=" + sfRet);
		return abs("cwResetDetTrack", sfRet);
	}

	/**
	 * Clearing both callbacks before cwStop means the worker's final zero-face report finds no
	 * face-info callback when it exits.
	 */
	public int cwDestory() {
		faceInfoCallback = null;
		livessCallBack = null;
		cwStop();
		return 0;
	}

	public void cwClearBestFace() {
		// A score of -1 lets the next frontal face of any score replace the stored best face in
		// doBestFace.
		bestFaceScore = -1;
	}

	public byte[] cwGetBestFace() {
		TestLog.netE(TAG, "cwGetBestFace");
		long start = System.currentTimeMillis();
		Bitmap faceBmp = null;
		// As in cwGetRealtimeFace, the worker can't replace the best face during the crop.
		synchronized (lockPreview) {
			try {
				Bitmap bmp = yuv2Img(bestFaceFrame, ImageFormat.NV21, frameW, frameH, 80);
				// Cropping uses the detector's coordinates on the rotated bitmap, so they must share
				// the orientation that rotateImage produces.
				Bitmap rotatedFaceBmp = rotateImage(bmp);

				int imageH = rotatedFaceBmp.getHeight();
				int imageW = rotatedFaceBmp.getWidth();

				// The best-face rectangle is copied in doBestFace together with the frame it came
				// from.
				int sx = bestFaceWidth;
				int sy = bestFaceHeight;

				// The crop starts a quarter of the face width to the left and half the face height
				// above, clamped at 0; with width 200 and x 300, x becomes 250.
				int x = bestFaceX - sx / 4 > 0 ? bestFaceX - sx / 4 : 0;

				int y = bestFaceY - sy / 2 > 0 ? bestFaceY - sy / 2 : 0;
				// The crop is 1.5 times the face width and 2 times its height, reduced by getScale
				// until it fits inside the rotated image.
				double glx = 1.5;
				double glh = 2;
				glx = getScale(x, bestFaceWidth, imageW, glx);
				glh = getScale(y, bestFaceHeight, imageH, glh);
				sx = (int) (bestFaceWidth * glx);
				sy = (int) (bestFaceHeight * glh);
				faceBmp = Bitmap.createBitmap(rotatedFaceBmp, x, y, sx, sy);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		TestLog.netE("2222", "cwGetBestFace" + (System.currentTimeMillis() - start));
		// If no best frame is stored, the conversion returns null, the rotation throws, the
		// exception is caught and null is returned here.
		return bitmapToByte(faceBmp, CompressFormat.JPEG);

	}

	public byte[] cwGetRealtimeFace() {
		TestLog.netE(TAG, "cwGetRealtimeFace");
		long start = System.currentTimeMillis();
		Bitmap faceBmp = null;
		// The worker holds lockPreview while it detects, so the frame and faces stay together
		// during the crop. With no face, there is nothing to crop.
		synchronized (lockPreview) {
			if (faceNum == 0) {
				return null;
			}
			try {
				Bitmap bmp = yuv2Img(mFrame, ImageFormat.NV21, frameW, frameH, 80);
				Bitmap rotatedFaceBmp = rotateImage(bmp);

				int imageH = rotatedFaceBmp.getHeight();
				int imageW = rotatedFaceBmp.getWidth();

				int sx = faceInfos[0].width;
				int sy = faceInfos[0].height;

				int x = faceInfos[0].x - sx / 4 > 0 ? faceInfos[0].x - sx / 4 : 0;

				int y = faceInfos[0].y - sy / 2 > 0 ? faceInfos[0].y - sy / 2 : 0;
				double glx = 1.5;
				double glh = 2;
				glx = getScale(x, faceInfos[0].width, imageW, glx);
				glh = getScale(y, faceInfos[0].height, imageH, glh);
				sx = (int) (faceInfos[0].width * glx);
				sy = (int) (faceInfos[0].height * glh);
				faceBmp = Bitmap.createBitmap(rotatedFaceBmp, x, y, sx, sy);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		TestLog.netE("2222", "cwGetRealtimeFace" + (System.currentTimeMillis() - start));
		return bitmapToByte(faceBmp, CompressFormat.JPEG);

	}

	/**
	 * Writes the bitmap as a JPEG file at the given path; I/O errors are printed and not rethrown.
	 */
	private static void saveJpeg(Bitmap bitmap, String filePath, int quality) {

		File file = new File(filePath);
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mirrors and rotates according to the camera model from the last cwPushFrame; models 2 and 4
	 * rotate by 90 degrees, and those are the models that cwPushFrame gives frameAngle 3.
	 */
	private Bitmap rotateImage(Bitmap bitmap) {
		// 旋转图片
		long s = System.currentTimeMillis();
		Matrix matrix = new Matrix();
		switch (cameraType) {
		case 1:
			// 前摄
			// 水平翻转
			matrix.postScale(-1, 1);
			break;
		case 2:
			// 前摄
			// 水平翻转
			matrix.postScale(-1, 1);
			// 旋转90°
			matrix.postRotate(90f);
			break;

		case 3:
			// 后摄
			break;
		case 4:
			// 后摄
			matrix.postRotate(90);
			break;

		default:
			break;
		}
		// The filter flag smooths pixels when the matrix transforms them; with an identity matrix
		// the result has the source's size.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		TestLog.netE("2222", "rotateImage" + (System.currentTimeMillis() - s));
		return resizedBitmap;

	}

	/**
	 * livessType holds the requested action code 1000 to 1005; it is set to 0 once the action is
	 * seen and -1 by cwStopLivess, and neither value matches a case in dolivess.
	 */
	private LivessCallBack livessCallBack;
	private int livessType;
	private FaceInfoCallback faceInfoCallback;
	/**
	 * livessLevel selects how strict checks are: 1 mutes the no-face report, 2 reports four attack
	 * values and 3 reports any attack below -1 plus contrary motions.
	 */
	int livessLevel;

	public void cwSetLivessLevel(int type) {
		livessLevel = type;
	}

	/**
	 * Each action type from 1000 to 1005 sets the same detector operation value, which
	 * processVideoFrame passes on every later frame; other types leave op unchanged.
	 */
	public void cwStartLivess(int type) {
		TestLog.netd(TAG, "StartLivess=" + type);
		livessType = type;

		switch (type) {
		case 1000:
			op = 4082;
			break;
		case 1001:
			op = 4082;
			break;
		case 1002:
			op = 4082;
			break;

		case 1003:
			op = 4082;
			break;
		case 1004:
			op = 4082;
			break;
		case 1005:
			op = 4082;
			break;
		}
	}

	public void cwStopLivess() {
		livessType = -1;
	}

	public void cwLivessInfoCallback(LivessCallBack livessCallBack) {
		this.livessCallBack = livessCallBack;

	}

	public void cwFaceInfoCallback(FaceInfoCallback faceInfoCallback) {
		this.faceInfoCallback = faceInfoCallback;

	}

	/**
	 * The bitmap is passed as JPEG bytes with its own dimensions, with no angle, mirror or
	 * operation flags. The callback runs inside the lock, so the worker waits until it returns.
	 */
	public void cwImageAnaly(Bitmap bit, final ImageAnalyCallBack call) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bit.compress(CompressFormat.JPEG, 100, baos);
		byte[] buf = baos.toByteArray();
		// The worker detects while holding lockPreview, so the detector and faceInfos serve one
		// call at a time.
		synchronized (lockPreview) {
			faceNum = 0;
			// 格式 6：JPG
			faceNum = cwFaceDetectTrack(buf, bit.getWidth(), bit.getHeight(), 6, 0, 0, 0);
			TestLog.netd(TAG, "cwImageAnaly faceNum=" + faceNum);
			if (call != null) {
				call.analyFaceInfo(faceInfos, faceNum);
			}
		}

	}

	/**
	 * Compression quality is fixed at 80, whatever the caller's source quality was.
	 */
	private static byte[] bitmapToByte(Bitmap b, CompressFormat form) {
		long start = System.currentTimeMillis();
		if (b == null) {
			return null;
		} else {
			// 将Bitmap转换成字节数组
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			b.compress(form, 80, o);
			byte[] data = o.toByteArray();
			TestLog.netE("2222", "bitmapToByte" + (System.currentTimeMillis() - start));
			return data;
		}
	}

	public Bitmap cwGetIDFaceImage(Bitmap bit) {
		long start = System.currentTimeMillis();
		Bitmap bmp;
		// As in cwImageAnaly, detection and the crop run while the worker waits.
		synchronized (lockPreview) {
			bmp = cwGetIDFaceImage(bit, 0);
		}
		TestLog.netE("2222", "cwGetIDFaceImage" + (System.currentTimeMillis() - start));
		return bmp;
	}

	/**
	 * Unlike the camera crops, this crops the caller's bitmap directly with no rotation, using the
	 * same margins and getScale fit. It returns null when no face is found, and callers must hold
	 * lockPreview.
	 */
	private Bitmap cwGetIDFaceImage(Bitmap bit, int angle) {
		Bitmap tarBitmap = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bit.compress(CompressFormat.JPEG, 95, baos);
		byte[] buf = baos.toByteArray();
		faceNum = 0;
		faceNum = cwFaceDetectTrack(buf, bit.getWidth(), bit.getHeight(), 6, angle, 0, 0);
		TestLog.netd(TAG, "cwGetIDFaceImage faceNum=" + faceNum);

		if (faceNum > 0) {
			int imageH = bit.getHeight();
			int imageW = bit.getWidth();

			// 使用本图中检测到的人脸位置裁剪
			int sx = faceInfos[0].width;
			int sy = faceInfos[0].height;

			int x = faceInfos[0].x - sx / 4 > 0 ? faceInfos[0].x - sx / 4 : 0;

			int y = faceInfos[0].y - sy / 2 > 0 ? faceInfos[0].y - sy / 2 : 0;
			double glx = 1.5;
			double glh = 2;
			glx = getScale(x, faceInfos[0].width, imageW, glx);
			glh = getScale(y, faceInfos[0].height, imageH, glh);
			sx = (int) (faceInfos[0].width * glx);
			sy = (int) (faceInfos[0].height * glh);
			tarBitmap = Bitmap.createBitmap(bit, x, y, sx, sy);
		}
		return tarBitmap;
	}

	// 缩小比例直到裁剪区域不超出图像边界
	double getScale(int start, int len, int totalLen, double gl) {
		while (start + len * gl > totalLen) {
			gl -= 0.1;
		}
		return gl;

	}

	private Thread videoThread = null;
	/**
	 * bDetecting is the worker loop's run flag: cwStart sets it and cwStop clears it before
	 * notifying.
	 */
	private boolean bDetecting = false;
	private byte[] mFrame; // 人脸采集图像数据
	/**
	 * lockPreview guards mFrame, faceNum, faceInfos and the best-face fields across the worker and
	 * caller threads, and is also the monitor the worker waits on.
	 */
	private Object lockPreview = new Object();
	int frameFormat;
	private int frameW;
	private int frameH;
	private int frameAngle;
	private int frameMirror;
	private int cameraType;

	/**
	 * The value is passed to every detection the worker runs until changed here or by
	 * cwStartLivess.
	 */
	public void setOperator(int op) {
		this.op = op;
	}

	int op = 2066;

	/**
	 * Resets best-face state before starting; a second call while a worker exists only sets the
	 * flag and starts no new thread.
	 */
	private int cwStart() {
		bestFaceScore = -1;
		bestFaceFrame = null;
		bDetecting = true;
		if (null == videoThread) {
			TestLog.netd(TAG, "cwStar null == videoThread");
			videoThread = new Thread(new DetectionRunnable());
			videoThread.start();
		} else {
			TestLog.netd(TAG, "cwStart null != videoThread");
		}
		return 0;
	}

	/**
	 * bDetecting is cleared before the notify, so the woken worker, or one that had not yet waited,
	 * skips processing, leaves its loop and releases the detector. join() makes that release
	 * finish before this returns.
	 */
	private int cwStop() {
		bestFaceScore = -1;
		bestFaceFrame = null;
		bDetecting = false;
		TestLog.netd(TAG, "cwStop videoThread:" + videoThread + "bDetecting:" + bDetecting);
		if (null != videoThread && !bDetecting) {
			try {
				synchronized (lockPreview) {
					lockPreview.notify();
				}
				videoThread.join();
				videoThread = null;
				TestLog.netd(TAG, "cwStop videoThread null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Dimensions, format and camera model apply to the frame being pushed; an unknown model leaves
	 * the previous angle and mirror values in place. Only the reference is stored, and a notify
	 * sent while the worker is busy is lost, so the worker handles only the newest frame at its
	 * next wake and skips any frame pushed between.
	 */
	public void cwPushFrame(byte[] frame, int w, int h, int format, int model) {
		frameW = w;
		frameH = h;
		frameFormat = format;
		cameraType = model;
		switch (model) {
		case 1:
			// 前摄
			frameAngle = 0;
			frameMirror = 1;
			break;
		case 2:
			// 前摄
			frameAngle = 3;
			frameMirror = 1;
			break;

		case 3:
			// 后摄
			frameAngle = 0;
			frameMirror = 0;
			break;
		case 4:
			// 后摄
			frameAngle = 3;
			frameMirror = 0;
			break;

		default:
			break;
		}
		synchronized (lockPreview) {
			mFrame = frame;
			lockPreview.notify();
		}
	}

	/**
	 * The worker waits on lockPreview for each pushed frame and detects while still holding the
	 * lock, then reports zero faces and releases the detector once bDetecting turns false.
	 */
	class DetectionRunnable implements Runnable {

		@Override
		public void run() {
			TestLog.netd(TAG, "DetectionRunnable.run(), bDetecting = " + bDetecting);

			// Lowest priority keeps detection from competing with the thread that pushes frames.
			Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

			while (true == bDetecting) {

				synchronized (lockPreview) {
					try {
						// A stop that came before the lock has already notified, so wait only while
						// detecting.
						if (bDetecting) {
							lockPreview.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					processVideoFrame(mFrame);

				}
			}
			if (faceInfoCallback != null) {
				faceInfoCallback.detectFaceInfo(LansatecSDK.faceInfos, 0);
			}
			videoThread.interrupt();
			LansatecSDK.this.cwReleaseDetector();

		}

	}

	public int cwReleaseDetector() {
		int sfRet = faceDetTrack.cwReleaseDetector(pDetector);
		return abs("cwReleaseDetector", sfRet);
	}

	/**
	 * The native call fills faceInfos and returns a face count or a negative error. A no-face
	 * result resets the best-face score and, unless livessLevel is 1, reports 706. Other errors
	 * only yield 0.
	 */
	public int cwFaceDetectTrack(byte[] data, int w, int h, int f, int a, int mirror, int op) {
		int faceNum = 0;
		int sfret = FaceDetTrack.cwFaceDetectTrack(pDetector, data, w, h, f, a, mirror, op, faceInfos);
		if (sfret >= 0) {
			faceNum = sfret;
		} else {
			faceNum = 0;
			// abs turns the negative code positive, so -20002 becomes 20002 and matches the check
			// below.
			int ret = abs("cwFaceDetectTrack", sfret);
			if (ret == 20002) {
				// 检测不到人脸
				bestFaceScore = -1;
				TestLog.netE("123", "cwFaceDetectTrack CW_FACE_NO_FACE");
				if (1 != livessLevel) {
					if (null != livessCallBack) {
						livessCallBack.OnActionNotStandard(706);
					}
				}
			}
		}
		return faceNum;
	}

	/**
	 * Called by the worker with lockPreview held; a null frame or a cleared run flag skips
	 * detection so a stopping worker can exit.
	 */
	private void processVideoFrame(byte[] yuv_data) {

		if (null == yuv_data) {
			return;
		}
		if (bDetecting == false) {
			return;
		}
		faceNum = 0;
		long t = System.currentTimeMillis();

		if (null == faceInfos) {
			faceInfos = new FaceInfo[maxFaceNum];
		}

		faceNum = cwFaceDetectTrack(yuv_data, frameW, frameH, frameFormat, frameAngle, frameMirror, op);

		long t1 = System.currentTimeMillis();
		TestLog.netE(TAG, "time=" + (t1 - t));

		// The order matters: checks read faceInfos from this frame, and doBestFace may store
		// mFrame, which is still this same frame under the lock.
		doLivessLevel();
		dolivess();
		doBestFace();

	}

	/**
	 * Only a result of 0 passes through as 0; every other value, negative or positive, is logged
	 * and returned as its absolute value.
	 */
	private int abs(String metName, int sfRet) {
		int ret = 0;
		if (sfRet != 0) {
			TestLog.netE("ret", metName + "变换前sfRet=" + sfRet);
			ret = Math.abs(sfRet);
			TestLog.netE("ret", metName + "变换后ret=" + ret);
		}
		return ret;

	}

	static FaceParam param = new FaceParam();
	static int maxFaceNum = 20;
	/**
	 * Shared by every instance and filled in place by the native detector; the static block fills
	 * each slot so the array can be written to from the first call.
	 */
	static FaceInfo[] faceInfos = new FaceInfo[maxFaceNum];

	static {
		for (int i = 0; i < maxFaceNum; i++) {
			faceInfos[i] = new FaceInfo();
		}
	}

	int faceNum;

	/**
	 * Holds the same array reference as mFrame at the time it was chosen; no copy is made here.
	 */
	private byte[] bestFaceFrame;
	private float bestFaceScore = -1;
	public int bestFaceX;
	public int bestFaceY;
	public int bestFaceWidth;
	public int bestFaceHeight;

	/**
	 * Keeps the frame whose first face has the highest key-point score among frontal faces: pitch
	 * and yaw both under 20 in magnitude, with eyes and mouth not acting. Because the test is >=,
	 * an equal score replaces the earlier frame with the newer one.
	 */
	private void doBestFace() {
		TestLog.netE(TAG, "doBestFace:" + faceInfos[0].mouthness + ";" + faceInfos[0].eyeLeft + ";" + faceInfos[0].eyeRight + ";" + faceInfos[0].yaw + ";" + faceInfos[0].pitch);
		if (faceNum > 0) {
			if (faceInfos[0].keyptScore >= bestFaceScore) {
				if (-1 == bestFaceScore) {
					TestLog.netd(TAG, "重置最佳人脸");
				}
				boolean isFrontal = Math.abs(faceInfos[0].pitch) < 20 && Math.abs(faceInfos[0].yaw) < 20 && faceInfos[0].eyeAct != 1
						&& faceInfos[0].mouthAct != 1;
				if (isFrontal) {
					bestFaceScore = faceInfos[0].keyptScore;
					bestFaceFrame = mFrame;

					bestFaceX = faceInfos[0].x;
					bestFaceY = faceInfos[0].y;
					bestFaceWidth = faceInfos[0].width;
					bestFaceHeight = faceInfos[0].height;

				}

			}
		}
	}

	/**
	 * Reports 707 when more than one face is found and 719 for quality error codes 21001 to 21006
	 * on the first face.
	 */
	private void doLivessLevel() {
		if (faceNum > 0) {
			if (faceNum > 1) {
				// 多张人脸
				if (livessCallBack != null) {
					livessCallBack.OnActionNotStandard(707);
				}
			}

			switch (faceInfos[0].errcode) {
			case 21001:
			case 21002:
			case 21003:
			case 21004:
			case 21005:
			case 21006:
				// 人脸质量不合格
				if (livessCallBack != null) {
					livessCallBack.OnActionNotStandard(719);
				}
				break;

			default:
				break;
			}

			switch (livessLevel) {
			case 2:
				if (faceInfos[0].attack == -2 || faceInfos[0].attack == -3
						|| faceInfos[0].attack == -4 || faceInfos[0].attack == -7) {
					if (livessCallBack != null) {
						TestLog.netd(TAG, "攻击类型" + faceInfos[0].attack);
						// The reported code is 710 plus the attack magnitude, so an attack of -3
						// gives 713.
						livessCallBack.OnActionNotStandard(710 + Math.abs(faceInfos[0].attack));
					}

				}

				break;

			case 3:
				if (faceInfos[0].attack < -1) {
					if (livessCallBack != null) {
						TestLog.netd(TAG, "攻击类型" + faceInfos[0].attack);
						livessCallBack.OnActionNotStandard(710 + Math.abs(faceInfos[0].attack));
					}

				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The face-info callback runs for every processed frame, including frames with no face. An
	 * action check runs only when a liveness callback is set and a face is present.
	 */
	void dolivess() {

		if (faceInfoCallback != null) {
			faceInfoCallback.detectFaceInfo(faceInfos, faceNum);
		}
		if (faceNum > 0) {
			if (livessCallBack != null) {

				Bitmap imageData = null;

				// Left and right swap between front and back cameras: a front-camera headYaw of 1
				// and a back-camera headYaw of -1 both count as a left turn.
				boolean isFront = cameraType == 1 || cameraType == 2;
				boolean isBack = cameraType == 3 || cameraType == 4;
				switch (livessType) {
				case 1000:
					if ((faceInfos[0].headYaw == 1 && isFront) || (faceInfos[0].headYaw == -1 && isBack)) {
						TestLog.netd(TAG, "LivessType.LIVESS_HEAD_LEFT");
						Bitmap bmp = yuv2Img(mFrame, ImageFormat.NV21, frameW, frameH, 95);
						imageData = rotateImage(bmp);
						livessCallBack.detectLivess(704, bitmapToByte(imageData, CompressFormat.JPEG));
						// Setting livessType to 0 ends this action, so later frames skip every
						// case until cwStartLivess is called again.
						livessType = 0;

					}
					// At level 3 the opposite turn is reported as 709; this check runs on every
					// frame while the action is pending.
					if (livessLevel == 3 && ((faceInfos[0].headYaw == -1 && isFront) || (faceInfos[0].headYaw == 1 && isBack))) {
						TestLog.netd(TAG, "L不能R");
						livessCallBack.OnActionNotStandard(709);

					}
					break;
				case 1001:
					if ((faceInfos[0].headYaw == -1 && isFront) || (faceInfos[0].headYaw == 1 && isBack)) {
						TestLog.netd(TAG, "LivessType.LIVESS_HEAD_RIGHT");
						Bitmap bmp = yuv2Img(mFrame, ImageFormat.NV21, frameW, frameH, 95);
						imageData = rotateImage(bmp);
						livessCallBack.detectLivess(705, bitmapToByte(imageData, CompressFormat.JPEG));
						livessType = 0;

					}
					if (livessLevel == 3 && ((faceInfos[0].headYaw == 1 && isFront) || (faceInfos[0].headYaw == -1 && isBack))) {
						TestLog.netd(TAG, "R不能L");
						livessCallBack.OnActionNotStandard(709);

					}
					break;
				case 1002:
					if (faceInfos[0].headPitch == 1) {
						TestLog.netd(TAG, "LivessType.LIVESS_HEAD_UP");
						Bitmap bmp = yuv2Img(mFrame, ImageFormat.NV21, frameW, frameH, 95);
						imageData = rotateImage(bmp);
						livessCallBack.detectLivess(702, bitmapToByte(imageData, CompressFormat.JPEG));
						livessType = 0;

					}
					if (livessLevel == 3 && faceInfos[0].headYaw != 0) {
						TestLog.netd(TAG, "UD不能LR");
						livessCallBack.OnActionNotStandard(709);

					}
					break;
				case 1003:
					if (faceInfos[0].headPitch == -1) {
						TestLog.netd(TAG, "LivessType.LIVESS_HEAD_DOWN");
						Bitmap bmp = yuv2Img(mFrame, ImageFormat.NV21, frameW, frameH, 95);
						imageData = rotateImage(bmp);
						livessCallBack.detectLivess(703, bitmapToByte(imageData, CompressFormat.JPEG));
						livessType = 0;

					}
					if (livessLevel == 3 && faceInfos[0].headYaw != 0) {
						TestLog.netd(TAG, "UD不能LR");
						livessCallBack.OnActionNotStandard(709);

					}
					break;
				case 1004:

					if (faceInfos[0].eyeAct == 1) {
						TestLog.netd(TAG, "LivessType.LIVESS_EYE");
						Bitmap bmp = yuv2Img(mFrame, ImageFormat.NV21, frameW, frameH, 95);
						imageData = rotateImage(bmp);
						livessCallBack.detectLivess(701, bitmapToByte(imageData, CompressFormat.JPEG));
						livessType = 0;

					}
					// At level 3 a blink must come without head or mouth motion; any other motion
					// on the frame reports 709.
					boolean isNotOnlyEye = faceInfos[0].headYaw != 0 || faceInfos[0].headPitch != 0 || faceInfos[0].mouthAct != 0;
					if (livessLevel == 3 && isNotOnlyEye) {
						TestLog.netd(TAG, "眨眼only");
						livessCallBack.OnActionNotStandard(709);
					}

					break;
				case 1005:
					if (faceInfos[0].mouthAct == 1) {
						TestLog.netd(TAG, "LivessType.LIVESS_MOUTH");
						Bitmap bmp = yuv2Img(mFrame, ImageFormat.NV21, frameW, frameH, 95);
						imageData = rotateImage(bmp);
						livessCallBack.detectLivess(700, bitmapToByte(imageData, CompressFormat.JPEG));
						livessType = 0;

					}
					if (livessLevel == 3 && faceInfos[0].headYaw != 0) {
						TestLog.netd(TAG, "UD不能LR");
						livessCallBack.OnActionNotStandard(709);

					}
					break;
				}
			}
		}
	}
}
