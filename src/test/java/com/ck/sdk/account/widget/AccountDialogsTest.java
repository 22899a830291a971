/*
 * Tests the login, register, account-choice and forgotten-password dialogs that the game shows at
 * launch, against the server from AppHost.server(). launch can first seed the remembered-account
 * list, "name:password;" entries in shared preferences, so the login dialog opens on it. Several
 * dialogs stay in ShadowDialog's shown list, so helpers look views up in the newest shown dialog
 * of the given class. click only runs queued main-looper work; steps that wait for a server answer
 * use AppHost.idleUntil.
 */
package com.ck.sdk.account.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ck.sdk.AppHost;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.SPUtil;
import com.meldelia.dahanghai.huawei.MainActivity;
import com.meldelia.seabattle.lib.sdk.SDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    /**
     * Shared-preference key of the remembered accounts, held as "name:password;" entries.
     */
    private static final String LIST = SPUtil.CKAccount_User_List_Key;
    private MainActivity activity;

    private MainActivity launch(String savedList) {
        if (savedList != null) {
            // Written before launch, so the login dialog reads it when it first shows.
            SPUtil.setString(RuntimeEnvironment.getApplication(), LIST, savedList);
        }
        activity = AppHost.launch().get();
        return activity;
    }

    /** The view of that id in the newest shown dialog of that class. */
    private View view(Class<?> dialog, String id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the end, so the newest dialog of the class wins; an AssertionError is
        // thrown when none is shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (dialog.isInstance(shown.get(i))) {
                return shown.get(i).findViewById(AppHost.id(activity, id));
            }
        }
        throw new AssertionError("no " + dialog.getSimpleName());
    }

    private TextView text(Class<?> dialog, String id) {
        return (TextView) view(dialog, id);
    }

    private void click(Class<?> dialog, String id) {
        view(dialog, id).performClick();
        // Runs only the work already posted to the main looper; HTTP answers still need idleUntil.
        AppHost.idle();
    }

    private void fill(Class<?> dialog, String nameId, String name, String passwordId, String password) {
        text(dialog, nameId).setText(name);
        text(dialog, passwordId).setText(password);
    }

    private void login(String name, String password) {
        fill(LoginDialog.class, "etCkAccountLoginUsername", name, "etCkAccountLoginPassword", password);
        click(LoginDialog.class, "btnCkAccountPlayGame");
    }

    private String saved() {
        return SPUtil.getString(activity, LIST, "");
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginHandsTheAccountToTheGameAndRemembersIt() {
        launch(null);
        AppHost.server().addAccount("ck4login", "pass123", null, null);
        final Bundle[] got = {null};
        // The callback gets the login Bundle; checking remember below is what makes the account
        // saved.
        SDKHelper.login(activity, "0", result -> got[0] = result);
        ((CheckBox) view(LoginDialog.class, "cbCkAccountRememberPassword")).setChecked(true);
        login("ck4login", "pass123");
        AppHost.idleUntil(() -> got[0] != null);

        // "result" is "true", openId is the user name, sign is the server's token, and "other"
        // holds the gameId and channelId JSON.
        assertEquals("true", got[0].getString("result"));
        assertEquals("ck4login", got[0].getString("openId"));
        assertEquals(AppHost.server().token("ck4login"), got[0].getString("sign"));
        assertEquals("{\"gameId\":\"12\",\"channelId\":\"3\"}", got[0].getString("other"));
        // The account just used comes first in the remembered list.
        assertTrue(saved().startsWith("ck4login:pass123;"));
    }

    @Test
    public void loginErrors() {
        launch(null);
        AppHost.server().addAccount("ck4wrong", "right123", null, null);
        final UserResult[] got = {null};
        CKAccountCenter.getInstance().login(result -> got[0] = result);
        login("ck4wrong", "wrong123");
        AppHost.idleUntil(() -> got[0] != null);
        assertEquals("密码错误", toast());
        // A wrong password reports code 1 with the same text as the toast.
        assertEquals(1, got[0].code);
        assertEquals("密码错误", got[0].msg);

        got[0] = null;
        // Counts the login requests first to prove that an empty password is refused without
        // sending one.
        int requests = AppHost.server().received("/ck/user/app/1/0/0").size();
        login("ck4wrong", "");
        assertEquals("账户信息不能为空!", toast());
        assertNull(got[0]);
        assertEquals(requests, AppHost.server().received("/ck/user/app/1/0/0").size());

        // Closing the dialog reports code 2 to the callback and hides the dialog.
        click(LoginDialog.class, "ivCkAccountClose");
        assertEquals(2, got[0].code);
        assertFalse(LoginDialog.INSTANCE.isShowing());
    }

    @Test
    public void rememberedAccountsCanBeChosen() {
        launch("a:pw1;b:pw2;");
        // The first remembered entry fills both fields.
        assertEquals("a", text(LoginDialog.class, "etCkAccountLoginUsername").getText().toString());
        assertEquals("pw1", text(LoginDialog.class, "etCkAccountLoginPassword").getText().toString());
        CheckBox remember = (CheckBox) view(LoginDialog.class, "cbCkAccountRememberPassword");
        remember.setChecked(false);

        // The chooser lists one item per entry; choosing item 1 fills in b and pw2 and checks
        // remember again.
        click(LoginDialog.class, "ivCkAccountSelect");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(choose).getItems().length);
        shadowOf(choose).clickOnItem(1);
        assertEquals("b", text(LoginDialog.class, "etCkAccountLoginUsername").getText().toString());
        assertEquals("pw2", text(LoginDialog.class, "etCkAccountLoginPassword").getText().toString());
        assertTrue(remember.isChecked());
    }

    private void openRegister() {
        click(LoginDialog.class, "btnCkAccountRegister");
        // The offered user name is filled in asynchronously, so the dialog is ready once that
        // field is no longer empty.
        AppHost.idleUntil(() -> text(RegisterDialog.class, "etCkAccountUser").length() > 0);
    }

    @Test
    public void quickRegisterMakesTheAccountAndSavesAPicture() {
        launch(null);
        // The DCIM folder is created and storage marked mounted so the register picture can be
        // written.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openRegister();
        String offered = text(RegisterDialog.class, "etCkAccountUser").getText().toString();
        // The offered name must be free at the server, and the generated password must pass
        // AppUtil.checkPassword.
        assertFalse(AppHost.server().hasAccount(offered));
        String password = text(RegisterDialog.class, "etCkAccountPassword").getText().toString();
        assertTrue(AppUtil.checkPassword(password));

        // The name is replaced while the generated password is kept.
        text(RegisterDialog.class, "etCkAccountUser").setText("ck4newone");
        click(RegisterDialog.class, "btnCkAccountRegister");
        AppHost.idleUntil(() -> LoginDialog.INSTANCE.isShowing());

        // The server keeps the MD5 of the generated password, and the device remembers it in plain
        // text.
        assertEquals(MD5.md5(password), AppHost.server().passwordDigest("ck4newone"));
        assertTrue(saved().startsWith("ck4newone:" + password + ";"));
        // Exactly one non-empty .png lands in DCIM, and the first MediaStore insert goes to the
        // external images table.
        File[] pictures = dcim.listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());

        // the login dialog opens on the new account, which logs in
        click(LoginDialog.class, "btnCkAccountPlayGame");
        AppHost.idleUntil(() -> AppHost.server().token("ck4newone") != null);
    }

    @Test
    public void registerErrors() {
        launch(null);
        AppHost.server().addAccount("ck4taken", "pass123", null, null);
        openRegister();
        text(RegisterDialog.class, "etCkAccountUser").setText("ck4taken");
        click(RegisterDialog.class, "btnCkAccountRegister");
        // A taken name is refused by the server, so the toast arrives after the answer.
        AppHost.idleUntil(() -> "账号已存在".equals(toast()));

        text(RegisterDialog.class, "etCkAccountUser").setText("ab");
        click(RegisterDialog.class, "btnCkAccountRegister");
        // A name that breaks the 6–18 character rule is refused at once.
        assertEquals("请输入6-18位字母数字或组合用户名!", toast());

        // The back button returns to the login dialog.
        click(RegisterDialog.class, "btnCkAccountBack");
        assertTrue(LoginDialog.INSTANCE.isShowing());
    }

    /** Opens the forgotten-password dialog for the shown account and types the image code. */
    private void forget(String name, boolean rightCode) {
        forget(name, name, rightCode);
    }

    /** The same, with the account name typed over the shown one and a new image fetched for it. */
    private void forget(String shown, String name, boolean rightCode) {
        // The forgot-password dialog starts from the static current user name, so setting it picks
        // the account.
        LoginDialog.currentUsername = shown;
        click(LoginDialog.class, "tvCkAccountForgetPassword");
        StandInServer server = AppHost.server();
        if (!name.equals(shown)) {
            text(ForgetPasswordDialog.class, "etCkAccountUsername").setText(name);
            // Clicking the image fetches a new code for the name typed in.
            click(ForgetPasswordDialog.class, "ivShowCode");
        }
        // Waits for both the server's code and the shown image before typing.
        AppHost.idleUntil(() -> server.imageCode(name) != null
                && ((ImageView) view(ForgetPasswordDialog.class, "ivShowCode")).getDrawable() != null);
        // "x" never matches, which gives the wrong-code path.
        text(ForgetPasswordDialog.class, "etCkAccountVerCode").setText(rightCode ? server.imageCode(name) : "x");
        click(ForgetPasswordDialog.class, "btnCkAccountConfirm");
    }

    private void sendCode(String target) {
        click(ModifyPasswordDialog.class, "btnCkAccountSendEmail");
        // Waits until the server has recorded a code for that phone or email.
        AppHost.idleUntil(() -> AppHost.server().sentCode(target) != null);
    }

    @Test
    public void forgottenPasswordIsResetWithThePhoneCode() {
        // The seeded entry is rewritten with the new password after the reset.
        launch("ck4forget:old123;");
        AppHost.server().addAccount("ck4forget", "old123", null, "13800000004");
        forget("ck4forget", true);
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ModifyPasswordDialog);
        // The reset dialog shows the account's bound phone number.
        assertEquals("13800000004", text(ModifyPasswordDialog.class, "tvCkAccountEmail").getText().toString());

        sendCode("13800000004");
        TextView send = text(ModifyPasswordDialog.class, "btnCkAccountSendEmail");
        // After sending, the button counts down from 59 seconds and stays disabled.
        assertEquals("59秒重新获取验证码", send.getText().toString());
        assertFalse(send.isEnabled());

        fill(ModifyPasswordDialog.class, "etCkAccountEmailCode", AppHost.server().sentCode("13800000004"),
                "etCkAccountPassword", "new123");
        click(ModifyPasswordDialog.class, "btnCkAccountConfirm");
        AppHost.idleUntil(() -> LoginDialog.INSTANCE.isShowing());
        assertEquals(MD5.md5("new123"), AppHost.server().passwordDigest("ck4forget"));
        assertEquals("ck4forget:new123;", saved());
    }

    @Test
    public void forgottenPasswordErrors() {
        launch(null);
        AppHost.server().addAccount("ck4nobind", "pass123", null, null);
        // A wrong image code is refused first; with the right code, an account with no phone or
        // email bound is refused.
        forget("ck4nobind", false);
        AppHost.idleUntil(() -> "图形验证码错误".equals(toast()));
        forget("ck4nobind", true);
        AppHost.idleUntil(() -> "该账户未绑定手机号码或邮箱".equals(toast()));

        AppHost.server().addAccount("ck4mail", "pass123", "ck4@mail.example", null);
        // The dialog opens on ck4nobind, then ck4mail is typed over it, so the reset goes to
        // ck4mail's email.
        forget("ck4nobind", "ck4mail", true);
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ModifyPasswordDialog);
        assertEquals("ck4@mail.example", text(ModifyPasswordDialog.class, "tvCkAccountEmail").getText().toString());
        sendCode("ck4@mail.example");
        // "000000" is a code the server never sent, so the reset is refused and the digest stays
        // the old password's.
        fill(ModifyPasswordDialog.class, "etCkAccountEmailCode", "000000", "etCkAccountPassword", "new123");
        click(ModifyPasswordDialog.class, "btnCkAccountConfirm");
        AppHost.idleUntil(() -> "验证码错误".equals(toast()));
        assertEquals(MD5.md5("pass123"), AppHost.server().passwordDigest("ck4mail"));
    }
}
