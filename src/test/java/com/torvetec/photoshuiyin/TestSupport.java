/*
 * Shared setup for the job tests. startApp resets per-test state (storage path, default EventBus,
 * permissions) and builds the home screen. tapHome and launch turn a home click into a running
 * screen. png, pick and cancelPick answer the screen's image picker with generated files. Each
 * step ends by running the main looper, so posted work has happened before the next assertion.
 */
package com.torvetec.photoshuiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;


import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.view.main.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/** Starts the app as its host does and answers the image picker, for the job tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Called first in each test: the steps below must run before MainActivity is built, because it
     * reads the storage state, the path, the event bus and the permissions.
     */
    public static MainActivity startApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test has its own storage folder, while the app's static path keeps the first one.
        PhotoBitmapUtils.path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/photoshuiyin/";
        // Screens of earlier tests are never destroyed: drop their pages from the shared event bus.
        try {
            // Clears EventBus's static default instance, so the next getDefault call builds a
            // fresh bus; a reflection failure becomes a test failure.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens never stop to ask for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Clicks a home button, then returns the intent it started, failing the test when the click
     * started nothing; the intent is meant for launch.
     */
    public static Intent tapHome(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /**
     * Builds and fully starts the screen, then runs its queued work, so its picker request is
     * already recorded.
     */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Writes a solid-colour PNG inside the test's own storage folder; the same name overwrites the
     * earlier file.
     */
    public static File png(String name, int w, int h, int color) {
        File dir = new File(PhotoBitmapUtils.path + "testinput/");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * Builds a result shaped like a multi-select picker's: the first file becomes both the data
     * URI and the first clip item, and the rest become further clip items. With no files, neither
     * the data nor the clip is set.
     */
    public static void pick(Activity activity, File... files) {
        Intent data = new Intent();
        ClipData clip = null;
        for (File file : files) {
            Uri uri = Uri.fromFile(file);
            if (clip == null) {
                clip = ClipData.newRawUri(null, uri);
                data.setData(uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        data.setClipData(clip);
        answerPicker(activity, Activity.RESULT_OK, data);
    }

    public static void cancelPick(Activity activity) {
        answerPicker(activity, Activity.RESULT_CANCELED, null);
    }

    private static void answerPicker(Activity activity, int resultCode, Intent data) {
        // Expects the screen to have asked for a picked file with GET_CONTENT.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Also takes the request off the plain started-activity queue, so a later
        // getNextStartedActivity call returns the next screen rather than the picker request.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Delivers the answer to the screen's onActivityResult as if the picker had returned.
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
