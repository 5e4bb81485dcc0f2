/*
 * Helps Robolectric tests in three ways: it resets static state before each test, writes JSON
 * files whose paths are passed on through system properties, and polls the main looper. Background
 * threads post their results to the main looper, which Robolectric only runs when told to. waitFor
 * drives it until a condition holds or about fifteen seconds of sleeping have passed.
 */
package com.dratelor;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.Jni;
import com.dratelor.play.ui.JVPlayActivity;
import com.dratelor.request.ResponseListener;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test data files for the stand-ins, and waiting for background work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Drops the subscribers that screens of earlier tests left on the event bus, and re-enables the
     * click debouncer that a click at the end of an earlier test left off. Searches that an earlier
     * test started end first, so that their replies do not reach this test's screens.
     */
    public static void reset() throws Exception {
        // Any thread with a Jni frame on its stack is waited for up to five seconds; the break
        // stops scanning that thread after the first matching frame.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement element : thread.getValue()) {
                if (element.getClassName().equals(Jni.class.getName())) {
                    thread.getKey().join(5000);
                    break;
                }
            }
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing the static default instance makes the next EventBus.getDefault() build a fresh
        // bus with no subscribers.
        bus.set(null, null);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The flag is static and is only turned back on by a posted runnable, so it is set
        // directly through reflection.
        enabled.set(null, true);
    }

    /**
     * Writes the cloud server's data file and points the server at it.
     */
    public static File serverData(String json) throws IOException {
        return write("cloud.server.data", json);
    }

    /**
     * Writes the stand-in device file and points the SDK stand-in at it.
     */
    public static File devices(String json) throws IOException {
        return write("jni.devices", json);
    }

    private static File write(String property, String json) throws IOException {
        File file = File.createTempFile(property, ".json");
        file.deleteOnExit();
        // Single quotes become double quotes so tests can write JSON inline; for example,
        // {'guid':'A555'} is stored as {"guid":"A555"}.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // The property holds the absolute path, so code reading it finds this file for the rest of
        // the JVM run unless a later call replaces it.
        System.setProperty(property, file.getAbsolutePath());
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Runs the main looper until the condition holds (background threads post to it).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 1500 rounds of idle, check and a 10 ms sleep bound the wait to about 15 seconds of
        // sleeping; the condition is checked after each idle, so even a condition that is already
        // true costs one idle.
        for (int i = 0; i < 1500; i++) {
            looper.idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Makes a request through the given call and waits until its answer is handed on.
     */
    public static void answered(Consumer<ResponseListener> call) throws Exception {
        // A one-element array gives the anonymous listener a flag it can set from inside.
        final boolean[] done = new boolean[1];
        call.accept(new ResponseListener() {
            @Override
            public void onSuccess(String result, boolean isCache) {
                done[0] = true;
            }

            // Errors are ignored, so a failed request ends in the waitFor timeout.
            @Override
            public void onError(int code, String msg) {
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Opens the play screen with the given intent and returns the connection state it ends with.
     */
    public static String play(Intent intent) throws Exception {
        final JVPlayActivity player = Robolectric.buildActivity(JVPlayActivity.class, intent).setup().get();
        final TextView state = player.findViewById(R.id.tv_state);
        // Waits until the state text leaves the connecting string, then returns whatever it shows.
        waitFor(() -> !player.getString(R.string.play_connecting).equals(state.getText().toString()));
        return state.getText().toString();
    }
}
