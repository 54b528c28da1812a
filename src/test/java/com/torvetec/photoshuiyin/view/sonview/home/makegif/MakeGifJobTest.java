/*
 * Robolectric tests for the GIF maker. In the first test, frames are picked, reordered by dragging
 * a row's handle and deleted; the test then waits for the GIF, reads its file back with
 * javax.imageio, and checks that the preview screen saves and closes both screens. A second test
 * covers the empty-list toast and the five-frame limit on the add button. layout measures and lays
 * out the window at a fixed 480x800 after each change, so rows exist and have real positions for
 * holder lookups and touch coordinates.
 */
package com.torvetec.photoshuiyin.view.sonview.home.makegif;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeGifJobTest {

    private static MakeGifActivity open() {
        // Starts the app, taps the GIF button on home and launches the screen from the intent that
        // tap produced.
        Intent i = TestSupport.tapHome(TestSupport.startApp(), R.id.gifmakeid);
        return TestSupport.launch(MakeGifActivity.class, i);
    }

    private static void pick(MakeGifActivity a, File... files) {
        a.findViewById(R.id.addimage).performClick();
        TestSupport.pick(a, files);
        layout(a);
    }

    private static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
    }

    private static View row(MakeGifActivity a, int pos, int id) {
        RecyclerView rv = a.findViewById(R.id.makegifre);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static void dragUp(MakeGifActivity a, int pos, int rows) {
        RecyclerView rv = a.findViewById(R.id.makegifre);
        View item = rv.findViewHolderForAdapterPosition(pos).itemView, handle = item.findViewById(R.id.draganddropimage);
        // The touch starts inside the row at the handle's left edge; the long click on the handle
        // then starts the drag.
        float x = handle.getLeft() + 4, y = item.getTop() + 4;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        handle.performLongClick();
        // Moves go up a tenth of a row at a time, with a layout after each so the list can swap
        // rows on the way. Two extra steps overshoot: rows = 2 gives 22 moves ending 2.2 rows up,
        // before the up event at exactly 2 rows.
        for (int i = 1; i <= rows * 10 + 2; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y - i * item.getHeight() / 10f, 0));
            layout(a);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y - rows * item.getHeight(), 0));
        layout(a);
    }

    @Test
    public void reorderedFramesBecomeLoopingGifAndSaveReturnsHome() throws Exception {
        MakeGifActivity a = open();
        pick(a, TestSupport.png("r.png", 60, 60, Color.RED), TestSupport.png("g.png", 60, 60, Color.GREEN),
                TestSupport.png("b.png", 60, 60, Color.BLUE));

        // the third row by its handle above the first in one drag; the numbers follow once it ends
        dragUp(a, 2, 2);
        // A second of main-looper time lets the drop settle, after which the rows are renumbered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(a);
        // The blue frame from row 2 is now first, giving blue, red, green.
        assertEquals("第1帧", ((TextView) row(a, 0, R.id.marketnumber)).getText().toString());
        row(a, 1, R.id.iconimage).performClick(); // delete the middle (red)
        layout(a);

        shadowOf(a).clearNextStartedActivities(); // the picker requests
        a.findViewById(R.id.preview).performClick();
        // A progress dialog is up while the GIF is built, and it is gone once the preview starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent next = null;
        // The loop waits in real time with 20 ms sleeps, running the main looper each time, until
        // the preview start appears or 30 seconds pass.
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            TestSupport.idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(PreviewgifActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("制作完成", ShadowToast.getTextOfLatestToast());

        File gif = new File(next.getStringExtra("gifpath"));
        assertEquals("makegif", gif.getParentFile().getName());
        byte[] head = new byte[6];
        try (FileInputStream in = new FileInputStream(gif)) {
            in.read(head);
        }
        assertEquals("GIF89a", new String(head, "US-ASCII"));
        ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
        r.setInput(ImageIO.createImageInputStream(gif));
        // Deleting red leaves two frames, blue then green.
        assertEquals(2, r.getNumImages(true));
        int[] colours = {Color.BLUE, Color.GREEN};
        for (int i = 0; i < 2; i++) {
            BufferedImage img = r.read(i);
            // Each frame is 340x600 whatever the 60x60 input, and it is sampled at its centre
            // (170, 300).
            assertEquals(340, img.getWidth());
            assertEquals(600, img.getHeight());
            assertEquals(colours[i], img.getRGB(170, 300));
            IIOMetadataNode tree = (IIOMetadataNode) r.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            // GIF delays count hundredths of a second, so 200 means two seconds a frame.
            assertEquals("200", ((IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0))
                    .getAttribute("delayTime"));
            if (i == 0) { // NETSCAPE2.0, loop count 0 = for ever
                IIOMetadataNode app = (IIOMetadataNode) tree.getElementsByTagName("ApplicationExtension").item(0);
                assertEquals("NETSCAPE", app.getAttribute("applicationID"));
                // The sub-block holds id 1 and then the loop count as two little-endian bytes.
                assertArrayEquals(new byte[]{1, 0, 0}, (byte[]) app.getUserObject());
            }
        }

        // a rotation keeps the GIF for the new preview
        ActivityController<PreviewgifActivity> pc = Robolectric.buildActivity(PreviewgifActivity.class, next).setup();
        pc.recreate();
        assertTrue(gif.exists());
        PreviewgifActivity p = pc.get();
        // Saving from the recreated preview also finishes the maker screen and leaves the GIF file
        // in place.
        p.findViewById(R.id.save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing() && a.isFinishing());
        assertTrue(gif.exists());
    }

    @Test
    public void emptyPreviewToastsAndAddHidesAtFive() {
        MakeGifActivity a = open();
        // With no frames, preview answers with a toast.
        a.findViewById(R.id.preview).performClick();
        assertEquals("请添加素材", ShadowToast.getTextOfLatestToast());

        File[] five = new File[5];
        for (int i = 0; i < 5; i++) five[i] = TestSupport.png("p" + i + ".png", 20, 20, Color.GRAY);
        // Four frames keep the add button; a fifth hides it, and deleting one brings it back.
        pick(a, Arrays.copyOf(five, 4));
        assertEquals(View.VISIBLE, a.findViewById(R.id.addimage).getVisibility());
        pick(a, five[4]);
        assertEquals(View.GONE, a.findViewById(R.id.addimage).getVisibility());
        row(a, 0, R.id.iconimage).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.addimage).getVisibility());
    }
}
