/*
 * Tests the liveness builder's session on the main looper: a face within the margins starts a
 * session, the constructor's actions are announced in list order, each reported result moves the
 * session on or ends it, and about 20 seconds without a result end it with a timeout. The helpers
 * face and idle are shared with the best-face test. Pause, reset and destroy are checked to drop
 * steps that were already queued.
 */
package cn.lansatec.libproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.lansatec.LansatecSDK;
import cn.lansatec.jni.FaceInfo;
import cn.lansatec.libproject.callback.FaceDetectLiveCallBack;
import cn.lansatec.libproject.config.CloudFaceConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine refuses the licence, so these tests start behind the check: they call the
 * builder's detectFaceInfo and detectLivess as the engine's worker would.
 */
@RunWith(RobolectricTestRunner.class)
public class LansaTecSdkBuilderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private LansaTecSdkBuilder builder;

    /**
     * Builds a one-face array with only the box set; the face count is passed separately.
     */
    static FaceInfo[] face(int x, int y, int width, int height) {
        FaceInfo face = new FaceInfo();
        face.x = x;
        face.y = y;
        face.width = width;
        face.height = height;
        return new FaceInfo[]{face};
    }

    /**
     * Advances the paused main looper's clock by millis and runs each posted task that falls due,
     * so delays are tested without real waiting.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() {
        // The builder is handed actions 1004 and then 1005; the tests show them announced in that
        // order.
        builder = new LansaTecSdkBuilder(context, new ArrayList<>(Arrays.asList(1004, 1005)));
        builder.setFaceDetectLiveCallBack(new FaceDetectLiveCallBack() {
            public void startDiscern() { events.add("start"); }
            public void detectLive(int type) { events.add("action " + type); }
            public void successDiscern(byte[] image) { events.add("success"); }
            public void errorDiscern() { events.add("error"); }
            public void OnActionNotStandard(int type) { events.add("warning " + type); }
            public void authError(String msg) { events.add("auth " + msg); }
            public void discernTimeOut() { events.add("timeout"); }
        });
    }

    @After
    public void tearDown() {
        builder.cwDestroy();
    }

    @Test
    public void engineRefusesTheLicence() {
        LansatecSDK sdk = LansatecSDK.getInstance(context);
        // The licence from CloudFaceConfig is refused too, and destroy still answers 0.
        assertNotEquals(0, sdk.cwInit(CloudFaceConfig.licence));
        assertEquals(0, sdk.cwDestory());
    }

    @Test
    public void faceInsideMarginsRunsEachActionInOrder_resetAllowsANewSession() {
        // Between 1000 and 2000 ms after the face, start and then action 1004 are announced; the
        // pause test sees start alone at 1000 ms.
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        idle(2000);
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        // The two liveness results, 701 and then 700, lead to action 1005 and then to error.
        builder.detectLivess(701, null);
        idle(1000);
        builder.detectLivess(700, null);
        idle(1000);
        assertEquals(Arrays.asList("start", "action 1004", "action 1005", "error"), events);

        // After the error no timeout follows, even 20 seconds later.
        idle(20000);
        assertEquals(4, events.size());

        // reset(false) allows a new session, which starts again from the first action.
        builder.reset(false);
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        idle(2000);
        assertEquals(Arrays.asList("start", "action 1004"), events.subList(4, 6));
    }

    @Test
    public void pauseAndResetDropTheOldSequencesQueuedSteps() {
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        idle(1000);
        // Pausing one second in holds back the first action and the timeout for 25 seconds.
        builder.cwPause();
        idle(25000);
        assertEquals(Arrays.asList("start"), events);

        // The resumed face starts a second sequence; reset(false) then drops its queued steps, so
        // after the third start only one action 1004 is announced.
        builder.cwResume();
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        idle(1000);
        builder.reset(false);
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        idle(2000);
        assertEquals(Arrays.asList("start", "start", "start", "action 1004"), events);
    }

    @Test
    public void noActionFor20SecondsTimesOut() {
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        // 21 seconds after the face, with no liveness result, the session ends with timeout after
        // its first action.
        idle(21000);
        assertEquals(Arrays.asList("start", "action 1004", "timeout"), events);
    }

    @Test
    public void faceOutsideMarginsStartsNothing() {
        // Neither box starts a session: one begins at x 50, and the other is 320 wide and ends at
        // x 420, so each lies outside the margins.
        builder.detectFaceInfo(face(50, 50, 200, 300), 1);
        builder.detectFaceInfo(face(100, 50, 320, 300), 1);
        idle(25000);
        assertTrue(events.isEmpty());
    }

    @Test
    public void actionWarningsReachTheApp() {
        // Warnings are passed on; idle(0) runs anything the builder posted to the main looper
        // before the check.
        builder.OnActionNotStandard(709);
        idle(0);
        assertEquals(Arrays.asList("warning 709"), events);
    }

    @Test
    public void destroyDropsQueuedSteps() {
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        // Destroying right after the face drops the steps it queued, so no start comes even 25
        // seconds later.
        builder.cwDestroy();
        idle(25000);
        assertTrue(events.isEmpty());
    }
}
