/*
 * Shared helpers for the Robolectric tests. They grant storage permissions to the application,
 * write real files under Robolectric's external storage directory, step a view's scroll animation
 * and poll a condition while the main looper runs. The file helpers create any missing parent
 * folders, and storageImage writes its bytes through storageFile. Every test waits on loading work
 * through waitUntil.
 */
package com.elvorio.allsocialmediadownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers for the tests: storage files, permissions and waiting on background work. */
public class TestSupport {

    public static void grantStorage() {
        // The grant is made on the application's shadow, so activities built later in the same
        // test see both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A file at a path relative to external storage, written with the given bytes. */
    public static File storageFile(String path, byte[] content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // The mkdirs result is ignored, because the folders may already exist from an earlier
        // file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /** A small PNG picture at a path relative to external storage. */
    public static File storageImage(String path) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 bitmap gives real PNG bytes, so code that decodes images receives a valid file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return storageFile(path, png.toByteArray());
    }

    /** Plays a view's scroll animation, such as a drawer's slide, as frames would. */
    public static void animate(View view) {
        // 60 steps of 16 ms move the looper clock on by 960 ms, about one second of frames.
        for (int i = 0; i < 60; i++) {
            view.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds: each moves the looper clock on by 50 ms and sleeps 10 ms of real
        // time so other threads can run, which is about 2 s of real waiting and 10 s of looper
        // time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a success in the last round still
        // counts and a timeout fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
