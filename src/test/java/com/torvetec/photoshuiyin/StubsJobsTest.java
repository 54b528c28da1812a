/*
 * Drives four app screens end to end under Robolectric with native graphics, starting each one
 * from the home screen or from an intent through TestSupport. Results are checked through the
 * files the app writes below PhotoBitmapUtils.path, the toasts it shows and the state of its
 * views. The helpers at the top read and empty those output folders, poll for background work
 * while pumping the main looper, and lay out a view at full screen size so clicks and page lookups
 * act on real positions.
 */
package com.torvetec.photoshuiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.view.main.activity.MainActivity;
import com.torvetec.photoshuiyin.view.main.albums.AlbumsActivity;
import com.torvetec.photoshuiyin.view.sonview.home.addwatermark.AddwatermarkActivity;
import com.torvetec.photoshuiyin.view.sonview.home.addwatermark.addqr.AddqrActivity;
import com.torvetec.photoshuiyin.view.sonview.home.cutaway.CutawayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Grid cut, Home banner, QR watermark and albums: the jobs resting on the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StubsJobsTest {

    /**
     * listFiles returns null when the folder does not exist yet, which becomes an empty array so
     * tests can count and clear before the app has written anything.
     */
    private static File[] saved(String folder) {
        File[] files = new File(PhotoBitmapUtils.path + folder).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Empties one output folder before a save, so the count that follows reflects only that save.
     */
    private static void clear(String folder) {
        for (File f : saved(folder)) {
            f.delete();
        }
    }

    /**
     * Polls for up to 10 seconds, sleeping 20 ms and running the main looper on each turn so
     * results posted from background threads get delivered. It returns quietly on timeout, so the
     * caller's own assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            TestSupport.idle();
        }
    }

    /**
     * Measures with the exact screen size and places the view at the origin, giving children real
     * bounds before clicks and previews.
     */
    private static void layout(View v) {
        int w = v.getResources().getDisplayMetrics().widthPixels, h = v.getResources().getDisplayMetrics().heightPixels;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    @Test
    public void gridCutFromHomeSavesOneImageEachCell() {
        // Reaches the screen the way a user does, by tapping the home button and launching the
        // intent it fired.
        CutawayActivity a = TestSupport.launch(CutawayActivity.class,
                TestSupport.tapHome(TestSupport.startApp(), R.id.cutawayid));
        // Answers the screen's image picker with one 300x300 red PNG.
        TestSupport.pick(a, TestSupport.png("cut", 300, 300, Color.RED));
        View decor = a.getWindow().getDecorView();
        layout(decor);
        assertTrue(a.findViewById(R.id.bottom_navigation_bar_2).isSelected());

        // Each row holds a grid button, the number of files expected from one save and the number
        // of columns. Example: with 3 columns on a 1080-pixel-wide screen, each saved cell is
        // 1080/3 = 360 wide.
        int[][] grids = {{R.id.bottom_navigation_bar_2, 9, 3}, {R.id.bottom_navigation_bar_3, 6, 3},
                {R.id.bottom_navigation_bar_4, 4, 2}, {R.id.bottom_navigation_bar_5, 3, 3}};
        for (int[] grid : grids) {
            clear("cutaway");
            a.findViewById(grid[0]).performClick();
            // Laid out again after switching grids, so the preview click acts on the new layout.
            layout(decor);
            a.findViewById(R.id.preview).performClick();
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            File[] cells = saved("cutaway");
            assertEquals(grid[1], cells.length);
            Bitmap cell = BitmapFactory.decodeFile(cells[0].getPath());
            assertEquals(a.getResources().getDisplayMetrics().widthPixels / grid[2], cell.getWidth());
            // A red centre pixel shows that the cell was cut from the picked image.
            assertEquals(Color.RED, cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
        }
        // Selecting the other grids has moved the selection off the first button.
        assertFalse(a.findViewById(R.id.bottom_navigation_bar_2).isSelected());

        // leaving the picker without a photo closes the screen
        CutawayActivity b = TestSupport.launch(CutawayActivity.class, new Intent(a, CutawayActivity.class));
        // Cancelling the picker on a fresh screen must close it.
        TestSupport.cancelPick(b);
        assertTrue(b.isFinishing());
    }

    /**
     * ViewPager places page n at a left offset of n times its width (with no page margin), so the
     * page is found by that offset rather than by child index. Throws when no child sits there.
     */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("page " + position + " not laid out");
    }

    /**
     * Checks the pager's current item, and that exactly the dot at that position shows the colour
     * 0xFFD4A94E while every other dot shows another colour.
     */
    private static void assertCurrent(ViewPager pager, ViewGroup dots, int position) {
        assertEquals(position, pager.getCurrentItem());
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = (GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable();
            assertEquals(i == position, dot.getColor().getDefaultColor() == 0xFFD4A94E);
        }
    }

    @Test
    public void homeBannerTurnsWithDotsAndReportsTappedPage() {
        MainActivity main = TestSupport.startApp();
        ViewGroup banner = main.findViewById(R.id.convenientBanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        assertEquals(3, dots.getChildCount());
        assertCurrent(pager, dots, 0);
        // Three seconds of looper time must be enough for one automatic turn, from page 0 to page
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertCurrent(pager, dots, 1);

        // page 1 asks for the network when there is none; page 0 does nothing
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network, so the page that needs one has to react.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Laid out so the pages have the offsets that page() looks for.
        layout(main.getWindow().getDecorView());
        // Toast count before the clicks, so each click's effect can be measured as a difference.
        int toasts = ShadowToast.shownToastCount();
        page(pager, 0).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        page(pager, 1).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());

        // it keeps turning and wraps round to the first page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertCurrent(pager, dots, 0);
    }

    @Test
    public void qrWatermarkFromBatchScreenIsSavedAndReadsBack() throws Exception {
        AddwatermarkActivity w = TestSupport.launch(AddwatermarkActivity.class,
                TestSupport.tapHome(TestSupport.startApp(), R.id.batchshuiyinid));
        TestSupport.pick(w, TestSupport.png("base", 100, 100, Color.GRAY));
        w.findViewById(R.id.qrwatermark).performClick();
        // The QR screen is launched from the exact intent the watermark screen fired.
        AddqrActivity a = TestSupport.launch(AddqrActivity.class, shadowOf(w).getNextStartedActivity());
        a.findViewById(R.id.preview).performClick();
        // Saving before any code has been generated shows a failure toast and keeps the screen
        // open.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        Thread.sleep(1100); // 生成 drops taps within a second of the last one
        a.findViewById(R.id.exchange).performClick();
        // An empty link is rejected with a toast and produces no code.
        assertEquals("链接不能为空", ShadowToast.getTextOfLatestToast());

        String link = "https://example.com/shuiyin?id=42";
        ((EditText) a.findViewById(R.id.freepurchase)).setText(link);
        Thread.sleep(1100);
        a.findViewById(R.id.exchange).performClick();
        ImageView qr = a.findViewById(R.id.imageqr);
        // Generation may finish off the main thread, so the test waits until the image view has a
        // drawable.
        waitFor(() -> qr.getDrawable() != null);
        assertNotNull(qr.getDrawable());
        clear("watermarkqr");
        a.findViewById(R.id.preview).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A successful save closes the QR screen.
        assertTrue(a.isFinishing());

        File[] files = saved("watermarkqr");
        assertEquals(1, files.length);
        Bitmap b = BitmapFactory.decodeFile(files[0].getPath());
        // The saved code is 400 pixels wide; the pixel read below also needs it to be at least 400
        // high.
        assertEquals(400, b.getWidth());
        int[] px = new int[400 * 400];
        b.getPixels(px, 0, 400, 0, 0, 400, 400);
        // Decoding the saved pixels with ZXing must give back the exact link, so the file holds a
        // readable QR code.
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(400, 400, px)))).getText());
    }

    @Test
    public void albumsScreenListsMediaStoreAlbumsInItsSpinner() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's media store names a bucket by the path's first folder but leaves its id to us
        Object[][] images = {{1, "DCIM/", 300}, {2, "Pictures/", 200}, {1, "DCIM/", 100}};
        for (Object[] image : images) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.BUCKET_ID, (Integer) image[0]);
            v.put(MediaStore.Images.Media.RELATIVE_PATH, (String) image[1]);
            v.put(MediaStore.Images.Media.DATE_MODIFIED, (Integer) image[2]);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }

        AlbumsActivity a = TestSupport.launch(AlbumsActivity.class, new Intent(app, AlbumsActivity.class));
        TextView selected = a.findViewById(R.id.selected_album);
        selected.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // The album list may fill after the popup opens, so the test polls until it has entries.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("DCIM", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("Pictures", ((TextView) second).getText().toString());

        // Picking the second row must copy its name into the selector text and close the popup.
        list.performItemClick(second, 1, list.getAdapter().getItemId(1));
        assertEquals("Pictures", selected.getText().toString());
        assertFalse(popup.isShowing());
    }
}
