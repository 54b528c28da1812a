/*
 * Checks MainActivity's home screen: the starting tab, bottom-bar switching between HomeFragment
 * and MyFragment, the membership line HomeFragment builds from SharedUtil values, and the
 * storage-permission gate in front of feature buttons. Fragments are found by their class-name
 * tag. The permission flows deny storage on the shadow application, tap a feature, then feed
 * onRequestPermissionsResult by hand. The answer either grants directly or denies first and later
 * returns from the settings dialog activity with the permission granted.
 */
package com.torvetec.photoshuiyin.view.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.TestSupport;
import com.torvetec.photoshuiyin.util.SharedUtil;
import com.torvetec.photoshuiyin.view.main.fragment.HomeFragment;
import com.torvetec.photoshuiyin.view.main.fragment.MyFragment;
import com.torvetec.photoshuiyin.view.sonview.home.addframe.AddframeActivity;
import com.torvetec.photoshuiyin.view.sonview.home.makegif.MakeGifActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String dueIn(long days) {
        // Formats now plus the given days plus one hour, in the same pattern as the stored due
        // time. The extra hour keeps the remaining time just over a whole number of days while the
        // test runs. dueIn(10) is 10 days and 1 hour ahead, which the home line shows as 11 days;
        // dueIn(-3) lies in the past.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L + 3600000L));
    }

    @Test
    public void startShowsHomeThenTabsSwitch() {
        MainActivity main = TestSupport.startApp();
        // Starting the app must not post any toast.
        assertNull("no toast at start", ShadowToast.getLatestToast());
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertTrue(home.isVisible());
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_1).isSelected());
        assertEquals("您当前暂未登录", ((TextView) main.findViewById(R.id.memberdatenumber)).getText().toString());

        // Tab 5 shows MyFragment and hides home. The same home instance becomes visible again
        // afterwards, so switching hides fragments rather than replacing them.
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        TestSupport.idle();
        Fragment my = main.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());
        assertTrue(my.isVisible());
        assertFalse(home.isVisible());
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_5).isSelected());
        assertFalse(main.findViewById(R.id.bottom_navigation_bar_1).isSelected());

        main.findViewById(R.id.bottom_navigation_bar_1).performClick();
        TestSupport.idle();
        assertTrue(home.isVisible());
        assertFalse(my.isVisible());
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_1).isSelected());
    }

    @Test
    public void membershipLineFollowsStoredDueTimeAndState() {
        MainActivity main = TestSupport.startApp();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        TextView days = main.findViewById(R.id.memberdatenumber);
        TextView text = main.findViewById(R.id.membertext);
        TextView button = main.findViewById(R.id.oppenmember);

        // Member state 3 with a future date gives the days line and the invite text.
        SharedUtil.putString("membershipduetime", dueIn(10));
        SharedUtil.putInt("memberstate", 3);
        home.setmembervip();
        assertEquals("会员时长：11天", days.getText().toString());
        assertEquals("邀请好友，得现金奖励", text.getText().toString());

        // State 2 keeps the days line but changes both the text and the button label.
        SharedUtil.putInt("memberstate", 2);
        home.setmembervip();
        assertEquals("开通高级会员，享受更多权益", text.getText().toString());
        assertEquals("充值会员", button.getText().toString());

        // A past due date shows the expired line while the state is still 2.
        SharedUtil.putString("membershipduetime", dueIn(-3));
        home.setmembervip();
        assertEquals("会员已到期", days.getText().toString());

        // State 0 takes precedence over the stored date, giving the not-a-member line and another
        // button label.
        SharedUtil.putInt("memberstate", 0);
        home.setmembervip();
        assertEquals("您当前暂未开通会员", days.getText().toString());
        assertEquals("立即开通", button.getText().toString());
    }

    /** Taps a feature button with storage denied; returns the permission request it makes. */
    private static ShadowActivity.PermissionsRequest askStorage(MainActivity main, int button) {
        // Both storage permissions are denied so the tap must request them. Robolectric records
        // the request as a started activity with the request-permissions action.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(button).performClick();
        TestSupport.idle();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        return shadowOf(main).getLastRequestedPermission();
    }

    private static void answer(MainActivity main, ShadowActivity.PermissionsRequest request, int result) {
        // The results array needs one entry per requested permission; both get the same answer.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        TestSupport.idle();
    }

    @Test
    public void featureButtonAsksForStorageFirstThenOpensItsScreen() {
        MainActivity main = TestSupport.startApp();
        ShadowActivity.PermissionsRequest request = askStorage(main, R.id.gifmakeid);
        // Masking to the low 16 bits compares only the code the caller passed, which is 5 for the
        // gif feature.
        assertEquals(5, request.requestCode & 0xffff);

        // The permission is granted on the application before the result arrives, so a check made
        // while handling it sees the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        answer(main, request, PackageManager.PERMISSION_GRANTED);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MakeGifActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void storageDeniedThenGrantedInSettingsOpensThatFeature() {
        MainActivity main = TestSupport.startApp();
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.PermissionsRequest request = askStorage(main, R.id.addframeid);
        // A denial opens EasyPermissions' settings holder activity. Returning from it with the
        // permission now granted opens AddframeActivity, so the feature tapped before the denial
        // is remembered.
        answer(main, request, PackageManager.PERMISSION_DENIED);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        TestSupport.idle();
        assertEquals(AddframeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
