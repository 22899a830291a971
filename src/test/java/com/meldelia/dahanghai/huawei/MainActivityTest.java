/*
 * Launches MainActivity through AppHost and checks that the launch alone leaves a LoginDialog
 * showing, with its username and password fields visible when looked up by resource name. It then
 * calls SDKHelper.init on the same activity and requires the callback to report success
 * synchronously, because the flag is read right after the call with no idling.
 */
package com.meldelia.dahanghai.huawei;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.ck.sdk.AppHost;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.widget.LoginDialog;
import com.meldelia.seabattle.lib.sdk.SDKHelper;
import com.meldelia.seabattle.lib.sdk.SDKInitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherInitsTheSdkAndShowsTheLoginDialog() {
        MainActivity activity = AppHost.launch().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        assertTrue(dialog.isShowing());
        View username = dialog.findViewById(ResourceUtils.getId(activity, "etCkAccountLoginUsername"));
        View password = dialog.findViewById(ResourceUtils.getId(activity, "etCkAccountLoginPassword"));
        // isShown also requires every ancestor to be visible, so a hidden container makes this
        // fail.
        assertTrue(username.isShown() && password.isShown());

        final boolean[] initSuccess = {false};
        SDKHelper.init(activity, new SDKInitCallback() {
            @Override
            public void onInitSuccess(boolean success) {
                initSuccess[0] = success;
            }
        });
        assertTrue(initSuccess[0]);
    }
}
