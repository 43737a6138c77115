/*
 * Robolectric tests that drive LansatecSDK through its frame, liveness, best-face, image-analysis,
 * parameter and teardown calls. Each test clears the shared singleton and refills the static
 * faceInfos buffer first, so a headYaw written into entry 0 or a setting such as the liveness
 * level never reaches the next test. Both callbacks append short strings to reports, so a single
 * equals checks which reports came and in what order.
 */
package cn.lansatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import cn.lansatec.callback.FaceInfoCallback;
import cn.lansatec.callback.LivessCallBack;
import cn.lansatec.jni.FaceInfo;
import cn.lansatec.jni.FaceParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's stand-in refuses every licence, so these tests start behind cwInit's check: they
 * fill faceInfos and faceNum as the worker's detection would, then call what the worker calls.
 */
@RunWith(RobolectricTestRunner.class)
public class LansatecSDKTest {
	/**
	 * Camera values passed to cwPushFrame; the level-three test shows that they decide which head
	 * turn counts as the opposite one.
	 */
	private static final int FRONT_CAMERA = 1;
	private static final int BACK_CAMERA = 3;

	private LansatecSDK sdk;
	private final List<String> reports = new ArrayList<>();
	/**
	 * Keeps the array last given to detectFaceInfo so that its identity can be checked.
	 */
	private FaceInfo[] reportedFaces;

	private final FaceInfoCallback faceInfoCallback = new FaceInfoCallback() {
		@Override
		public void detectFaceInfo(FaceInfo[] faceInfos, int faceNum) {
			reportedFaces = faceInfos;
			reports.add("faces " + faceNum);
		}
	};

	private final LivessCallBack livessCallBack = new LivessCallBack() {
		@Override
		public void detectLivess(int liveType, byte[] faceData) {
			reports.add("action " + liveType);
		}

		@Override
		public void OnActionNotStandard(int actionType) {
			reports.add("warning " + actionType);
		}
	};

	@Before
	public void setUp() {
		// Dropping the static instance makes getInstance below build a new SDK, so the level,
		// operator and destroyed state of an earlier test don't carry over.
		LansatecSDK.lansatecSDK = null;
		// Entries are replaced rather than reused, because tests write headYaw into entry 0 and
		// the array itself is static.
		for (int i = 0; i < LansatecSDK.maxFaceNum; i++) {
			LansatecSDK.faceInfos[i] = new FaceInfo();
		}
		sdk = LansatecSDK.getInstance(RuntimeEnvironment.getApplication());
		// Init must fail here; the callbacks are still registered and later calls still run.
		assertNotEquals(0, sdk.cwInit("YOUR_LICENCE"));
		sdk.cwFaceInfoCallback(faceInfoCallback);
		sdk.cwLivessInfoCallback(livessCallBack);
	}

	private void pushFrame(int camera) {
		// A 640 x 480 NV21 frame needs 460800 bytes: 307200 for the luma plane and half that again
		// for the interleaved chroma.
		sdk.cwPushFrame(new byte[640 * 480 * 3 / 2], 640, 480, ImageFormat.NV21, camera);
	}

	private static Bitmap photo() {
		return Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void framesAfterRefusedInitReportNothing_behindTheCheckFacesAreHandedOn() {
		// With no detector, a pushed frame yields no report at all, not even a face count of zero.
		pushFrame(FRONT_CAMERA);
		assertTrue(reports.isEmpty());

		// faceNum is set by hand, as a detection that found one face would leave it.
		sdk.faceNum = 1;
		sdk.dolivess();
		assertEquals(Arrays.asList("faces 1"), reports);
		// The callback receives the static buffer itself, not a copy.
		assertSame(LansatecSDK.faceInfos, reportedFaces);
	}

	@Test
	public void levelThreeReportsTheOppositeTurn_stopEndsTheAction() {
		pushFrame(FRONT_CAMERA);
		sdk.cwSetLivessLevel(3);
		// At level 3 with action 1000 under way, a yaw of -1 from the front camera gives the face
		// report first and then warning 709.
		sdk.cwStartLivess(1000);
		sdk.faceNum = 1;
		LansatecSDK.faceInfos[0].headYaw = -1;
		sdk.dolivess();
		assertEquals(Arrays.asList("faces 1", "warning 709"), reports);

		reports.clear();
		// After the stop, dolivess still reports faces but gives no warning.
		sdk.cwStopLivess();
		LansatecSDK.faceInfos[0].headYaw = 1;
		sdk.dolivess();
		assertEquals(Arrays.asList("faces 1"), reports);

		reports.clear();
		// With the back camera the sides swap: the yaw of 1 left over from above now draws warning
		// 709, where -1 did with the front camera.
		pushFrame(BACK_CAMERA);
		sdk.cwStartLivess(1000);
		sdk.dolivess();
		assertEquals(Arrays.asList("faces 1", "warning 709"), reports);
	}

	@Test
	public void belowLevelThreeTheOppositeTurnIsNoWarning() {
		pushFrame(FRONT_CAMERA);
		// At level 1, a yaw of 1 during action 1001 draws no warning, only the face report.
		sdk.cwSetLivessLevel(1);
		sdk.cwStartLivess(1001);
		sdk.faceNum = 1;
		LansatecSDK.faceInfos[0].headYaw = 1;
		sdk.dolivess();
		assertEquals(Arrays.asList("faces 1"), reports);
	}

	@Test
	public void bestFaceWithNoFaceStoredIsNull() {
		// Clearing first keeps the null result independent of any face stored earlier.
		sdk.cwClearBestFace();
		assertNull(sdk.cwGetBestFace());
	}

	@Test
	public void realtimeFaceWithNoFrameIsNull() {
		// No frame has reached the SDK in this test, so there is no face to return.
		assertNull(sdk.cwGetRealtimeFace());
	}

	@Test
	public void imageAnalysisReportsNoFaces() {
		// Starts at -1, so a 0 afterwards proves that the callback ran and reported no faces.
		final int[] faceNum = { -1 };
		sdk.cwImageAnaly(photo(), (faceInfos, n) -> faceNum[0] = n);
		assertEquals(0, faceNum[0]);
		// Image analysis answers only through the callback it is given; the registered face
		// callback stays silent.
		assertTrue(reports.isEmpty());
	}

	@Test
	public void idPhotoWithNoFaceGivesNull() {
		// A blank photo holds no face, so no ID face image is cut.
		assertNull(sdk.cwGetIDFaceImage(photo()));
	}

	@Test
	public void versionAndParametersReportTheEngineErrorAsPositiveCode() {
		// cwGetVersionInfo still answers without a detector, while the detector calls fail and the
		// SDK returns the failure as a positive code, so a check for a negative result would miss
		// it.
		assertNotNull(sdk.cwGetVersionInfo());
		assertTrue(sdk.cwGetParam(new FaceParam()) > 0);
		assertTrue(sdk.cwsetParam(new FaceParam()) > 0);
		assertTrue(sdk.cwResetLiving() > 0);
	}

	@Test
	public void startingAnActionSetsItsOperatorAndOtherTypesKeepTheSetOne() {
		// An action type of 999 leaves the operator set by setOperator, while starting action 1005
		// replaces it with 4082.
		sdk.setOperator(4086);
		sdk.cwStartLivess(999);
		assertEquals(4086, sdk.op);
		sdk.cwStartLivess(1005);
		assertEquals(4082, sdk.op);
	}

	@Test
	public void destroyReturnsAndNothingIsReportedAfterwards() {
		// Destroy answers 0 even though no detector was made; afterwards dolivess sends nothing,
		// not even the face report, although the level-three case above would otherwise warn.
		assertEquals(0, sdk.cwDestory());
		sdk.cwStartLivess(1000);
		sdk.cwSetLivessLevel(3);
		sdk.faceNum = 1;
		LansatecSDK.faceInfos[0].headYaw = -1;
		sdk.dolivess();
		assertTrue(reports.isEmpty());
	}

	@Test
	public void cropScaleShrinksUntilTheCropFitsTheImage() {
		// From start 0, size 100 at scale 1.5 reaches 150, which fits in 300, so the scale comes
		// back unchanged. From start 175, scale 1.5 would reach 325; the result must keep 175 +
		// 100s within 300 while s + 0.1 would overflow, which puts s in (1.15, 1.25].
		assertEquals(1.5, sdk.getScale(0, 100, 300, 1.5), 1e-9);
		double scale = sdk.getScale(175, 100, 300, 1.5);
		assertTrue(175 + 100 * scale <= 300);
		assertTrue(175 + 100 * (scale + 0.1) > 300);
	}
}
