/*
 * Tests the account center screens against the server from AppHost.server(). Each test launches
 * the game, makes an account at the server with an optional email and mobile, and logs in through
 * the login dialog. Screens are then opened either as the center opens them (click, take the
 * game's or screen's next started Intent, build that activity) or built directly with Robolectric.
 * Helpers find views by resource name through AppHost.id and wait on toasts, dialogs or codes the
 * server recorded, because HTTP answers arrive on other threads.
 */
package com.ck.sdk.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ck.sdk.AppHost;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.SPUtil;
import com.meldelia.seabattle.lib.sdk.SDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    /**
     * Shared by every account; changePassword expects it already filled in as the old password.
     */
    private static final String PW = "abc123";

    /**
     * The launched game activity; intents the center starts are read from its shadow.
     */
    private Activity game;

    private void login(String name, String email, String mobile) {
        game = AppHost.launch().get();
        // Added before AppHost.login, which only creates an account when it is missing, so the
        // email and mobile given here are the ones bound.
        AppHost.server().addAccount(name, PW, email, mobile);
        AppHost.login(game, name, PW);
    }

    /** Logs in and opens the account center as the game does, waiting for its bind state. */
    private AccountCenterActivity center(String name, String email, String mobile) {
        login(name, email, mobile);
        // The center is started from the game, so it is built from the game's next started Intent.
        CKAccountCenter.getInstance().showAccountCenter();
        AccountCenterActivity c = Robolectric.buildActivity(AccountCenterActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The newest dialog is the progress shown while the bind state loads; returning only after
        // it closes lets tests read the final texts.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppHost.idleUntil(() -> !progress.isShowing());
        return c;
    }

    private static <T extends Activity> T open(Activity from, String id, Class<T> cls) {
        view(from, id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the click opened the expected screen before building it, so a wrong route
        // fails here and not at a later lookup.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View view(Activity a, String id) {
        return a.findViewById(AppHost.id(a, id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** Clicks and returns the toast the click brings, at once or with the answer. */
    private static String toast(Activity a, String id) {
        // Counted before the click, so both an immediate validation toast and one that comes with
        // the server's answer are caught.
        int shown = ShadowToast.shownToastCount();
        view(a, id).performClick();
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String sendCode(Activity a, String target) {
        // Email and phone screens share this button id; the code returned is the one the server
        // recorded for that email or number.
        view(a, "btnCkAccountSendEmail").performClick();
        AppHost.idleUntil(() -> AppHost.server().sentCode(target) != null);
        return AppHost.server().sentCode(target);
    }

    @Test
    public void centerShowsTheBindStateAndOpensTheScreens() throws InterruptedException {
        AccountCenterActivity c = center("ck5center", "ck5center@mail.com", "13800000001");
        // the primary host never resolves; once the check has swapped hosts, the backup is https
        for (int i = 0; i < 100 && ApiClient.HOST.equals("https://open.example"); i++) {
            Thread.sleep(50);
        }
        assertTrue(ApiClient.HOST.startsWith("https://"));
        assertEquals("ck5center", text(c, "tvCkAccountUsername"));
        // With an email bound the row offers unbinding; with a mobile bound the phone row is
        // hidden.
        assertEquals("解绑邮箱", text(c, "tvCkAccountEmail"));
        assertEquals(View.GONE, view(c, "tvCkAccountPhone").getVisibility());
        // btn_right switches to the kefu layout and btn_left switches back.
        view(c, "btn_right").performClick();
        assertFalse(view(c, "layoutCkAccount").isShown());
        assertTrue(view(c, "layoutCkKefu").isShown());
        view(c, "btn_left").performClick();
        assertTrue(view(c, "layoutCkAccount").isShown());
        open(c, "tvCkAccountEmail", UnBindEmailOneActivity.class);
        open(c, "tvCkAccountPassword", ModifyPasswordActivity.class);
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheGame() {
        AccountCenterActivity c = center("ck5logout", null, null);
        boolean[] heard = {false};
        // The logout callback is static, so it is cleared in finally to keep it out of later
        // tests.
        SDKHelper.setLogoutCallback(() -> heard[0] = true);
        try {
            view(c, "btnCkAccountLongout").performClick();
            AppHost.idleUntil(() -> heard[0]);
        } finally {
            SDKHelper.setLogoutCallback(null);
        }
        // Logout clears the token at the server and on the device, then finishes the center.
        assertNull(AppHost.server().token("ck5logout"));
        assertEquals("", SPUtil.getToken(c));
        assertTrue(c.isFinishing());
    }

    @Test
    public void aStaleTokenShowsTheLoginExpiredText() {
        login("ck5stale", null, null);
        // A saved token the server does not know makes the center show the expired text as soon as
        // it loads.
        SPUtil.setToken(game, "stale");
        AccountCenterActivity c = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        AppHost.idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Logging out with the stale token repeats that text and leaves the center open.
        assertEquals("登录已失效，请重新登录", toast(c, "btnCkAccountLongout"));
        assertFalse(c.isFinishing());
    }

    @Test
    public void bindEmailWithTheSentCode() {
        AccountCenterActivity c = center("ck5bindmail", null, null);
        assertEquals("绑定邮箱", text(c, "tvCkAccountEmail"));
        BindEmailActivity b = open(c, "tvCkAccountEmail", BindEmailActivity.class);
        type(b, "etCkAccountEmail", "ck5bind@mail.com");
        String code = sendCode(b, "ck5bind@mail.com");
        // After a send, the button counts down from 59 seconds and stays disabled.
        assertEquals("59秒重新获取验证码", text(b, "btnCkAccountSendEmail"));
        assertFalse(view(b, "btnCkAccountSendEmail").isEnabled());
        type(b, "etCkAccountEmailCode", code);
        assertEquals("邮箱绑定成功", toast(b, "btnCkAccountConfirm"));
        assertEquals("ck5bind@mail.com", AppHost.server().email("ck5bindmail"));
        // A bound email is also saved on the device.
        assertEquals("ck5bind@mail.com", SPUtil.getEmail(b));
        assertTrue(b.isFinishing());
    }

    @Test
    public void bindEmailErrors() {
        // Another account owns this email, so the last bind attempt must be refused.
        AppHost.server().addAccount("ck5mailowner", PW, "ck5taken@mail.com", null);
        login("ck5bindmailerr", null, null);
        BindEmailActivity b = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        type(b, "etCkAccountEmail", "ck5bad@");
        // A malformed email is refused at once, before any request.
        assertEquals("邮箱格式不正确", toast(b, "btnCkAccountSendEmail"));
        type(b, "etCkAccountEmail", "ck5err@mail.com");
        sendCode(b, "ck5err@mail.com");
        assertEquals("信息不能为空!", toast(b, "btnCkAccountConfirm"));
        type(b, "etCkAccountEmailCode", "x");
        assertEquals("验证码错误", toast(b, "btnCkAccountConfirm"));
        // A fresh screen, because the first one's send button is still counting down.
        b = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        type(b, "etCkAccountEmail", "ck5taken@mail.com");
        type(b, "etCkAccountEmailCode", sendCode(b, "ck5taken@mail.com"));
        assertEquals("邮箱已被绑定", toast(b, "btnCkAccountConfirm"));
        assertNull(AppHost.server().email("ck5bindmailerr"));
    }

    @Test
    public void bindPhoneWithTheSentCode() {
        AccountCenterActivity c = center("ck5bindphone", null, null);
        BindPhoneActivity b = open(c, "tvCkAccountPhone", BindPhoneActivity.class);
        // The phone screen reuses the email screen's field ids for the number and code.
        type(b, "etCkAccountEmail", "13855500001");
        String code = sendCode(b, "13855500001");
        assertEquals("59秒重新获取验证码", text(b, "btnCkAccountSendEmail"));
        assertFalse(view(b, "btnCkAccountSendEmail").isEnabled());
        type(b, "etCkAccountEmailCode", code);
        assertEquals("手机绑定成功", toast(b, "btnCkAccountConfirm"));
        assertEquals("13855500001", AppHost.server().mobile("ck5bindphone"));
        // Binding a phone leaves the saved email empty.
        assertEquals("", SPUtil.getEmail(b));
        assertTrue(b.isFinishing());
    }

    @Test
    public void bindPhoneErrors() {
        AppHost.server().addAccount("ck5phoneowner", PW, null, "13855500002");
        login("ck5bindphoneerr", null, null);
        BindPhoneActivity b = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        // Ten digits are refused at once as a bad phone format.
        type(b, "etCkAccountEmail", "1385550000");
        assertEquals("手机格式不正确", toast(b, "btnCkAccountSendEmail"));
        type(b, "etCkAccountEmail", "13855500002");
        type(b, "etCkAccountEmailCode", sendCode(b, "13855500002"));
        assertEquals("手机号已被绑定", toast(b, "btnCkAccountConfirm"));
        assertNull(AppHost.server().mobile("ck5bindphoneerr"));
    }

    @Test
    public void unbindEmailInTwoSteps() {
        AccountCenterActivity c = center("ck5unbind", "ck5unbind@mail.com", null);
        UnBindEmailOneActivity one = open(c, "tvCkAccountEmail", UnBindEmailOneActivity.class);
        type(one, "etCkAccountPassword", PW);
        // Step one opens step two only after the password is accepted.
        UnBindEmailTwoActivity two = open(one, "btnCkAccountConfirm", UnBindEmailTwoActivity.class);
        assertEquals("ck5unbind@mail.com", text(two, "tvCkAccountUsername"));
        type(two, "etCkAccountEmailCode", sendCode(two, "ck5unbind@mail.com"));
        assertEquals("邮箱解绑成功", toast(two, "btnCkAccountConfirm"));
        assertNull(AppHost.server().email("ck5unbind"));
        assertTrue(two.isFinishing());
        // Step two finishes with RESULT_OK; Robolectric does not hand that result back, so the
        // test feeds it to step one, which then finishes too.
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());
        shadowOf(one).receiveResult(new Intent(one, UnBindEmailTwoActivity.class), Activity.RESULT_OK, null);
        assertTrue(one.isFinishing());
    }

    @Test
    public void unbindEmailErrors() {
        login("ck5unbinderr", "ck5unbinderr@mail.com", null);
        UnBindEmailOneActivity one = Robolectric.buildActivity(UnBindEmailOneActivity.class).setup().get();
        // Each screen checks for an empty field before sending anything; a wrong password is
        // refused with its own text.
        assertEquals("密码不能为空!", toast(one, "btnCkAccountConfirm"));
        type(one, "etCkAccountPassword", "abc124");
        assertEquals("密码不正确", toast(one, "btnCkAccountConfirm"));
        UnBindEmailTwoActivity two = Robolectric.buildActivity(UnBindEmailTwoActivity.class).setup().get();
        assertEquals("验证码不能为空!", toast(two, "btnCkAccountConfirm"));
    }

    @Test
    public void changePassword() {
        AccountCenterActivity c = center("ck5modify", null, null);
        ModifyPasswordActivity m = open(c, "tvCkAccountPassword", ModifyPasswordActivity.class);
        // The old-password field starts filled with the saved password.
        assertEquals(PW, text(m, "etCkAccountPasswordOld"));
        type(m, "etCkAccountPasswordNew", "abc456");
        assertEquals("成功修改密码", toast(m, "btnCkAccountConfirm"));
        // The server stores the MD5 digest, while the device keeps the plain password.
        assertEquals(MD5.md5("abc456"), AppHost.server().passwordDigest("ck5modify"));
        assertEquals("abc456", SPUtil.getPassword(m));
        // The remembered list holds one "name:password;" entry per account, rewritten with the new
        // password.
        assertEquals("ck5modify:abc456;", SPUtil.getString(m, SPUtil.CKAccount_User_List_Key, ""));
        assertTrue(m.isFinishing());
    }

    @Test
    public void changePasswordErrors() {
        login("ck5modifyerr", null, null);
        ModifyPasswordActivity m = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // The checks run in order: new equal to old, then a format check ("ab" fails it), then the
        // server's check of the old password.
        type(m, "etCkAccountPasswordNew", PW);
        assertEquals("旧密码与新密码不能一样!", toast(m, "btnCkAccountConfirm"));
        type(m, "etCkAccountPasswordNew", "ab");
        assertEquals("密码格式不正确!", toast(m, "btnCkAccountConfirm"));
        type(m, "etCkAccountPasswordOld", "abc999");
        type(m, "etCkAccountPasswordNew", "abc456");
        assertEquals("原密码错误", toast(m, "btnCkAccountConfirm"));
        // After the refused change, the digest at the server is still the original password's.
        assertEquals(MD5.md5(PW), AppHost.server().passwordDigest("ck5modifyerr"));
    }
}
