/*
 * Tests the best-face builder's timing on the main looper: a face within the margins leads to
 * startDetection 2000 ms later and, with no best face delivered, to errorDetection 1000 ms after
 * that. The tests also show that onPause blocks new cycles and cancels a pending error, and that
 * reset lets the next cycle begin.
 */
package cn.lansatec.libproject;

import static cn.lansatec.libproject.LansaTecSdkBuilderTest.face;
import static cn.lansatec.libproject.LansaTecSdkBuilderTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.lansatec.libproject.callback.FaceEnterCallBack;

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
 * Starts behind the engine's licence check: detectFaceInfo is called as the engine's worker would.
 */
@RunWith(RobolectricTestRunner.class)
public class LansaTecBestFaceSdkBuilderTest {
    private final List<String> events = new ArrayList<>();
    private LansaTecBestFaceSdkBuilder builder;

    @Before
    public void setUp() {
        builder = new LansaTecBestFaceSdkBuilder(RuntimeEnvironment.getApplication());
        builder.setFaceEnterCallBack(new FaceEnterCallBack() {
            public void authError(String msg) { events.add("auth " + msg); }
            public void startDetection() { events.add("start"); }
            public void bestFaceInfo(byte[] face) { events.add("face"); }
            public void errorDetection() { events.add("error"); }
        });
    }

    @After
    public void tearDown() {
        builder.cwDestroy();
    }

    @Test
    public void faceInsideMarginsStartsOneCycle_pauseBlocksOrDropsItAndResetAllowsTheNext() {
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        // 1999 ms pass without an event and one more millisecond brings start, so the delay is
        // exactly 2000 ms.
        idle(1999);
        assertTrue(events.isEmpty());
        idle(1);
        assertEquals(Arrays.asList("start"), events);
        idle(1000);
        assertEquals(Arrays.asList("start", "error"), events);

        // idle(0) lets any work posted by reset run before the pause.
        builder.reset();
        idle(0);
        builder.onPause();
        // While the builder is paused the face is ignored, so the event count stays at two.
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        idle(5000);
        assertEquals(2, events.size());

        builder.reset();
        idle(0);
        // After reset the builder detects again, giving a full start and error.
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        idle(3000);
        assertEquals(Arrays.asList("start", "error", "start", "error"), events);

        builder.reset();
        idle(0);
        builder.detectFaceInfo(face(100, 50, 200, 300), 1);
        idle(2000);
        // Pausing after start drops the pending error, so the last cycle ends with start alone.
        builder.onPause();
        idle(5000);
        assertEquals(Arrays.asList("start", "error", "start", "error", "start"), events);
    }

    @Test
    public void faceOutsideMarginsStartsNothing() {
        // The same box made 520 tall reaches y 570 and lies outside the margins; nothing starts
        // even after 5000 ms.
        builder.detectFaceInfo(face(100, 50, 200, 520), 1);
        idle(5000);
        assertTrue(events.isEmpty());
    }
}
