package com.dratelor;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test data files for the stand-ins, and waiting for background work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Drops the subscribers that screens of earlier tests left on the event bus, and re-enables the
     * click debouncer that a click at the end of an earlier test left off.
     */
    public static void reset() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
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
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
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
        for (int i = 0; i < 1500; i++) {
            looper.idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }
}
