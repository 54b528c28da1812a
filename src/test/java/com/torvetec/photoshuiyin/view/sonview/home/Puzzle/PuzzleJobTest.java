/*
 * Opens PuzzleActivity from the home screen and checks that picked photos are stacked top to
 * bottom into one image and that a picked file that cannot be decoded is skipped. It also checks
 * that the preview button saves the result as a PNG under PhotoBitmapUtils.path in a puzzle folder
 * and that cancelling the picker closes the screen. Native graphics mode makes the bitmaps real,
 * so their sizes and pixel colours can be checked.
 */
package com.torvetec.photoshuiyin.view.sonview.home.Puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.TestSupport;
import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleJobTest {

    private PuzzleActivity openFromHome() {
        Intent intent = TestSupport.tapHome(TestSupport.startApp(), R.id.addphoneid);
        // The home button's intent must target PuzzleActivity before it is launched.
        assertEquals(PuzzleActivity.class.getName(), intent.getComponent().getClassName());
        return TestSupport.launch(PuzzleActivity.class, intent);
    }

    @Test
    public void stitchesPickedPhotosTopToBottomAndSaves() throws Exception {
        PuzzleActivity a = openFromHome();
        File top = TestSupport.png("top.png", 40, 20, Color.RED);
        // A picked file that is no image is left out of the join.
        File broken = new File(top.getParentFile(), "broken.png");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        TestSupport.pick(a, top, broken, TestSupport.png("bottom.png", 20, 30, Color.BLUE));

        // The second photo is scaled to the first one's width: 20x30 becomes 40x60.
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.puzzleimage)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // The first image stays 40x20 and the scaled second adds 60 rows, so the result is 40 by
        // 80.
        assertEquals(80, shown.getHeight());
        // (20, 10) falls inside the top image's rows 0 to 19, and (20, 50) inside the bottom
        // image's rows 20 to 79.
        assertEquals(Color.RED, shown.getPixel(20, 10));
        assertEquals(Color.BLUE, shown.getPixel(20, 50));

        a.findViewById(R.id.preview).performClick();
        File[] saved = new File(PhotoBitmapUtils.path + "puzzle/").listFiles();
        // One click of the preview button saves exactly one file.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(40, png.getWidth());
        assertEquals(80, png.getHeight());
        // Row 79, the last row, is still blue, so the saved file keeps the full stacked height.
        assertEquals(Color.BLUE, png.getPixel(20, 79));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving leaves the shown image intact.
        assertFalse(shown.isRecycled());
    }

    @Test
    public void leavingPickerClosesScreen() {
        PuzzleActivity a = openFromHome();
        // Leaving the picker without choosing finishes the screen, since there is nothing to join.
        TestSupport.cancelPick(a);
        assertTrue(a.isFinishing());
    }
}
