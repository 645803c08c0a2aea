/*
 * Drives the QuadaVel activity through Robolectric and checks what reaches the native engine by
 * reading the messages logged under the IdealWrap tag, in call order. launch and engineCalls are
 * public statics that IdealGLSurfaceViewTest reuses. Sound state is read by reflection from the
 * static IdealGLSurfaceView.soundManager, which the launched activity must have set up first. The
 * tests cover startup registration, the language code, effect preloading, ringer-based muting,
 * focus-driven pause and resume with a wake lock, tilt remapping and key forwarding.
 */
package com.QuadaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selmeria.IdealGLSurfaceView;
import com.sound.CSoundManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The game's activity, with the engine stand-in's reports as the engine's side. */
@RunWith(RobolectricTestRunner.class)
public class QuadaVelTest {

    /** What the engine stand-in received, in order. onDestroy is never reached: it exits. */
    public static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        // Filtering by the IdealWrap tag leaves only engine calls, each message shaped as
        // wrap_Name(args).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IdealWrap")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Runs the game through create, start, resume and window focus, as the system starts it. */
    public static ActivityController<QuadaVel> launch() {
        // Focus is added after setup because, as the focus test shows, the engine's pause and
        // resume follow window focus.
        return Robolectric.buildActivity(QuadaVel.class).setup().windowFocusChanged(true);
    }

    private static IdealGLSurfaceView glView(QuadaVel activity) {
        // The GL view is taken as the first child of MainLayout, so this cast fails if the layout
        // puts another view first.
        return (IdealGLSurfaceView) ((ViewGroup) activity.findViewById(R.id.MainLayout)).getChildAt(0);
    }

    private static float totalVolumeScale() throws Exception {
        // The field is private, so it is read by reflection, and renaming mTotalVolumeScale breaks
        // this helper at run time, not at compile time.
        Field scale = CSoundManager.class.getDeclaredField("mTotalVolumeScale");
        scale.setAccessible(true);
        return scale.getFloat(IdealGLSurfaceView.soundManager);
    }

    @Test
    public void launchHandsPathsLanguageAndSoundsToTheEngine() {
        QuadaVel activity = launch().get();
        List<String> calls = engineCalls();
        String apk = activity.getApplicationInfo().sourceDir;

        // The first call carries the native library directory, the APK path and the language code.
        // \Q...\E quotes the path so its dots match literally, and the default locale gives ENG.
        assertTrue(calls.get(0), calls.get(0).matches("wrap_onCreate\\(.*/lib, \\Q" + apk + "\\E, ENG\\)"));
        // The sound manager reaches the engine right after onCreate, before any sound is
        // registered.
        assertEquals("wrap_SetSoundManager(manager)", calls.get(1));
        // Pairs of engine sound name and the raw resource id its registration must carry. Only
        // presence is checked, not order.
        String[][] sfx = {{"click_sound", "" + R.raw.click}, {"player_engine_sound", "" + R.raw.playerengine},
            {"shoot_m", "" + R.raw.mshoot}, {"shoot_f", "" + R.raw.fshoot}, {"shoot_l", "" + R.raw.lshoot},
            {"missile_Air", "" + R.raw.missileair}, {"missile_Follow", "" + R.raw.missilefollow},
            {"explosion_Plane", "" + R.raw.explo_rock2}, {"explosion_Car", "" + R.raw.explo_small_bomb2},
            {"bullet_Upgrade", "" + R.raw.upgrade}, {"collison", "" + R.raw.collison},
            {"warnning", "" + R.raw.warnning}, {"hit_Player", "" + R.raw.bullet_ricochet_metal_loop2}};
        for (String[] s : sfx) {
            assertTrue(s[0], calls.contains("wrap_RegisterSfx(" + s[0] + ", " + s[1] + ")"));
        }
        String[][] music = {{"head", "" + R.raw.head}, {"mainmenu", "" + R.raw.mainmenu},
            {"stage1", "" + R.raw.stage1}, {"stage2", "" + R.raw.stage2}, {"stage3", "" + R.raw.stage3}};
        for (String[] m : music) {
            assertTrue(m[0], calls.contains("wrap_RegisterMusic(" + m[0] + ", " + m[1] + ")"));
        }
        // onStart must be second to last and onResume last, so all registration comes before them.
        // With 20 calls, indexOf must return 18.
        assertEquals(calls.size() - 2, calls.indexOf("wrap_onStart()"));
        assertEquals("wrap_onResume()", calls.get(calls.size() - 1));

        // The GL view sits directly in MainLayout, the window is untitled and fullscreen, and
        // exactly one sensor listener is registered, the one the tilt test drives.
        assertSame(activity.findViewById(R.id.MainLayout), glView(activity).getParent());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(1, shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).getListeners().size());
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseLanguageGivesZho() {
        launch();
        assertTrue(engineCalls().get(0), engineCalls().get(0).endsWith(", ZHO)"));
    }

    @Test
    public void effectsArePreloadedAndMusicIsNot() throws Exception {
        launch();
        // The pool is private and is read by reflection from the shared sound manager.
        Field poolField = CSoundManager.class.getDeclaredField("mSoundPool");
        poolField.setAccessible(true);
        SoundPool pool = (SoundPool) poolField.get(IdealGLSurfaceView.soundManager);
        List<Integer> loaded = new ArrayList<>();
        // The listener is set after launch, so only loads notified from here on are counted.
        pool.setOnLoadCompleteListener((p, sampleId, status) -> loaded.add(sampleId));

        // warnning is an effect, so notifying it reports one load. stage1 is music, and the shadow
        // throws because the pool never loaded it.
        shadowOf(pool).notifyResourceLoaded(R.raw.warnning, true);
        assertEquals(1, loaded.size());
        assertThrows(IllegalArgumentException.class, () -> shadowOf(pool).notifyResourceLoaded(R.raw.stage1, true));
    }

    @Test
    public void silentRingerMutesTheGameUntilRingerOrVolumeUpBringsItBack() throws Exception {
        // The ringer is set before setup so onCreate already sees silent mode. buildActivity alone
        // runs no lifecycle call.
        ActivityController<QuadaVel> controller = Robolectric.buildActivity(QuadaVel.class);
        AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        controller.setup();
        // A silent ringer gives a total volume scale of 0.
        assertEquals(0f, totalVolumeScale(), 0f);

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Regaining focus reads the ringer again, and normal gives 1.
        controller.windowFocusChanged(true);
        assertEquals(1f, totalVolumeScale(), 0f);

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Focus is lost first so that a new gain is delivered. Vibrate also mutes.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(0f, totalVolumeScale(), 0f);
        // Volume up brings the scale back to 1 while the ringer is still on vibrate.
        glView(controller.get()).onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(1f, totalVolumeScale(), 0f);
    }

    @Test
    public void focusResumesAndPausesTheEngineOncePerRunningPeriod() {
        ActivityController<QuadaVel> controller = launch();
        assertEquals("wrap_onResume()", engineCalls().get(engineCalls().size() - 1));
        // A wake lock is held while the engine runs. getLatestWakeLock returns the most recently
        // created one.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // Losing focus alone pauses the engine and releases the lock.
        controller.windowFocusChanged(false);
        assertEquals("wrap_onPause()", engineCalls().get(engineCalls().size() - 1));
        assertFalse(lock.isHeld());

        // pause() after focus was already lost must not pause the engine again, so wrap_onPause is
        // counted once.
        controller.pause().stop();
        List<String> calls = engineCalls();
        assertEquals(1, calls.stream().filter("wrap_onPause()"::equals).count());
        assertEquals("wrap_onStop()", calls.get(calls.size() - 1));

        // On the restart path the engine gets onRestart. The lock is fetched again because focus
        // may create a new one.
        controller.restart().start().resume().windowFocusChanged(true);
        assertTrue(engineCalls().contains("wrap_onRestart()"));
        lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // This pause arrives while the window has focus, so the activity pause itself pauses the
        // engine and releases the lock.
        controller.pause();
        assertEquals("wrap_onPause()", engineCalls().get(engineCalls().size() - 1));
        assertFalse(lock.isHeld());
    }

    @Test
    public void tiltIsRemappedForRotationZero() {
        QuadaVel activity = launch().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {1f, 2f, 9.8f}).build());
        // At rotation 0, values {x, y, z} = {1, 2, 9.8} reach the engine as (y, -x, z) = (2, -1,
        // 9.8).
        assertEquals("wrap_nativeGSensor(2, -1, 9.8)", engineCalls().get(engineCalls().size() - 1));
    }

    @Test
    public void keysReachTheEngineAndCircleIsSentAs101() {
        // DPAD_LEFT is keycode 21 and is passed on unchanged.
        IdealGLSurfaceView view = glView(launch().get());
        view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        view.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // BACK with ALT meta counts as the circle button. changeAction keeps the meta state, so
        // the up event also maps to 101.
        KeyEvent circle = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, KeyEvent.META_ALT_ON);
        view.onKeyDown(KeyEvent.KEYCODE_BACK, circle);
        view.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeAction(circle, KeyEvent.ACTION_UP));

        List<String> calls = engineCalls();
        // The last four calls must be exactly these, in this order.
        assertEquals(List.of("wrap_nativeKeyDn(21)", "wrap_nativeKeyUp(21)", "wrap_nativeKeyDn(101)", "wrap_nativeKeyUp(101)"),
                calls.subList(calls.size() - 4, calls.size()));
    }
}
