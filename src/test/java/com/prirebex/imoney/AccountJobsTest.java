/*
 * Robolectric tests that drive the account screens end to end against the server in SERVER. They
 * type into real views, tap buttons and follow the activities that get started. They then check
 * both the server's stored account maps and what the app kept locally, in its database User row
 * and in SPUtils. Server replies are awaited with waitFor, waitForToast or waitLoaded before
 * assertions. Helpers near the end answer the outside apps' requests: chooseFromSheet taps an
 * entry of the picture-source sheet, Gallery serves picture files through content URIs, and crop
 * writes the cropped picture the app asked for.
 */
package com.prirebex.imoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirebex.imoney.bean.NewsDetail;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.fragment.MineFragment;
import com.prirebex.imoney.mine.widget.MineSpinner2;
import com.prirebex.imoney.ui.AuthActivity;
import com.prirebex.imoney.ui.FillRegisterActivity;
import com.prirebex.imoney.ui.LoginActivity;
import com.prirebex.imoney.ui.MainActivity;
import com.prirebex.imoney.ui.RegisteActivity;
import com.prirebex.imoney.ui.SplashActivity;
import com.prirebex.imoney.ui.WebviewActivity;
import com.prirebex.imoney.utils.MD5Util;
import com.prirebex.imoney.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/** Jobs 2-7: log in, register, reset the password, fill the profile, verify identity, session expiry. */
public class AccountJobsTest extends AppTestBase {

    // ---- job 2 ----

    @Test
    public void logInWithMobileAndPassword() throws Exception {
        String mobile = "13500000002";
        newAccount(mobile, "pw2222");
        LoginActivity login = openLogin();
        // Client-side checks refuse a short mobile and a blank password on the spot. refused also
        // asserts that exactly one new toast appeared.
        refused(login, R.id.login_btn, "请输入正确的手机号码", "1350000000", "pw2222");
        refused(login, R.id.login_btn, "请输入密码", mobile, "   ");
        // A wrong password reaches the server and gets the error toast, and the login screen stays
        // open.
        fill(login, R.id.login_btn, mobile, "pw2221");
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());

        ((CheckBox) login.findViewById(R.id.remember_pwd_cb)).setChecked(true);
        // With remember-password ticked just above, a good login must store the password MD5, the
        // password itself under the mobile's key, the mobile as the recent login, and the mobile
        // in the login set.
        fill(login, R.id.login_btn, mobile, "pw2222");
        follow(MainActivity.class);
        assertEquals("登陆成功", lastToast());
        assertTrue(login.isFinishing());
        User user = storedUser();
        // The locally kept token must resolve on the server to the same account as the mobile.
        assertEquals(SERVER.store().userByMobile(mobile), SERVER.store().userByToken(user.getToken()));
        assertEquals(mobile, user.getMobile());
        assertEquals(MD5Util.MD5("pw2222"), SPUtils.getPwdMd5(app()));
        assertEquals("pw2222", SPUtils.getString(app(), mobile));
        assertEquals(mobile, SPUtils.getString(app(), "nearby_login_mobiles"));
        assertTrue(SPUtils.getSetString(app(), "login_mobiles").contains(mobile));
        // The bind flag turns true some time after login, so it is polled rather than asserted
        // once.
        waitFor(() -> SPUtils.hasBind(app()));

        // the next visit offers the remembered mobile and password
        LoginActivity again = start(LoginActivity.class);
        // A fresh login screen pre-fills both fields from the remembered values and offers the
        // mobile as the first autocomplete suggestion.
        assertEquals(mobile, text(again, R.id.login_mobil_edt));
        assertEquals("pw2222", text(again, R.id.login_pwd_edt));
        assertEquals(mobile, ((AutoCompleteTextView) again.findViewById(R.id.login_mobil_edt)).getAdapter().getItem(0));
    }

    // ---- job 3 ----

    @Test
    public void registerWithSmsCode() throws Exception {
        String mobile = "13500000003";
        LoginActivity login = openLogin();
        click(login, R.id.regist_benefit_tv);
        RegisteActivity reg = follow(RegisteActivity.class);
        assertEquals("立即注册", text(reg, R.id.title_tv));
        assertEquals("下一步", text(reg, R.id.regist_btn));

        // The agreement link opens a WebviewActivity on the bundled asset, which must exist and
        // not be empty.
        click(reg, R.id.notice_tv);
        WebviewActivity web = follow(WebviewActivity.class);
        assertEquals("融租联盟服务协议", text(web, R.id.title_tv));
        WebView page = findView(web.findViewById(android.R.id.content), WebView.class);
        assertEquals("file:///android_asset/web/RegistrationAgreement.htm", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = web.getAssets().open("web/RegistrationAgreement.htm")) {
            assertTrue(in.read() >= 0);
        }

        // An invalid mobile is refused before any request, so the server records no code for it.
        refused(reg, R.id.timer_btn, "请输入正确的手机号码", "1350000003");
        assertNull(SERVER.store().smsCodes.get("1350000003"));
        // Submitting before any code was requested is refused on the spot.
        refused(reg, R.id.regist_btn, "请重新发送验证码", mobile);
        String code = sendCode(reg, mobile);
        // The values follow fill's order (mobile, code, password, repeat); here the code has an
        // extra digit.
        refused(reg, R.id.regist_btn, "验证码不正确", mobile, code + "1", "abc123", "abc123");
        refused(reg, R.id.regist_btn, "请检查密码是否一致", mobile, code, "abc123", "abc124");
        // Two empty passwords draw the same refusal as two different ones.
        refused(reg, R.id.regist_btn, "请检查密码是否一致", mobile, code, "", "");

        // the server refuses a mobile that is already registered; the screen shows nothing
        String taken = "13500000013";
        newAccount(taken, "123456");
        // The toast count is taken before submitting, so an unchanged count after the reply proves
        // that nothing was shown.
        int toasts = ShadowToast.shownToastCount();
        fill(reg, R.id.regist_btn, taken, code, "abc123", "abc123");
        waitLoaded(reg);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(reg.isFinishing());
        // the server takes only the code it sent to that very mobile
        fill(reg, R.id.regist_btn, "13500000023", code, "abc123", "abc123");
        waitLoaded(reg);
        assertNull(SERVER.store().userByMobile("13500000023"));

        // Success lands on FillRegisterActivity with the new user in its "user" extra, and with
        // the login token and password MD5 stored locally.
        fill(reg, R.id.regist_btn, mobile, code, "abc123", "abc123");
        FillRegisterActivity profile = follow(FillRegisterActivity.class);
        assertEquals("注册成功", lastToast());
        assertTrue(reg.isFinishing());
        Map<String, String> account = SERVER.store().userByMobile(mobile);
        assertTrue(SERVER.store().checkPassword(account, "abc123"));
        User user = storedUser();
        assertEquals(account, SERVER.store().userByToken(user.getToken()));
        assertEquals(MD5Util.MD5("abc123"), SPUtils.getPwdMd5(app()));
        assertEquals(mobile, ((User) profile.getIntent().getSerializableExtra("user")).getMobile());
        assertEquals("去首页", text(profile, R.id.action));
        // leaving the first fill with the back key opens the home page
        profile.onBackPressed();
        follow(MainActivity.class);
        assertTrue(profile.isFinishing());
    }

    // ---- job 4 ----

    @Test
    public void resetForgottenPassword() throws Exception {
        String mobile = "13500000004";
        newAccount(mobile, "old444");
        LoginActivity login = openLogin();
        // The same RegisteActivity serves the reset flow; its title and button text tell the two
        // flows apart.
        click(login, R.id.forget_pwd_tv);
        RegisteActivity reset = follow(RegisteActivity.class);
        assertEquals("忘记密码", text(reset, R.id.title_tv));
        assertEquals("确定", text(reset, R.id.regist_btn));

        String code = sendCode(reset, mobile);
        // the code sent to one mobile resets no other account
        Map<String, String> other = newAccount("13500000024", "other4");
        // Using the code with another mobile must leave that account's password unchanged.
        fill(reset, R.id.regist_btn, "13500000024", code, "new444", "new444");
        waitLoaded(reset);
        assertTrue(SERVER.store().checkPassword(other, "other4"));
        fill(reset, R.id.regist_btn, mobile, code, "new444", "new444");
        waitForToast("密码重置成功");
        // After a reset the screen stays open, unlike after registering.
        assertFalse(reset.isFinishing());
        assertTrue(SERVER.store().checkPassword(SERVER.store().userByMobile(mobile), "new444"));

        // an unknown mobile is refused by the server without a word
        int toasts = ShadowToast.shownToastCount();
        fill(reset, R.id.regist_btn, "13500000014", code, "new444", "new444");
        waitLoaded(reset);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(SERVER.store().userByMobile("13500000014"));

        // Finishing the reset screen returns to the earlier login screen, where the old password
        // now fails and the new one logs in.
        reset.finish();
        fill(login, R.id.login_btn, mobile, "old444");
        waitForToast("手机号或密码错误");
        fill(login, R.id.login_btn, mobile, "new444");
        follow(MainActivity.class);
        assertEquals(mobile, storedUser().getMobile());
    }

    // ---- job 5 ----

    @Test
    public void fillProfileAfterRegisteringWithGalleryAvatar() throws Exception {
        String mobile = "13500000005";
        FillRegisterActivity profile = register(mobile, "abc555");
        // Index 1 picks the second level-1 industry. The returned names are used for the server
        // checks after saving.
        String[] industry = chooseIndustry(profile, 1);

        // gallery: the picked image resolves to a file through the media provider, then the crop app
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/pick5.png");
        write(picked, png(640));
        // Gallery.add registers the provider under the media authority and returns a URI numbered
        // by insertion order, so the first file is .../media/1.
        Uri uri = Gallery.add(picked);
        Intent gallery = chooseFromSheet(profile, R.id.choose_img, R.string.phone_dcim);
        // The gallery entry must request any image through the document picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // receiveResult hands the chosen URI back to the activity, which then starts the crop
        // request that crop checks.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        byte[] cropped = crop(profile, uri);

        Map<String, String> account = SERVER.store().userByMobile(mobile);
        // The upload finishes asynchronously, so the test waits for the headpic URL before
        // comparing the stored file byte for byte with the cropped PNG.
        waitFor(() -> !account.get("headpic").isEmpty());
        assertTrue(Arrays.equals(cropped, uploaded(account.get("headpic"))));
        waitFor(() -> account.get("headpic").equals(storedUser().getHeadPic()));
        // 300 is the crop output size, so a 300-pixel bitmap in the avatar view shows the cropped
        // picture rather than the 640-pixel original.
        waitFor(() -> shownWidth((ImageView) profile.findViewById(R.id.usr_img)) == 300);

        type(profile, R.id.usr_name, "赵五");
        type(profile, R.id.usr_nick_name, "小五");
        ((CheckBox) profile.findViewById(R.id.hide_cb)).setChecked(true);
        click(profile, R.id.save_btn);
        MainActivity main = follow(MainActivity.class);
        assertEquals("保存成功！", lastToast());
        assertEquals("赵五", account.get("name"));
        assertEquals("小五", account.get("username"));
        // With the hide box ticked the server stores disable_name as "0", and the untouched type
        // choice saves user_type as "1".
        assertEquals("0", account.get("disable_name"));
        assertEquals("1", account.get("user_type"));
        assertEquals(industry[0], account.get("hangyefenglei1"));
        assertEquals(industry[1], account.get("hangyefenglei2"));

        // "去首页" now leads to the home page (UiHelper.goMain)
        click(profile, R.id.action);
        follow(MainActivity.class);

        // the app keeps what was saved: the Mine header and the profile opened from it
        assertEquals("赵五", storedUser().getName());
        FillRegisterActivity again = openProfile(main);
        assertEquals("赵五", ((TextView) mineView(main, android.R.id.title)).getText().toString());
        assertEquals("赵五", text(again, R.id.usr_name));
        assertEquals("小五", text(again, R.id.usr_nick_name));
    }

    @Test
    public void editProfileFromMineTabWithCameraAvatar() throws Exception {
        String mobile = "13500000015";
        Map<String, String> account = newAccount(mobile, "123456");
        // The name is written straight into the server's account map before login, so the Mine
        // header and the profile can show it only by loading it from the server.
        account.put("name", "张三");
        MainActivity main = login(mobile, "123456");
        FillRegisterActivity profile = openProfile(main);
        TextView headerName = mineView(main, android.R.id.title);
        assertEquals("张三", headerName.getText().toString());
        assertEquals("张三", text(profile, R.id.usr_name));
        // Opened from the Mine tab, the profile hides the go-home action that the post-register
        // flow shows.
        assertEquals(View.GONE, profile.findViewById(R.id.action).getVisibility());
        // Picking the company type makes the save send user_type "2".
        choose(profile, R.id.user_type_c_rb);
        String[] industry = chooseIndustry(profile, 0);

        // camera writes its photo to the file the app names, then the crop app
        Intent camera = chooseFromSheet(profile, R.id.choose_img, R.string.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera request names its output file in EXTRA_OUTPUT. The test writes an 800-pixel
        // PNG there and returns RESULT_OK with no data intent.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(photo.getPath()), png(800));
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        byte[] cropped = crop(profile, photo);
        waitFor(() -> !account.get("headpic").isEmpty());
        assertTrue(Arrays.equals(cropped, uploaded(account.get("headpic"))));
        // the header of the Mine tab follows (UserChangeEvent)
        waitFor(() -> shownWidth(mineView(main, android.R.id.icon)) == 300);

        type(profile, R.id.usr_name, "李四");
        click(profile, R.id.save_btn);
        // Saving from the Mine tab closes the profile instead of opening the home page.
        waitFor(profile::isFinishing);
        assertEquals("保存成功！", lastToast());
        assertEquals("李四", account.get("name"));
        assertEquals("2", account.get("user_type"));
        assertEquals(industry[0], account.get("hangyefenglei1"));
        // The Mine header's name view is updated in place, on the same view object read before the
        // save.
        assertEquals("李四", headerName.getText().toString());
        waitFor(() -> "李四".equals(storedUser().getName()));
        User user = storedUser();
        assertEquals("2", user.getUserType());
        assertEquals(account.get("headpic"), user.getHeadPic());
    }

    // ---- job 6 ----

    @Test
    public void verifyIdentityAndBusinessLicence() throws Exception {
        String mobile = "13500000006";
        Map<String, String> account = newAccount(mobile, "123456");
        FillRegisterActivity profile = openProfile(login(mobile, "123456"));

        // personal: ID card photo from the camera (a thumbnail in "data")
        click(profile, R.id.auth_tv);
        // The auth screen is started for a result, so it is built from the captured request, and
        // its result is later passed back to the profile by hand.
        Intent request = shadowOf(app()).getNextStartedActivity();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, request).setup().get();
        assertEquals("身份认证", text(auth, R.id.title_tv));
        // Submitting is refused until the ID number, the name and the picture are all present,
        // with exactly one toast for each refusal.
        refused(auth, R.id.action, "请完善信息再提交！");
        ((TextView) auth.findViewById(R.id.user_id_num)).setText("110101199001011234");
        refused(auth, R.id.action, "请完善信息再提交！");
        ((TextView) auth.findViewById(R.id.user_name)).setText("王六");
        refused(auth, R.id.action, "请完善信息再提交！");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = chooseFromSheet(auth, R.id.usr_img, R.string.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // This camera result carries only a bitmap under "data" and no file, so the app has to
        // upload the thumbnail.
        shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        click(auth, R.id.action);
        waitFor(auth::isFinishing);
        // The result carries the uploaded URL as web_url, the ID number as ca_no, and ca_type "1"
        // for a person.
        Intent result = shadowOf(auth).getResultIntent();
        String idUrl = account.get("shenfenzhengfileurl");
        assertNotNull(uploaded(idUrl));
        assertEquals(idUrl, result.getStringExtra("web_url"));
        assertEquals("110101199001011234", result.getStringExtra("ca_no"));
        assertEquals("1", result.getStringExtra("ca_type"));
        // Gives the profile the auth screen's own result code and intent, as its onActivityResult
        // would receive them.
        shadowOf(profile).receiveResult(request, shadowOf(auth).getResultCode(), result);
        waitFor(() -> idUrl.equals(storedUser().getIdCardUrl()));

        // company: business licence from the gallery
        choose(profile, R.id.user_type_c_rb);
        // With the company type chosen, the same auth link opens the licence screen.
        click(profile, R.id.auth_tv);
        request = shadowOf(app()).getNextStartedActivity();
        auth = Robolectric.buildActivity(AuthActivity.class, request).setup().get();
        assertEquals("营业执照认证", text(auth, R.id.title_tv));
        refused(auth, R.id.action, "请完善信息再提交！");
        // backing out of the gallery picks nothing
        shadowOf(auth).receiveResult(chooseFromSheet(auth, R.id.license_img, R.string.phone_dcim),
                Activity.RESULT_CANCELED, null);
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/licence6.png");
        write(picked, png(500));
        Intent gallery = chooseFromSheet(auth, R.id.license_img, R.string.phone_dcim);
        shadowOf(auth).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Gallery.add(picked)));
        click(auth, R.id.action);
        waitFor(auth::isFinishing);
        result = shadowOf(auth).getResultIntent();
        String licenceUrl = account.get("yingyezhizhaofileurl");
        assertNotNull(uploaded(licenceUrl));
        assertEquals(licenceUrl, result.getStringExtra("web_url"));
        shadowOf(profile).receiveResult(request, shadowOf(auth).getResultCode(), result);

        // saved as a person: the ID number marks the identity verified; both pictures are kept
        choose(profile, R.id.user_type_p_rb);
        click(profile, R.id.save_btn);
        waitFor(profile::isFinishing);
        assertEquals("110101199001011234", account.get("CA_NO"));
        assertEquals("1", account.get("shenfenzhengaudit"));
        // Saving as a person marks the identity verified through the ID number, while the licence
        // URL from the company step is still kept.
        waitFor(() -> "1".equals(storedUser().getIdCardAudit()));
        User user = storedUser();
        assertEquals("110101199001011234", user.getCA_NO());
        assertEquals(idUrl, user.getIdCardUrl());
        assertEquals(licenceUrl, user.getLicenseUrl());
    }

    // ---- job 7 ----

    @Test
    public void expiredSessionAsksToLogInAgain() throws Exception {
        String mobile = "13500000007";
        MainActivity main = loginNew(mobile);
        waitFor(() -> SPUtils.hasBind(app()));
        // A collected news row is saved so the test can check that logging out wipes it as well.
        NewsDetail collected = new NewsDetail();
        collected.setId("7");
        collected.setTitle("收藏的新闻");
        IApplication.getInstance().getDb().saveOrUpdate(collected);
        FillRegisterActivity profile = openProfile(main);

        // Revoking all of the account's tokens makes the next save come back as an expired
        // session.
        SERVER.store().revokeTokens(SERVER.store().userByMobile(mobile).get("id"));
        click(profile, R.id.save_btn);
        waitForToast("登录已失效，请重新登录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.default_no_login),
                ((TextView) dialog.findViewById(R.id.dialog_center_content)).getText().toString());
        // The dialog must be built on the profile activity, the screen in front.
        assertTrue(((ContextWrapper) dialog.getContext()).getBaseContext() == profile);

        // Confirming goes to login, clears the local user and news rows, unbinds, and finishes
        // both open screens.
        dialog.findViewById(R.id.dialog_center_sure).performClick();
        follow(LoginActivity.class);
        assertNull(IApplication.getInstance().getDb().findFirst(User.class));
        assertNull(IApplication.getInstance().getDb().findFirst(NewsDetail.class));
        waitFor(() -> !SPUtils.hasBind(app()));
        assertTrue(profile.isFinishing());
        assertTrue(main.isFinishing());
    }

    // ---- helpers ----

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** From the launcher: the splash screen (not the first run) opens LoginActivity. */
    private static LoginActivity openLogin() {
        // Marking the app as past its first run makes the splash screen go to login, and
        // idleFor(800) gives the splash screen time to move on.
        SPUtils.setFirstRun(app(), false);
        start(SplashActivity.class);
        idleFor(800);
        return follow(LoginActivity.class);
    }

    /** Registers through Login -> RegisteActivity and returns the FillRegisterActivity it opens. */
    private static FillRegisterActivity register(String mobile, String password) {
        LoginActivity login = openLogin();
        click(login, R.id.regist_benefit_tv);
        RegisteActivity reg = follow(RegisteActivity.class);
        // The code is read from the server store just before it is typed.
        fill(reg, R.id.regist_btn, mobile, sendCode(reg, mobile), password, password);
        FillRegisterActivity profile = follow(FillRegisterActivity.class);
        // Waits until the new user has been stored, since the profile screen can open before that
        // write.
        waitFor(() -> IApplication.getInstance().getDb().findFirst(User.class) != null);
        return profile;
    }

    /** Types the mobile, taps "get code", waits for the reply and returns the code the server sent. */
    private static String sendCode(RegisteActivity reg, String mobile) {
        // Any earlier code for the mobile is removed first, so the value read after the reply is
        // the one sent for this tap, or null if none was sent.
        SERVER.store().smsCodes.remove(mobile);
        type(reg, R.id.mobil_edt, mobile);
        click(reg, R.id.timer_btn);
        waitLoaded(reg);
        return SERVER.store().smsCodes.get(mobile);
    }

    /** Fills the form's fields in order (mobile, code, password, again / mobile, password) and taps the button. */
    private static void fill(Activity a, int button, String... values) {
        // Values fill the ids in order and may be fewer than the ids. For example, refused(reg,
        // R.id.timer_btn, ..., mobile) types only the mobile; more values than ids would run past
        // the array.
        int[] ids = a instanceof LoginActivity ? new int[] {R.id.login_mobil_edt, R.id.login_pwd_edt}
                : new int[] {R.id.mobil_edt, R.id.safe_code, R.id.passwd_edt, R.id.sure_passwd_edt};
        for (int i = 0; i < values.length; i++) {
            type(a, ids[i], values[i]);
        }
        click(a, button);
    }

    /** The tap is refused on the spot with the toast. */
    private static void refused(Activity a, int button, String toast, String... values) {
        int before = ShadowToast.shownToastCount();
        fill(a, button, values);
        // Exactly one new toast must appear, and it must be the expected text.
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals(toast, lastToast());
    }

    /** Waits until the screen's loading indicator (BaseActivity.showLoading) is hidden again. */
    private static void waitLoaded(Activity a) {
        waitFor(() -> {
            ProgressBar bar = findView(a.findViewById(android.R.id.content), ProgressBar.class);
            // A screen with no progress bar and one with a hidden bar both count as loaded.
            return bar == null || bar.getVisibility() == View.GONE;
        });
    }

    private static User storedUser() throws Exception {
        waitFor(() -> IApplication.getInstance().getDb().findFirst(User.class) != null);
        return IApplication.getInstance().getDb().findFirst(User.class);
    }

    /** Taps a radio button (it has no click listener of its own, so performClick reports false). */
    private static void choose(Activity a, int id) {
        a.findViewById(id).performClick();
        idleFor(10);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findView(View root, Class<T> type) {
        // Depth-first search returning the first view of the given type, the root included, or
        // null.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Main -> Mine tab -> header row -> FillRegisterActivity with the stored user. */
    private static FillRegisterActivity openProfile(MainActivity main) {
        main.findViewById(R.id.mine_tab).performClick();
        idleFor(10);
        mineView(main, R.id.ll_user_info).performClick();
        FillRegisterActivity profile = follow(FillRegisterActivity.class);
        assertNotNull(profile.getIntent().getSerializableExtra("user"));
        return profile;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T mineView(MainActivity main, int id) {
        // Searches MainActivity's fragments for the Mine tab. Its view must already exist, which
        // openProfile ensures by tapping the tab first.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (T) f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** Picks the level-1 entry at index and its first sub-industry; returns both names as shown. */
    private static String[] chooseIndustry(FillRegisterActivity profile, int index) {
        MineSpinner2 spinner = (MineSpinner2) profile.findViewById(R.id.industry);
        // The spinner gets its adapter only when the industry list arrives, so the test polls for
        // it before opening.
        waitFor(() -> spinner.getAdapter() != null);
        spinner.performClick();
        idleFor(10);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView level1 = (ListView) sheet.findViewById(R.id.levelOne);
        ListView level2 = (ListView) sheet.findViewById(R.id.levelTwo);
        level1.performItemClick(null, index, index);
        waitFor(() -> level2.getAdapter() != null && level2.getAdapter().getCount() > 0);
        level2.performItemClick(null, 0, 0);
        idleFor(10);
        // The expected names come from the server's own industry list: the index-th level-1 entry,
        // then the first entry whose hid equals that entry's id.
        String parent = SERVER.store().hangye.stream().filter(e -> "1".equals(e.get("level")))
                .skip(index).findFirst().get().get("id");
        String[] names = {name(parent), SERVER.store().hangye.stream().filter(e -> parent.equals(e.get("hid")))
                .findFirst().get().get("name")};
        // The spinner shows both names joined by two spaces.
        assertEquals(names[0] + "  " + names[1], spinner.getText().toString());
        return names;
    }

    private static String name(String hangyeId) {
        return SERVER.store().hangye.stream().filter(e -> hangyeId.equals(e.get("id"))).findFirst().get().get("name");
    }

    /** Taps the view that opens the picture-source sheet, taps the entry and returns the intent the app starts. */
    static Intent chooseFromSheet(FragmentActivity a, int opener, int entry) {
        click(a, opener);
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("actionSheet");
        ViewGroup items = (ViewGroup) sheet.getDialog().findViewById(android.R.id.content);
        View item = null;
        // The last TextView whose text matches the entry string is chosen, and one must exist.
        for (TextView t : textViews(items)) {
            if (t.getText().toString().equals(a.getString(entry))) {
                item = t;
            }
        }
        assertNotNull(item);
        item.performClick();
        idleFor(10);
        // Returns the intent started by the tap, which the caller answers with receiveResult.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static java.util.List<TextView> textViews(View root) {
        java.util.List<TextView> out = new java.util.ArrayList<>();
        if (root instanceof TextView) {
            out.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(textViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Plays the crop app: checks its request, writes a 300x300 picture to the output and returns it. */
    private static byte[] crop(FillRegisterActivity profile, Uri source) throws Exception {
        Intent crop = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(source, crop.getData());
        assertEquals(300, crop.getIntExtra("outputX", 0));
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] bytes = png(300);
        // The crop output is a file path carried in the intent, so the 300-pixel PNG is written
        // there before RESULT_OK is returned with an empty intent.
        write(new File(out.getPath()), bytes);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idleFor(10);
        return bytes;
    }

    private static byte[] uploaded(String url) {
        // Upload URLs must lie under the server's files/ path, and the last path segment is the
        // stored file's key.
        assertTrue(url, url.startsWith(SERVER.baseUrl() + "files/"));
        return SERVER.store().file(url.substring(url.lastIndexOf('/') + 1));
    }

    private static int shownWidth(ImageView view) {
        Drawable d = view.getDrawable();
        // -1 marks a drawable that is not a bitmap, or no drawable at all.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private static byte[] png(int size) throws Exception {
        // A blank square PNG with the given side and one coloured pixel at its centre, encoded
        // with the JDK's ImageIO.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        image.setRGB(size / 2, size / 2, 0x1E88E5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Parent directories such as DCIM are created first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** The media provider the gallery's content URIs point into: each row is a picture file. */
    public static class Gallery extends ContentProvider {
        /**
         * A file list shared by every provider instance; each URI's last segment is a 1-based
         * index into it.
         */
        private static final java.util.List<File> FILES = new java.util.ArrayList<>();

        static synchronized Uri add(File file) {
            // The provider is registered under the media authority on every add, before the URI is
            // handed out.
            Robolectric.setupContentProvider(Gallery.class, "media");
            FILES.add(file);
            return Uri.parse("content://media/external/images/media/" + FILES.size());
        }

        private static File file(Uri uri) {
            // For example, .../media/2 maps to FILES.get(1); a segment that is not a number
            // throws.
            return FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets a single row with the file's path in the DATA column, whatever
            // projection was asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {file(uri).getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read-only, whatever mode is requested.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
