/*
 * Sends built MotionEvents and direct renderer calls to the GL view that QuadaVel creates, then
 * checks the engine calls logged under IdealWrap. Those calls are made on the GL thread, so
 * nextEngineCalls polls the log instead of reading it at once. seen counts the calls already
 * consumed, so each assertion covers only calls made after the previous read. Touch tests check
 * pointer ids, suppression of unchanged moves, and cancel handling.
 */
package com.selmeria;

import static com.QuadaVel.QuadaVelTest.engineCalls;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.QuadaVel.QuadaVel;
import com.QuadaVel.QuadaVelTest;
import com.QuadaVel.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Touches and rendering of the GL view that QuadaVel creates, as the engine stand-in reports them. */
@RunWith(RobolectricTestRunner.class)
public class IdealGLSurfaceViewTest {

    private IdealGLSurfaceView view;
    private int seen;

    @Before
    public void launch() {
        QuadaVel activity = QuadaVelTest.launch().get();
        view = (IdealGLSurfaceView) ((ViewGroup) activity.findViewById(R.id.MainLayout)).getChildAt(0);
        // Calls made during launch are skipped.
        seen = engineCalls().size();
    }

    /** Waits for the next count engine calls, made on the GL thread, and returns them with any that follow. */
    private List<String> nextEngineCalls(int count) throws InterruptedException {
        // Polls for up to 5 seconds. On timeout the loop just ends, and the exact-list assertion
        // reports the shortfall.
        long end = System.currentTimeMillis() + 5000;
        while (engineCalls().size() < seen + count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The extra 50 ms lets unexpected further calls arrive, so they appear in the result and
        // fail the exact-list checks.
        Thread.sleep(50);
        List<String> calls = engineCalls();
        List<String> next = calls.subList(seen, calls.size());
        seen = calls.size();
        return next;
    }

    /** Sends an event whose fingers are given as {pointer id, x, y}. */
    private void touch(int action, float[]... fingers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = (int) fingers[i][0];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][1];
            coords[i].y = fingers[i][2];
        }
        long now = SystemClock.uptimeMillis();
        // Arguments: downTime, eventTime, action, pointerCount, properties, coords, metaState,
        // buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static int pointer(int action, int index) {
        // Packs the pointer index into the action. For example, POINTER_DOWN (5) with index 1
        // gives 5 | 1 << 8 = 261.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void fingerDownMoveUpReachTheEngine() throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, new float[] {0, 10, 20});
        touch(MotionEvent.ACTION_MOVE, new float[] {0, 15, 25});
        touch(MotionEvent.ACTION_UP, new float[] {0, 15, 25});
        // Engine arguments are x, y and the pointer id.
        assertEquals(List.of("wrap_nativeActionDn(10, 20, 0)", "wrap_nativeActionMove(15, 25, 0)",
                "wrap_nativeActionUp(15, 25, 0)"), nextEngineCalls(3));
    }

    @Test
    public void secondFingerHasItsOwnIdAndOnlyMovedFingersAreSent() throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, new float[] {0, 10, 20});
        // The finger at index 1 has pointer id 3, and the id, not the index, reaches the engine.
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), new float[] {0, 10, 20}, new float[] {3, 50, 60});
        touch(MotionEvent.ACTION_MOVE, new float[] {0, 10, 20}, new float[] {3, 55, 66});
        // Repeating the move at the same spot sends nothing, and finger 0, unmoved in both moves,
        // is never sent.
        touch(MotionEvent.ACTION_MOVE, new float[] {0, 10, 20}, new float[] {3, 55, 66});
        touch(pointer(MotionEvent.ACTION_POINTER_UP, 1), new float[] {0, 10, 20}, new float[] {3, 55, 66});
        // After id 3 lifts, moving id 0 by one pixel is sent.
        touch(MotionEvent.ACTION_MOVE, new float[] {0, 11, 20});
        assertEquals(List.of("wrap_nativeActionDn(10, 20, 0)", "wrap_nativeActionDn(50, 60, 3)",
                "wrap_nativeActionMove(55, 66, 3)", "wrap_nativeActionUp(55, 66, 3)",
                "wrap_nativeActionMove(11, 20, 0)"), nextEngineCalls(5));
    }

    @Test
    public void cancelLiftsEveryHeldFingerOnce() throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, new float[] {0, 10, 20});
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), new float[] {0, 10, 20}, new float[] {1, 30, 40});
        touch(MotionEvent.ACTION_MOVE, new float[] {0, 12, 22}, new float[] {1, 30, 40});
        nextEngineCalls(3);
        // Cancel lifts each held finger at its last stored position. The second cancel has nothing
        // left to lift, and the later move is dropped because no finger is held.
        touch(MotionEvent.ACTION_CANCEL, new float[] {0, 12, 22}, new float[] {1, 30, 40});
        touch(MotionEvent.ACTION_CANCEL, new float[] {0, 12, 22}, new float[] {1, 30, 40});
        touch(MotionEvent.ACTION_MOVE, new float[] {0, 13, 23});
        assertEquals(List.of("wrap_nativeActionUp(12, 22, 0)", "wrap_nativeActionUp(30, 40, 1)"), nextEngineCalls(2));
    }

    @Test
    public void rendererRecreatesTheSurfaceResizesAndUpdatesPerFrame() throws InterruptedException {
        // Runs on the test thread. A second onSurfaceCreated first reports the old surface
        // destroyed, and each frame sends one AppUpdate.
        view.mRenderer.onSurfaceCreated(null, null);
        view.mRenderer.onSurfaceCreated(null, null);
        view.mRenderer.onSurfaceChanged(null, 800, 480);
        view.mRenderer.onDrawFrame(null);
        view.mRenderer.onDrawFrame(null);
        assertEquals(List.of("wrap_OnSurfaceCreated()", "wrap_OnSurfaceDestroyed()", "wrap_OnSurfaceCreated()",
                "wrap_OnSurfaceChanged(0, 800, 480)", "wrap_AppUpdate()", "wrap_AppUpdate()"), nextEngineCalls(6));
    }
}
