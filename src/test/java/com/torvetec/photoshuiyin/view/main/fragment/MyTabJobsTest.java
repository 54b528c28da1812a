/*
 * Exercises MyFragment, the 我的 tab, against AccountServer. The server is a local HTTP server
 * started on the port of the app's base_url resource; it reads users from a JSON file and appends
 * feedback to a file. Each test stores a userID, builds MainActivity through a controller and
 * switches to the tab. Network results arrive from background threads, so await polls and idles
 * the main looper until the views show the expected text. The tests cover logging in from the
 * logged-out tab, the expired and never-member texts, pull-to-refresh with the server up and
 * stopped, unknown IDs, logging out, feedback and the contact page. After each test the server
 * stops and the activity is torn down.
 */
package com.torvetec.photoshuiyin.view.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;
import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.TestSupport;
import com.torvetec.photoshuiyin.entity.FirstEvent;
import com.torvetec.photoshuiyin.server.AccountServer;
import com.torvetec.photoshuiyin.util.SharedUtil;
import com.torvetec.photoshuiyin.view.main.activity.MainActivity;
import com.torvetec.photoshuiyin.view.sonview.my.ContactmeActivity;
import com.torvetec.photoshuiyin.view.sonview.my.FeedbackActivity;
import com.torvetec.photoshuiyin.view.sonview.my.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {
    /**
     * Started fresh for every test; tests may stop it early to simulate the server being down.
     */
    private HttpServer server;
    /**
     * The file the server appends feedback lines to; its absence proves nothing was sent.
     */
    private File feedback;
    /**
     * Set by openMy and driven through pause/resume by the tests and by stopAll.
     */
    private ActivityController<MainActivity> app;

    @Before
    public void startServer() throws Exception {
        // The client's base URL is the string resource, so the stand-in listens on its port.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        feedback = new File(RuntimeEnvironment.getApplication().getFilesDir(), "feedback.txt");
        // The users file path is relative to the test's working directory.
        server = AccountServer.start(port, new File("stubs/server/users.json"), feedback);
    }

    @After
    public void stopAll() {
        server.stop(0);
        // Pausing unregisters MyFragment from the process-wide EventBus.
        app.pause().stop().destroy();
    }

    /** Starts the app with that stored user and taps 我的; the controller lets tests pause/resume it. */
    private View openMy(String userID) {
        SharedUtil.putString("userID", userID);
        // setup runs create through resume, so the tab's first load begins before this returns.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        app.get().findViewById(R.id.bottom_navigation_bar_5).performClick();
        TestSupport.idle();
        return app.get().getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Rx work finishes on Schedulers.io and posts to the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 rounds of 20 ms, about ten seconds, before failing. Each round idles the
        // main looper so results posted from background threads reach the views.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            TestSupport.idle();
        }
    }

    private Intent nextStarted() {
        return shadowOf(app.get()).getNextStartedActivity();
    }

    /** What the widget does when pulled far enough: shows the spinner and calls its listener. */
    private static void pull(SwipeRefreshLayout srl) throws Exception {
        // The listener is a private field of the library class. Calling it after
        // setRefreshing(true) reproduces a completed pull without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    private static String days(String dueTime) throws Exception {
        // Whole days remaining, truncated, plus one: 10 days and 1 hour left gives 11. This
        // matches the text the tab shows.
        long range = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dueTime).getTime() - new Date().getTime();
        return "会员时长：" + (range / 1000 / 60 / 60 / 24 + 1) + "天";
    }

    @Test
    public void loggedOutTabLogsInMemberAndHomeShowsDays() throws Exception {
        View my = openMy(null);
        assertEquals(View.VISIBLE, my.findViewById(R.id.nologin).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.myphonely).getVisibility());
        assertEquals("立即登录", text(my, R.id.signouttextid));
        assertEquals("您当前暂未登录", text(my, R.id.memberdatenumber));

        my.findViewById(R.id.imagemyheard).performClick();
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing here and resuming after login is what makes the tab reload and fetch the new
        // user's data.
        app.pause();
        LoginActivity login = TestSupport.launch(LoginActivity.class, intent);
        login.findViewById(R.id.loginbtn).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        ((TextView) login.findViewById(R.id.accountedit)).setText(" 10001 ");
        login.findViewById(R.id.loginbtn).performClick();
        assertTrue(login.isFinishing());

        app.resume();
        await(() -> text(my, R.id.memberdatenumber).startsWith("会员时长"));
        String days = days("2099-12-31 23:59:59");
        assertEquals(days, text(my, R.id.memberdatenumber));
        assertEquals("昵称：会员小王", text(my, R.id.mynametext));
        assertEquals("账号：wsy10001", text(my, R.id.mynumber));
        assertEquals("邀请好友，得现金奖励", text(my, R.id.membertext));
        assertEquals(View.GONE, my.findViewById(R.id.nologin).getVisibility());
        // A successful load writes the due time, member state and phone number into SharedUtil,
        // which the home line reads later.
        assertEquals("2099-12-31 23:59:59", SharedUtil.getString("membershipduetime"));
        assertEquals(3, SharedUtil.getInt("memberstate"));
        assertEquals("13800000001", SharedUtil.getString("phonenumber"));

        // Home's line is drawn from the stored values when the app comes back.
        app.pause().resume();
        View home = app.get().getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView();
        assertEquals(days, text(home, R.id.memberdatenumber));
    }

    @Test
    public void expiredAndNeverMemberTextsAndPullToRefreshAlsoWithServerDown() throws Exception {
        View my = openMy("10002");
        // User 10002's date is past, so the tab shows the expired line and stores ismember as
        // false.
        await(() -> text(my, R.id.memberdatenumber).equals("会员已到期"));
        assertEquals("充值会员，继续享受权益", text(my, R.id.membertext));
        assertEquals("充值会员", text(my, R.id.oppenmember));
        assertFalse(SharedUtil.getBoolean("ismember"));

        SwipeRefreshLayout srl = my.findViewById(R.id.srl);
        // The stored user is switched before the pull, so the refresh loads 10003, who has never
        // been a member.
        SharedUtil.putString("userID", "10003");
        pull(srl);
        await(() -> !srl.isRefreshing());
        assertEquals("您当前暂未开通会员", text(my, R.id.memberdatenumber));
        assertEquals("开通会员畅享权益，低至0.13/天", text(my, R.id.membertext));
        assertEquals("立即开通", text(my, R.id.oppenmember));

        // The "MyFragment" event reloads too.
        SharedUtil.putString("userID", "10001");
        EventBus.getDefault().post(new FirstEvent("MyFragment"));
        await(() -> text(my, R.id.memberdatenumber).startsWith("会员时长"));

        server.stop(0);
        // With the server stopped, the refresh still ends with the spinner off and leaves the
        // previous member text in place.
        pull(srl);
        await(() -> !srl.isRefreshing());
        assertTrue(text(my, R.id.memberdatenumber).startsWith("会员时长"));
    }

    @Test
    public void unknownIdLogsOutAndOpensLogin() throws Exception {
        openMy("99999");
        // An ID the server does not know clears the stored userID and opens login.
        await(() -> SharedUtil.getString("userID") == null);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logOutResetsTabThenOpensLogin() throws Exception {
        View my = openMy("10001");
        await(() -> text(my, R.id.memberdatenumber).startsWith("会员时长"));
        Thread.sleep(1000); // signoutid ignores taps within a second of the last one
        my.findViewById(R.id.signoutid).performClick();
        // The first tap while logged in clears the stored user and due time, resets the tab to its
        // logged-out look, and opens nothing.
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("membershipduetime"));
        assertEquals(View.VISIBLE, my.findViewById(R.id.nologin).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.myphonely).getVisibility());
        assertEquals("立即登录", text(my, R.id.signouttextid));
        assertEquals("您当前暂未登录", text(my, R.id.memberdatenumber));
        assertNull(nextStarted());

        Thread.sleep(1000);
        // Now logged out, the same button opens login instead.
        my.findViewById(R.id.signoutid).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void feedbackReachesServerFileAndEmptyOnlyToasts() throws Exception {
        openMy("10001").findViewById(R.id.rl3).performClick();
        FeedbackActivity f = TestSupport.launch(FeedbackActivity.class, nextStarted());
        f.findViewById(R.id.submit).performClick();
        // An empty submit only toasts; the screen stays open and the server file is never created.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        assertFalse(feedback.exists());

        ((TextView) f.findViewById(R.id.feedbacktext)).setText("希望多一些边框");
        f.findViewById(R.id.submit).performClick();
        await(f::isFinishing);
        // The server appends the user ID, a tab and the text, plus a newline; the screen finishes
        // after the success toast.
        assertEquals("10001\t希望多一些边框\n", new String(Files.readAllBytes(feedback.toPath()), StandardCharsets.UTF_8));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactShowsTitleAndTextAndCloses() {
        openMy(null).findViewById(R.id.rl4).performClick();
        Activity c = TestSupport.launch(ContactmeActivity.class, nextStarted());
        assertEquals("联系我们", text(c.getWindow().getDecorView(), R.id.tv_sign_in));
        assertEquals(c.getString(R.string.contactme_text), text(c.getWindow().getDecorView(), R.id.contacttext));
        c.findViewById(R.id.imgclose).performClick();
        assertTrue(c.isFinishing());
    }
}
