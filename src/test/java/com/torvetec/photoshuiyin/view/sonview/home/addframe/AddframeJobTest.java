/*
 * Robolectric tests that run the add-frame feature through the real app. The first test checks
 * that startup unpacks each bundled frame zip into the frame folder under PhotoBitmapUtils.path,
 * and that a later start does not unpack them again. The second picks two photos in
 * AddframeActivity, applies frames in batch and single mode, saves, and checks that cancelling the
 * picker closes the screen. Pages are checked by rendering them with px, and row turns a frame
 * folder name into a list position.
 */
package com.torvetec.photoshuiyin.view.sonview.home.addframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.TestSupport;
import com.torvetec.photoshuiyin.util.PathUtil;
import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.view.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * NATIVE graphics makes Canvas drawing and bitmap decoding give real pixels, which every colour
 * check here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddframeJobTest {
    // Colours of the shipped frames: border_1 corners and sticker, border_2 bands and sticker.
    private static final int BROWN = 0xFF8B5A2B, RED = 0xFFE53935, WHITE = 0xFFFFFFFF, BLUE = 0xFF1E88E5;
    private static final int GREEN = 0xFF00AA00, CYAN = 0xFF00AAAA;

    @Test
    public void firstStartUnpacksEveryZipOnce() throws Exception {
        MainActivity m = TestSupport.startApp();
        File frame = new File(PhotoBitmapUtils.path + "frame/");
        String[] zips = m.getAssets().list("batch_border");
        File[] dirs = frame.listFiles(File::isDirectory);
        assertTrue(zips.length >= 2);
        assertEquals(zips.length, dirs.length);
        for (String zip : zips) {
            ZipInputStream in = new ZipInputStream(m.getAssets().open("batch_border/" + zip));
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(frame, e.getName());
                assertTrue(e.getName(), f.exists());
                if (!e.isDirectory()) assertArrayEquals(in.readAllBytes(), Files.readAllBytes(f.toPath()));
            }
        }
        // A file removed from an unpacked frame stays gone after a second start only if startup
        // skips frames that are already unpacked.
        File gone = new File(dirs[0], "preview.png");
        assertTrue(gone.delete());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(gone.exists());
    }

    @Test
    public void framesBatchSingleClearSave() {
        MainActivity m = TestSupport.startApp();
        Intent i = TestSupport.tapHome(m, R.id.addframeid);
        ActivityController<AddframeActivity> c = Robolectric.buildActivity(AddframeActivity.class, i).setup();
        AddframeActivity a = c.get();
        TestSupport.pick(a, TestSupport.png("f1", 400, 300, GREEN), TestSupport.png("f2", 400, 300, CYAN));
        TestSupport.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.numbertype).getVisibility());
        RecyclerView list = a.findViewById(R.id.framery);
        // The list has one row more than there are frame paths: row 0 is the clear entry, so the
        // frame at path index j sits at row j + 1.
        assertEquals(PathUtil.getlist().size() + 1, list.getAdapter().getItemCount());
        AddframeImage[] pages = new AddframeImage[2];
        // Pages are placed by their position argument, so pages[i] matches ViewPager page i
        // whatever order the fragment manager returns them in.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof Framefrangment)
                pages[f.getArguments().getInt("position")] = f.getView().findViewById(R.id.frameimage);
        }

        // batch: the frame goes on both pages, drawn from its corner layer and sticker over the photo
        tap(list, row("border_1"));
        for (AddframeImage page : pages) {
            assertEquals(BROWN, px(page, 3, 3));
            assertEquals(RED, px(page, 550, 400));
        }
        assertEquals(GREEN, px(pages[0], 300, 225));
        a.findViewById(R.id.preview).performClick();
        TestSupport.idle();
        // Only plain files are counted, which leaves out the unpacked frame folders in this
        // directory; two photos give two saved images.
        File[] saved = new File(PhotoBitmapUtils.path + "frame/").listFiles(File::isFile);
        assertEquals(2, saved.length);
        for (File f : saved) assertEquals(BROWN, BitmapFactory.decodeFile(f.getPath()).getPixel(3, 3));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // single: the clear mark and a frame act on the current page only
        a.findViewById(R.id.leaflet).performClick();
        // Row 0 clears the frame on the current page 0 only; page 1 keeps its brown corner.
        tap(list, 0);
        assertEquals(GREEN, px(pages[0], 3, 3));
        assertEquals(BROWN, px(pages[1], 3, 3));
        ((ViewPager) a.findViewById(R.id.addframeviewpager)).setCurrentItem(1);
        tap(list, row("border_2"));
        assertEquals(WHITE, px(pages[1], 3, 3));
        assertEquals(BLUE, px(pages[1], 30, 30));
        assertEquals(CYAN, px(pages[1], 300, 225));
        assertEquals(GREEN, px(pages[0], 3, 3));
        // a second photo on the same page is drawn at its own scale
        pages[0].setiamgepath(TestSupport.png("f3", 200, 150, WHITE).getPath());
        assertEquals(WHITE, px(pages[0], 590, 440));
        c.pause().stop().destroy();

        // leaving the picker without photos closes the screen
        AddframeActivity b = TestSupport.launch(AddframeActivity.class, i);
        TestSupport.cancelPick(b);
        assertTrue(b.isFinishing());
    }

    /**
     * endsWith with the leading slash matches whole folder names, so border_1 does not match a
     * path ending in border_10; a name that is not found fails the test.
     */
    private static int row(String name) {
        List<String> frames = PathUtil.getlist();
        for (int j = 0; j < frames.size(); j++) {
            if (frames.get(j).endsWith("/" + name)) return j + 1;
        }
        throw new AssertionError(name);
    }

    private static void tap(RecyclerView list, int position) {
        // Scrolling first gets the row laid out, since findViewHolderForAdapterPosition gives null
        // for a position that has no view.
        list.scrollToPosition(position);
        TestSupport.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Pixel of the drawn page at a point given in the frame's own 600-wide coordinates. */
    private static int px(AddframeImage page, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(page.getMeasuredWidth(), page.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        // For a page measured 1200 wide the scale is 2, so frame point (550, 400) reads bitmap
        // pixel (1100, 800).
        float scale = page.getMeasuredWidth() / 600f;
        return bitmap.getPixel((int) (x * scale), (int) (y * scale));
    }
}
