/*
 * Drives the two helper screens end to end: WechatNofoldingActivity, which stages photos and text
 * for a post, and WechatForwardActivity, which copies a cached image. Each screen is reached by
 * tapping a home button. The tests then check the files it writes, the static Constant values it
 * sets, the external app it launches and the FloatingButtonService it starts. Both successful
 * flows finish by running that service, tapping the single overlay button it adds and checking the
 * result: clipboard text for the post, a copied image for the forward. Taps are spaced by a real
 * one-second sleep because the click listener throttles by wall clock.
 */
package com.torvetec.photoshuiyin.view.accessibility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.TestSupport;
import com.torvetec.photoshuiyin.view.accessibility.senior.WechatForwardActivity;
import com.torvetec.photoshuiyin.view.accessibility.senior.WechatNofoldingActivity;
import com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil.Constant;
import com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil.FileUtil;
import com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil.FloatingButtonService;
import com.torvetec.photoshuiyin.view.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatHelpersJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Overlay permission is granted by default; momentsErrors revokes it only for its last
        // case.
        ShadowSettings.setCanDrawOverlays(true);
        // flagstart is static and outlives a single test in the same process, so it is zeroed here
        // to make the later 25 and 29 checks meaningful.
        Constant.flagstart = 0;
        // 微信是另一个程序：登记一个带启动页的替身包
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // The package needs a registered activity with a MAIN/LAUNCHER filter so the package
        // manager can resolve a launch intent for it; otherwise the screens would have nothing to
        // start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void momentsWithoutFolding() throws Exception {
        MainActivity main = TestSupport.startApp();
        WechatNofoldingActivity a = TestSupport.launch(WechatNofoldingActivity.class,
                tapHome(main, R.id.sendwechatmoments));
        // the screen fixes its folder when its class loads (under the storage of the test that loads it first)
        Field folder = WechatNofoldingActivity.class.getDeclaredField("WE_CHAT_IMAGE_FILE_SAVE_PATH");
        folder.setAccessible(true);
        // The field is static and read with get(null); its full path depends on which test first
        // loaded the class, so only the suffix is checked.
        File weixin3 = new File((String) folder.get(null));
        assertTrue(weixin3.getPath().endsWith("/tencent/MicroMsg/WeiXin3"));
        // old.png is planted here and is absent from the listing after sending, which shows that
        // sending clears earlier contents of the folder before copying.
        weixin3.mkdirs();
        new FileOutputStream(new File(weixin3, "old.png")).close();
        File p1 = TestSupport.png("m1", 8, 8, Color.RED);
        File p2 = TestSupport.png("m2", 8, 8, Color.GREEN);
        File p3 = TestSupport.png("m3", 8, 8, Color.BLUE);
        RecyclerView rv = a.findViewById(R.id.rv);
        // Before any pick, position 0 is the add tile. After three picks the list holds m1, m2 and
        // m3 followed by that tile, giving 4 items, with m2 at position 1.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.commoditylogo).performClick();
        TestSupport.pick(a, p1, p2, p3);
        assertEquals(4, rv.getAdapter().getItemCount());
        // The long press reveals the delete control. Idling lets the adapter rebind before the
        // control is looked up at the same position.
        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        TestSupport.idle();
        View delete = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        TestSupport.idle();
        // Deleting m2 leaves m1, m3 and the add tile, which is why only m1.png and m3.png are
        // copied later.
        assertEquals(3, rv.getAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.senttext)).setText("新品上架");
        a.findViewById(R.id.gotowechat).performClick();

        String[] copied = weixin3.list();
        Arrays.sort(copied);
        assertArrayEquals(new String[]{"m1.png", "m3.png"}, copied);
        // 25 is the mode the post screen records. The forward screen records 29 instead, and the
        // floating button reads these static values when tapped.
        assertEquals(25, Constant.flagstart);
        assertEquals(1, Constant.powder);
        assertEquals("新品上架", Constant.sendingtext);
        assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(FloatingButtonService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());

        // The button's tap puts the stored sending text on the clipboard.
        tapFloatingButton();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("新品上架", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void momentsErrors() {
        TestSupport.startApp();
        WechatNofoldingActivity a = TestSupport.launch(WechatNofoldingActivity.class,
                new Intent(app, WechatNofoldingActivity.class));
        View send = a.findViewById(R.id.gotowechat);
        send.performClick();
        // With no photo chosen, the send is refused with a toast and nothing is started.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

        RecyclerView rv = a.findViewById(R.id.rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.commoditylogo).performClick();
        TestSupport.pick(a, TestSupport.png("e1", 8, 8, Color.RED));
        send.performClick();
        // With a photo but empty text, a different toast appears and the service is not started.
        assertEquals("请编辑内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedService());
        // Empties the started-activity queue so the checks below see only what the next send
        // starts.
        shadowOf(a).clearNextStartedActivities();

        // 没有悬浮窗权限：什么都不启动，打开授权页面
        ShadowSettings.setCanDrawOverlays(false);
        ((EditText) a.findViewById(R.id.senttext)).setText("文字");
        send.performClick();
        // Without overlay permission, the send opens only the system overlay page for this
        // package. Neither the external app nor the service is started.
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(shadowOf(a).getNextStartedService());
    }

    @Test
    public void forward() throws Exception {
        MainActivity main = TestSupport.startApp();
        // The cache tree has a folder a1 with no sns subfolder, and a folder a1b2c3/sns holding
        // snsb_1 and other. Only snsb_1 is expected to be copied, renamed with a .jpg suffix.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/cache");
        new File(cache, "a1").mkdirs();
        File sns = new File(cache, "a1b2c3/sns");
        sns.mkdirs();
        new FileOutputStream(new File(sns, "snsb_1")).close();
        new FileOutputStream(new File(sns, "other")).close();
        WechatForwardActivity a = TestSupport.launch(WechatForwardActivity.class,
                tapHome(main, R.id.forwardwachatid));
        // The forward button shares the one-second throttle, so a second must pass after the home
        // tap.
        tapGap();
        a.findViewById(R.id.gotoforward).performClick();
        assertEquals(29, Constant.flagstart);
        assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(FloatingButtonService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());

        tapFloatingButton();
        // The save folder holds exactly the snsb_ file with .jpg added; the file named other is
        // skipped.
        assertArrayEquals(new String[]{"snsb_1.jpg"}, new File(FileUtil.WE_CHAT_IMAGE_FILE_SAVE_PATH).list());
    }

    /** OnMultiClickListener drops taps less than a second (real clock, kept across tests) after the last one. */
    private static void tapGap() throws InterruptedException {
        Thread.sleep(1000);
    }

    private static Intent tapHome(MainActivity main, int id) throws InterruptedException {
        // Waits out the throttle, then returns the intent the home tap started so the caller can
        // launch that screen with it.
        tapGap();
        return TestSupport.tapHome(main, id);
    }

    /** Starts the service twice as the system would: one button over other apps; taps it. */
    private void tapFloatingButton() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Snapshots the window manager's views before the service runs, so only the views it adds
        // are counted.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
        // Start ids 1 and 2 repeat the start the way the system can; a second start must not add a
        // second button.
        Robolectric.buildService(FloatingButtonService.class).create().startCommand(0, 1).startCommand(0, 2);
        List<View> added = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
        added.removeAll(views);
        // Exactly one new overlay view must exist, and that view is the one tapped.
        assertEquals(1, added.size());
        added.get(0).performClick();
    }
}
