/*
 * Checks two rules of the SDK's screens. A screen does its start-up work only once RECORD_AUDIO is
 * granted. closeYYHB finishes the twister screen only while that screen is on top.
 */
package com.kl.xjgsdk.base;

import static com.kl.xjgsdk.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;

import com.kl.xjgsdk.R;
import com.kl.xjgsdk.TestSupport;
import com.kl.xjgsdk.activity.YYActivity;
import com.kl.xjgsdk.activity.YYHBActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class YuYinSdkBaseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestSupport.Calls calls = new TestSupport.Calls();

    @Test
    public void screenInitsOnlyOnceRecordAudioIsGranted() throws Exception {
        // false leaves RECORD_AUDIO ungranted, so the screen has to ask for it.
        TestSupport.startHost(false);
        YuYinSdk.get(app).startYY(calls);
        YYActivity activity = Robolectric.buildActivity(YYActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View button = activity.findViewById(R.id.img_yuyin_recode);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // The test answers the request as the system would after the user decides.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        long until = System.currentTimeMillis() + 1000;
        // The looper runs for a full second so any start-up work gets its chance; the talk button
        // must still be hidden after it.
        waitFor("a second", () -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, button.getVisibility());

        // The permission is granted on the application first, so a later permission check agrees
        // with the result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("the init answer", () -> button.getVisibility() == View.VISIBLE);
    }

    @Test
    public void closeYYHBClosesOnlyTheTwisterScreenOnTop() throws Exception {
        TestSupport.startHost(true);
        YuYinSdk sdk = YuYinSdk.get(app);
        sdk.startYYHB("{\"twisterType\":0}", calls);
        YYHBActivity twister = Robolectric.buildActivity(YYHBActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        sdk.startYY(calls);
        // The question screen, started second, sits above the twister screen.
        ActivityController<YYActivity> questions = Robolectric.buildActivity(YYActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // With the question screen on top, neither screen finishes.
        sdk.closeYYHB();
        assertFalse(questions.get().isFinishing());
        assertFalse(twister.isFinishing());

        // Destroying the question screen leaves the twister screen on top, so the same call now
        // finishes it.
        questions.pause().stop().destroy();
        sdk.closeYYHB();
        assertTrue(twister.isFinishing());
    }
}
