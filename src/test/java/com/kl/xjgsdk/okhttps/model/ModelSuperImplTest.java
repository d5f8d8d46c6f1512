/*
 * Checks two error codes of the SDK's HTTP layer. -2222 with NET_NO_LINKING comes when the backend
 * cannot be reached. -1111 comes for a path the backend answers with Not Found.
 */
package com.kl.xjgsdk.okhttps.model;

import static com.kl.xjgsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.kl.xjgsdk.TestSupport;
import com.kl.xjgsdk.activity.YYActivity;
import com.kl.xjgsdk.base.YuYinSdk;
import com.kl.xjgsdk.okhttps.common.HttpUrlConst;
import com.kl.xjgsdk.okhttps.common.ParamsBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelSuperImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestSupport.Calls calls = new TestSupport.Calls();

    @Test
    public void unreachableBackendGivesMinus2222AfterTheRetries() throws Exception {
        TestSupport.startHost(true);
        // Stopping the backend right after starting it leaves xjgsdk.server naming a port where
        // nothing listens.
        TestSupport.stopBackend();
        try {
            YuYinSdk.get(app).startYY(calls);
            // The screen's start-up request is the one that fails, and its error reaches the host
            // through calls.
            Robolectric.buildActivity(YYActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            waitFor("the error", () -> !calls.lines.isEmpty());
            assertEquals("onError -2222 " + HttpUrlConst.NET_NO_LINKING, calls.last());
        } finally {
            // The backend is restarted on the same port even if the test fails, so later tests
            // still find it.
            TestSupport.startHost(true);
        }
    }

    @Test
    public void notFoundAnswerGivesMinus1111() throws Exception {
        TestSupport.startHost(true);
        final StringBuilder answer = new StringBuilder();
        // The backend answers any path it does not serve with 404. The command number 7 comes back
        // as the callback's first argument, ahead of the answer.
        ModelSuperImpl.netWork().sendOkHttpGet(ParamsBuilder.build().url(HttpUrlConst.DEFAULT_SERVER + "unknown").command(7),
                (command, response) -> answer.append(command).append(' ').append(response));
        waitFor("the answer", () -> answer.length() > 0);
        assertEquals("7 {\"code\":-1111,\"msg\":\"服务器异常，请联系管理员\",\"success\":false}", answer.toString());
    }
}
