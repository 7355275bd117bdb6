// Stand-in for the phone's GPU, GL thread, touch screen and speaker under Robolectric (not the
// project's code). It starts AndroidLauncher as Android does, plays the GL thread's part frame by
// frame (1/30 s each, with the UI thread's queue run in between), and sends taps and BACK to the
// game view as an 800x480 touch screen would.
package com.galterio.superjungle.phone;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.galterio.superjungle.AndroidLauncher;
import com.galterio.superjungle.Main;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    private final AndroidGraphics graphics;
    private final GL10 gl10;

    /**
     * Android creates, starts and resumes the launcher; then the surface appears (800x480), which
     * creates the game.
     */
    public Phone() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        // A GPU that draws nothing and reports success: shaders compile and link.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    // Any IntBuffer argument gets 1 at index 0, so queried counts and statuses
                    // read as 1 rather than the GPU's values.
                    if (args != null) for (Object a : args) if (a instanceof IntBuffer) ((IntBuffer) a).put(0, 1);
                    Class<?> r = method.getReturnType();
                    // All other int results are 1, so every created shader, program or buffer gets
                    // handle 1.
                    if (r == int.class) return method.getName().equals("glGetError") ? 0 : 1;
                    if (r == String.class) return "";
                    if (r == boolean.class) return false;
                    if (r == float.class) return 0f;
                    return null;
                });
        gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? "OpenGL ES 2.0" : null);
        graphics.onSurfaceChanged(gl10, 800, 480);
    }

    /**
     * Starts the app and plays the GL thread in real time (a frame each 33 ms) until loading has
     * ended, then two seconds more for the fade into the world menu and its buttons to pop up.
     */
    public static Phone start() {
        Phone phone = new Phone();
        for (int i = 0; i < 1000 && !phone.main().a.done; i++) {
            try {
                Thread.sleep(33);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            phone.frames(1);
        }
        phone.frames(60);
        return phone;
    }

    public Main main() {
        return (Main) launcher.getApplicationListener();
    }

    /**
     * Android pauses the launcher; the GL thread then pauses the game, and this waits until it has.
     */
    public void pause() {
        controller.pause();
        CountDownLatch paused = new CountDownLatch(1);
        ((GLSurfaceView) view()).queueEvent(paused::countDown);
        try {
            paused.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public View view() {
        return graphics.getView();
    }

    /**
     * Runs n frames of 1/30 s each.
     */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            // A real GL thread draws on its own; here the game only gets a frame through this
            // call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            graphics.onDrawFrame(gl10);
        }
    }

    /**
     * Runs frames until the check holds, at most max of them; returns whether it held.
     */
    public boolean framesUntil(int max, BooleanSupplier check) {
        for (int i = 0; i < max; i++) {
            if (check.getAsBoolean()) return true;
            frames(1);
        }
        return check.getAsBoolean();
    }

    /**
     * Puts finger 0 down at a point of the game's 800x480 space (y up).
     */
    public void down(float x, float y) {
        down(0, x, y);
    }

    public void move(float x, float y) {
        move(0, x, y);
    }

    public void up(float x, float y) {
        move(0, x, y);
        up(0);
    }

    /**
     * A tap with finger 0: down, one frame, up, one frame.
     */
    public void tap(float x, float y) {
        down(x, y);
        frames(1);
        up(x, y);
        frames(1);
    }

    /**
     * Fingers on the screen, by id, with their points in screen pixels.
     */
    private final Map<Integer, float[]> fingers = new TreeMap<>();

    public void down(int finger, float x, float y) {
        fingers.put(finger, new float[]{x, 480 - y});
        int index = new ArrayList<>(fingers.keySet()).indexOf(finger);
        touch(fingers.size() == 1 ? MotionEvent.ACTION_DOWN
                : MotionEvent.ACTION_POINTER_DOWN | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    public void move(int finger, float x, float y) {
        fingers.put(finger, new float[]{x, 480 - y});
        touch(MotionEvent.ACTION_MOVE);
    }

    public void up(int finger) {
        int index = new ArrayList<>(fingers.keySet()).indexOf(finger);
        touch(fingers.size() == 1 ? MotionEvent.ACTION_UP
                : MotionEvent.ACTION_POINTER_UP | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        fingers.remove(finger);
    }

    private void touch(int action) {
        int n = fingers.size();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        int i = 0;
        for (Map.Entry<Integer, float[]> f : fingers.entrySet()) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = f.getKey();
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = f.getValue()[0];
            coords[i].y = f.getValue()[1];
            coords[i].pressure = 1;
            i++;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view().dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Presses BACK for one frame, then lets it go for one.
     */
    public void back() {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(1);
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(1);
    }

    /**
     * Runs what is waiting on the UI thread.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
