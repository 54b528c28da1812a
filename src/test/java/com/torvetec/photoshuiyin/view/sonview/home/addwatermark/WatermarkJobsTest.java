/*
 * Robolectric tests for the watermark screens: a text watermark made in EditWatermarkActivity and
 * then found in the batch screen's list, an image watermark put on every page or only the current
 * one, and a camera shot with an EXIF rotation opened straight in AddwatermarkActivity. The
 * helpers share the folders under PhotoBitmapUtils.path. watermark places PNGs in watermark/,
 * which the list reads, and save empties addwatermark/, saves, and reads the new files back. Each
 * photo is one solid colour, so a saved file's top-left pixel tells which page it came from and
 * its lower-right pixel tells which watermark was drawn there.
 */
package com.torvetec.photoshuiyin.view.sonview.home.addwatermark;

import static com.torvetec.photoshuiyin.TestSupport.idle;
import static com.torvetec.photoshuiyin.TestSupport.launch;
import static com.torvetec.photoshuiyin.TestSupport.pick;
import static com.torvetec.photoshuiyin.TestSupport.png;
import static com.torvetec.photoshuiyin.TestSupport.startApp;
import static com.torvetec.photoshuiyin.TestSupport.tapHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.adapter.Watermarkadapter;
import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.view.main.activity.MainActivity;
import com.torvetec.photoshuiyin.view.sonview.home.addwatermark.watermark.EditWatermarkActivity;
import com.torvetec.photoshuiyin.view.sonview.home.addwatermark.watermark.Editwatermark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkJobsTest {
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, YELLOW = 0xFFFFFF00;

    private static File[] files(String sub) {
        File[] f = new File(PhotoBitmapUtils.path + sub).listFiles();
        // listFiles gives null for a folder not yet made, so callers get an empty array instead.
        return f == null ? new File[0] : f;
    }

    /** A plain square watermark in the folder the list reads. */
    private static File watermark(String name, int color) {
        File dir = new File(PhotoBitmapUtils.path + "watermark/");
        // The folder may not exist before the first watermark is added.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        // The helper's image is moved into the folder as name.png, where the list finds it.
        png(name, 60, 60, color).renameTo(file);
        return file;
    }

    private static Watermarkadapter list(Activity a) {
        return (Watermarkadapter) ((RecyclerView) a.findViewById(R.id.watermarkry)).getAdapter();
    }

    /** Taps the list row holding this watermark file. */
    private static void choose(Activity a, File watermark) {
        RecyclerView ry = a.findViewById(R.id.watermarkry);
        // The row index is the file path's place in the adapter data; the row must already be laid
        // out for its holder to be found.
        ry.findViewHolderForAdapterPosition(list(a).getData().indexOf(watermark.getPath())).itemView.performClick();
        idle();
    }

    /** Saves every page and maps each new PNG's photo colour (top left) to its lower-right colour. */
    private static Map<Integer, Integer> save(Activity a) {
        // Old outputs are removed first, so the map holds only files from this save.
        for (File f : files("addwatermark/")) f.delete();
        a.findViewById(R.id.preview).performClick();
        idle();
        Map<Integer, Integer> m = new HashMap<>();
        for (File f : files("addwatermark/")) {
            Bitmap b = BitmapFactory.decodeFile(f.getPath());
            // Keyed by photo colour, so two pages with the same photo colour would share one
            // entry; the tests give each page a different colour.
            m.put(b.getPixel(1, 1), b.getPixel(b.getWidth() - 2, b.getHeight() - 2));
        }
        return m;
    }

    private static boolean has(Bitmap b, int color) {
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == color) return true;
        return false;
    }

    private static void typeIn(Activity a, int button, String text) {
        a.findViewById(button).performClick();
        // The button opens an input dialog, and the latest dialog is the one it just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edttext)).setText(text);
        d.findViewById(R.id.determine).performClick();
    }

    @Test
    public void textWatermarkFromBatchScreen() {
        MainActivity main = startApp();
        ActivityController<AddwatermarkActivity> c = Robolectric.buildActivity(AddwatermarkActivity.class,
                tapHome(main, R.id.batchshuiyinid)).setup();
        pick(c.get(), png("p", 200, 100, RED));
        c.get().findViewById(R.id.textwatermark).performClick();
        EditWatermarkActivity edit = launch(EditWatermarkActivity.class, shadowOf(c.get()).getNextStartedActivity());
        Editwatermark view = edit.findViewById(R.id.editwatermark);
        // An empty entry keeps the default name instead of blanking it.
        typeIn(edit, R.id.settext, "");
        assertEquals("微商水印", view.name);
        typeIn(edit, R.id.settext, "小店");
        typeIn(edit, R.id.setnumber, "wx888");
        assertEquals("小店", view.name);
        assertEquals("wx888", view.number);

        edit.findViewById(R.id.setcolor).performClick();
        idle();
        // Confirming the colour dialog without tapping a swatch must keep the text red, which is
        // checked by rendering the view below.
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        assertTrue("no swatch tapped: still red", has(shown, Color.RED));
        edit.findViewById(R.id.setcolor).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView colors = d.findViewById(R.id.colorry);
        // Swatch 5's colour is the value the saved icon is searched for below.
        colors.findViewHolderForAdapterPosition(5).itemView.performClick();
        d.findViewById(R.id.determine).performClick();
        edit.findViewById(R.id.preview).performClick();
        idle();
        // Preview on the edit screen saves the watermark into watermark/ and closes the screen.
        assertTrue(edit.isFinishing());

        File[] saved = files("watermark/");
        assertEquals(1, saved.length);
        assertTrue("icon in the picked colour", has(BitmapFactory.decodeFile(saved[0].getPath()), -750466));

        // Pausing and resuming makes the batch screen read watermark/ again, so the new file shows
        // up in its list.
        c.pause().resume();
        idle();
        assertTrue(list(c.get()).getData().contains(saved[0].getPath()));
    }

    @Test
    public void batchWatermarkOnAllOrCurrentPage() {
        MainActivity main = startApp();
        // Both watermarks are written before the screen opens, so its list already holds them.
        File green = watermark("g", GREEN), yellow = watermark("y", YELLOW);

        AddwatermarkActivity a = launch(AddwatermarkActivity.class, tapHome(main, R.id.batchshuiyinid));
        pick(a, png("red", 200, 100, RED), png("blue", 200, 100, BLUE));
        // Two photos show the batch/single switch; a single camera photo hides it, as the last
        // test checks.
        assertEquals(View.VISIBLE, a.findViewById(R.id.numbertype).getVisibility());

        choose(a, green);
        // Batch mode is in force before leaflet is tapped, so green lands on both pages.
        Map<Integer, Integer> m = save(a);
        assertEquals(2, m.size());
        assertEquals(GREEN, (int) m.get(RED));
        assertEquals(GREEN, (int) m.get(BLUE));

        a.findViewById(R.id.leaflet).performClick();
        choose(a, yellow);
        m = save(a);
        // In single mode, yellow replaces the watermark on the current page 0 (red) only; the blue
        // page keeps green.
        assertEquals(YELLOW, (int) m.get(RED));
        assertEquals(GREEN, (int) m.get(BLUE));
    }

    @Test
    public void photoWatermarkFromCamera() throws IOException {
        MainActivity main = startApp();
        Intent capture = tapHome(main, R.id.phoneshuiyinid);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.torvetec.photoshuiyin.provider", out.getAuthority());
        // The test plays the camera: it writes the shot at the file the Uri names, in camera/
        // under the app folder.
        File photo = new File(PhotoBitmapUtils.path + "camera/" + out.getLastPathSegment());
        assertTrue(out.getPath().endsWith("/photoshuiyin/camera/" + photo.getName()));
        // A camera JPEG lying on its side: red left half, blue right half, EXIF "rotate 90°".
        Bitmap shot = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        shot.eraseColor(BLUE);
        Paint red = new Paint();
        red.setColor(RED);
        new Canvas(shot).drawRect(0, 0, 160, 240, red);
        try (FileOutputStream o = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        File green = watermark("g", GREEN);

        // The result carries no data, so the app must use the file it chose for EXTRA_OUTPUT,
        // which it passes on as the path extra.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(photo.getPath(), open.getStringExtra("path"));
        AddwatermarkActivity a = launch(AddwatermarkActivity.class, open);
        assertNull("no picker", shadowOf(a).getNextStartedActivity());
        assertEquals(1, ((ViewPager) a.findViewById(R.id.addwatermarkviewpager)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.numbertype).getVisibility());

        choose(a, green);
        a.findViewById(R.id.preview).performClick();
        idle();
        Bitmap b = BitmapFactory.decodeFile(files("addwatermark/")[0].getPath());
        // Turned upright as the EXIF tag asks, the 320x240 shot becomes 240x320 with its left half
        // on top. Scaled to the saved width of 320, its height is 320 * 320 / 240 = 426.67,
        // truncated to 426.
        assertEquals(320, b.getWidth());
        assertEquals(426, b.getHeight());
        // JPEG compression shifts colours, hence the tolerance of 40; the watermark pixel below is
        // compared exactly.
        assertEquals("upright: red on top", 255, Color.red(b.getPixel(1, 1)), 40);
        assertEquals(255, Color.blue(b.getPixel(1, b.getHeight() - 2)), 40);
        assertEquals(GREEN, b.getPixel(b.getWidth() - 2, b.getHeight() - 2));
    }
}
