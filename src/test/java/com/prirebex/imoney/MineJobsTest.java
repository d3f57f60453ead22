/*
 * Robolectric tests that drive the Mine tab's screens end to end: the resume, the collections, the
 * joined activities, settings, the password and mobile changes, feedback and the about page. They
 * run against an in-process fake server whose `SERVER.store()` records the tests seed and inspect,
 * and against the app's local database reached through `IApplication`. Navigation goes through
 * `openFromMine` and `openFromSettings`. Sub-screens are played by `select`, `input`, `pickDate`
 * and `pickInSheet`, and `giveBack` hands each child's result back to its parent. Validation is
 * checked through `assertShakenOnly`, which requires exactly one field to animate per tap. Because
 * the store outlives each test, `forgetMyResumesAndSignUps` removes this class's resumes and
 * sign-ups afterwards.
 */
package com.prirebex.imoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirebex.imoney.bean.Money;
import com.prirebex.imoney.bean.MyResume;
import com.prirebex.imoney.bean.NewsDetail;
import com.prirebex.imoney.bean.OffLineAction;
import com.prirebex.imoney.bean.Policy;
import com.prirebex.imoney.bean.Project;
import com.prirebex.imoney.bean.Talent;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.home.aty.HotInfoDetailActivity;
import com.prirebex.imoney.home.aty.MoneyDetailActivity;
import com.prirebex.imoney.home.aty.OfflineActionDetailActivity;
import com.prirebex.imoney.home.aty.ProjectDetailActivity;
import com.prirebex.imoney.home.aty.TalentsDetailActivity;
import com.prirebex.imoney.mine.aty.AboutAty;
import com.prirebex.imoney.mine.aty.ModifyMobileAty;
import com.prirebex.imoney.mine.aty.ModifyPassWordAty;
import com.prirebex.imoney.mine.aty.MyCampaignAty;
import com.prirebex.imoney.mine.aty.MyCollectAty;
import com.prirebex.imoney.mine.aty.ResumeAty;
import com.prirebex.imoney.mine.aty.SettingAty;
import com.prirebex.imoney.mine.aty.SuggestionAty;
import com.prirebex.imoney.mine.aty.common.InputActivty;
import com.prirebex.imoney.mine.aty.common.SelectActivity;
import com.prirebex.imoney.ui.LoginActivity;
import com.prirebex.imoney.ui.MainActivity;
import com.prirebex.imoney.view.IListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.Store;
import de.greenrobot.event.EventBus;

/** Jobs 27, 28 and 31-36: the Mine tab's resume, collections, activities, settings and the screens behind them. */
public class MineJobsTest extends AppTestBase {

    // ---------- 27. resume ----------

    private static final int[] RESUME_CELLS = {R.id.resumeName, R.id.resumeBirthday, R.id.resumeEdu, R.id.resumeHangye,
            R.id.resumeXinZi, R.id.resumeZhiWei, R.id.resumeShangBanDiZhi, R.id.resumeZhuangTai, R.id.resumeZhiNeng,
            R.id.resumeSelfAppraisal, R.id.resumeNianXian};

    /**
     * With every resume field empty, each tap of the action button must shake only the first
     * missing cell of `RESUME_CELLS`. Filling that cell moves the shake to the next one, in list
     * order. Once all are filled, the save reaches the server and the local database.
     */
    @Test
    public void emptyResumeShakesEachMissingFieldInOrderUntilFilledThroughItsSubScreens() {
        Map<String, String> me = newAccount("13900000270", "123456");
        MainActivity main = login("13900000270", "123456");
        ResumeAty resume;
        // Steps that need the position list still missing all sit inside this block. After it
        // ends, the reply may arrive, which the wait on `zhiWeiLevelList` below depends on.
        synchronized (SERVER.store()) {   // the position list (api 65548) not in yet: its cells open nothing
            resume = openFromMine(main, R.id.ll_resume, ResumeAty.class);
            click(resume, R.id.resumeZhiWei);
            click(resume, R.id.resumeZhiNeng);
            // The two position cells were tapped, but no sub-screen was started for either.
            assertNull(shadowOf(resume).getNextStartedActivity());
        }
        // The resume screen's header action reads "保存". That button is the one `assertShaken`
        // taps.
        assertEquals("保存", text(resume, R.id.action));

        // The man button is already checked on an empty resume, so sex is never among the shaken
        // cells.
        assertTrue(((RadioButton) resume.findViewById(R.id.sex_man)).isChecked());   // a sex is always picked
        // Nothing is filled yet, so the name, the first cell in `RESUME_CELLS`, is the only one to
        // shake.
        assertShaken(resume, R.id.resumeName);
        ((EditText) resume.findViewById(R.id.resumeName).findViewById(android.R.id.edit)).setText("王小明");
        ((RadioButton) resume.findViewById(R.id.sex_woman)).setChecked(true);
        // With the name set and the sex switched to woman, the birthday becomes the first missing
        // cell.
        assertShaken(resume, R.id.resumeBirthday);
        // `DatePicker` months are zero-based, so month 2 here is March. The saved `dob` is
        // therefore checked as "1990-3-7".
        pickDate(resume, 1990, 2, 7);
        assertShaken(resume, R.id.resumeEdu);
        // Row 4 of the education select list is expected to read "本科".
        assertEquals("本科", select(resume, R.id.resumeEdu, 4));
        assertShaken(resume, R.id.resumeHangye);
        click(resume, R.id.resumeHangye);   // a parent tapped, then the sheet left with the back key: still missing
        // The latest dialog is the two-level sheet the industry cell just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ListView) sheet.findViewById(R.id.levelOne)).performItemClick(null, 0, 0);
        // Tapping a first-level row loads its second level. The back press comes only after that
        // list has an adapter, so the test covers leaving a half-made pick.
        waitFor(() -> ((ListView) sheet.findViewById(R.id.levelTwo)).getAdapter() != null);
        sheet.onBackPressed();
        idleFor(10);
        // Backing out without a second-level pick sets nothing, so the industry cell is still the
        // one missing.
        assertShaken(resume, R.id.resumeHangye);
        // First parent, second child. The summary becomes "parent_child", as built in
        // `pickInSheet`.
        pickInSheet(resume, R.id.resumeHangye, 0, 1);
        String hangye = summary(resume, R.id.resumeHangye);
        // The `sheet` reference from the first opening is reused, so the cell is expected to show
        // the same dialog instance again.
        click(resume, R.id.resumeHangye);   // another parent tapped, then 取消: the pick stays
        ((ListView) sheet.findViewById(R.id.levelOne)).performItemClick(null, 1, 1);
        // Cancelling after tapping another parent must not overwrite the earlier two-level pick.
        sheet.findViewById(R.id.cancel).performClick();
        idleFor(10);
        assertEquals(hangye, summary(resume, R.id.resumeHangye));
        assertShaken(resume, R.id.resumeXinZi);
        // Row 3 of the salary select list is expected to read "5000-8000".
        assertEquals("5000-8000", select(resume, R.id.resumeXinZi, 3));
        assertShaken(resume, R.id.resumeZhiWei);
        waitFor(() -> ReflectionHelpers.getField(resume, "zhiWeiLevelList") != null);   // api 65548
        String position = select(resume, R.id.resumeZhiWei, 1);
        // The expected name is the second record, in store order, among the `zhiwei` records whose
        // level is "1". This ties select row 1 to the position list in that order.
        assertEquals(SERVER.store().zhiwei.stream().filter(z -> z.get("level").equals("1")).skip(1).findFirst().get().get("name"), position);
        assertShaken(resume, R.id.resumeShangBanDiZhi);
        input(resume, R.id.resumeShangBanDiZhi, "成都高新区");
        assertShaken(resume, R.id.resumeZhuangTai);
        // A second index of -1 stops after the first level; the sheet must close on that tap
        // alone. Row 3 is what later reads back as "急找工作".
        pickInSheet(resume, R.id.resumeZhuangTai, 3, -1);
        assertShaken(resume, R.id.resumeZhiNeng);
        select(resume, R.id.resumeZhiNeng, 0);
        assertShaken(resume, R.id.resumeSelfAppraisal);
        input(resume, R.id.resumeSelfAppraisal, "踏实肯干");
        assertShaken(resume, R.id.resumeNianXian);
        input(resume, R.id.resumeNianXian, "5");
        // The address cell is not in `RESUME_CELLS`, so its shake is never checked; it is filled
        // so the save carries it.
        input(resume, R.id.resumeAddress, "成都武侯区");

        // Every checked cell is now filled, so this tap saves instead of shaking.
        click(resume, R.id.action);
        waitForToast("保存成功");
        assertTrue(resume.isFinishing());
        // `pickInSheet` chose row 0 at the first level, so the stored industry is the name of the
        // first `hangye` record.
        String industry = SERVER.store().hangye.get(0).get("name");
        // The server's copy of the resume, looked up by the account id created above.
        Map<String, String> kept = SERVER.store().resumeOf(me.get("id"));
        assertEquals("王小明", kept.get("name"));
        // "女" because the woman button was checked right after the name was filled.
        assertEquals("女", kept.get("sex"));
        assertEquals("1990-3-7", kept.get("dob"));
        assertEquals("成都武侯区", kept.get("dizhi"));
        assertEquals(industry, kept.get("hangyefenglei1"));
        // `hangye` joins both levels with an underscore, so "金融_投资" splits into `hangyefenglei1`
        // "金融" and `hangyefenglei2` "投资".
        assertTrue(kept.get("hangye").startsWith(industry + "_"));
        assertEquals(kept.get("hangyefenglei2"), kept.get("hangye").substring(industry.length() + 1));
        assertEquals(position, kept.get("zhiwei"));
        assertEquals("急找工作", kept.get("muqianzhuangtai"));
        assertEquals("5", kept.get("nianxian"));
        // The saved resume is also kept in the local database, under this user's id.
        MyResume stored = findResume();
        assertEquals(me.get("id"), stored.getUserid());
        assertEquals("踏实肯干", stored.getZiwojieshao());
        assertEquals(kept.get("hangye"), stored.getHangye());
    }

    /**
     * A resume already on the server must prefill the screen. A camera-and-crop avatar is uploaded
     * and stored, and an edited address travels with the save and comes back when `MainActivity`
     * loads again.
     */
    @Test
    public void storedResumeIsPrefilledAvatarUploadedAndTheServerCopyReloadsIntoMain() throws Exception {
        Map<String, String> me = newAccount("13900000271", "123456");
        // `header` starts empty so the upload can be seen to fill it. The id is the store's next
        // free resume id.
        Map<String, String> seeded = Store.rec("id", String.valueOf(Store.nextId(SERVER.store().resumes)), "userid", me.get("id"),
                "header", "", "name", "李娜", "sex", "女", "dob", "1988-5-20", "xueli", "硕士", "dizhi", "成都锦江区",
                "mobile", "13900000271", "hangye", "金融_投资", "hangyefenglei1", "金融", "hangyefenglei2", "投资",
                "xinzi", "20000以上", "zhiwei", "总经理", "gangwei", "总经理", "shangbandizhi", "成都高新区",
                "muqianzhuangtai", "随便看看", "ziwojieshao", "十年投资经验", "nianxian", "10");
        // The same map object goes into the store, so server-side updates to this resume can be
        // read straight from `seeded`.
        SERVER.store().resumes.put(Integer.valueOf(seeded.get("id")), seeded);
        MainActivity main = login("13900000271", "123456");
        waitFor(() -> findResume() != null);   // MainActivity stores the server's copy (api 24)

        ResumeAty resume = openFromMine(main, R.id.ll_resume, ResumeAty.class);
        // The name cell holds a real `EditText` under `android.R.id.edit`, unlike the other cells,
        // which show only a summary.
        assertEquals("李娜", ((EditText) resume.findViewById(R.id.resumeName).findViewById(android.R.id.edit)).getText().toString());
        assertTrue(((RadioButton) resume.findViewById(R.id.sex_woman)).isChecked());
        assertEquals("1988-5-20", summary(resume, R.id.resumeBirthday));
        assertEquals("成都锦江区", summary(resume, R.id.resumeAddress));
        assertEquals("金融_投资", summary(resume, R.id.resumeHangye));
        assertEquals("随便看看", summary(resume, R.id.resumeZhuangTai));
        assertEquals("10", summary(resume, R.id.resumeNianXian));

        // avatar: action sheet -> camera -> crop -> api 65557
        click(resume, R.id.resumeHead);
        // The avatar options come from a dialog fragment tagged "actionSheet". Its content view's
        // first child holds the option rows, and child 1 is the camera.
        Dialog sheet = ((DialogFragment) resume.getSupportFragmentManager().findFragmentByTag("actionSheet")).getDialog();
        ViewGroup items = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(resume.getString(R.string.camera), ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        idleFor(10);
        // The camera request names an output file in `EXTRA_OUTPUT`. The PNG is written there
        // before the result comes back, so the screen finds an image at that path.
        Intent camera = shadowOf(resume).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePng((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result intent is null, so the image can only be found at the output `Uri`.
        shadowOf(resume).receiveResult(camera, Activity.RESULT_OK, null);
        // A successful capture is followed by a crop request with its own output file, answered
        // the same way.
        Intent crop = shadowOf(resume).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePng((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(resume).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitForToast("头像上传成功！");
        // Read from `seeded`, which the server updated in place when the upload finished.
        String header = seeded.get("header");
        assertTrue(header.startsWith(SERVER.baseUrl()));
        // The last path segment of the header URL must name a file the fake server holds.
        assertNotNull(SERVER.store().file(header.substring(header.lastIndexOf('/') + 1)));
        // The local resume must carry the same header URL as the server.
        assertEquals(header, findResume().getHeader());

        // the live address is sent with the rest (lead's mend) and comes back with MainActivity's next load
        assertEquals("成都锦江区", input(resume, R.id.resumeAddress, "成都青羊区"));
        click(resume, R.id.action);
        waitForToast("保存成功");
        // The save rewrote the server record in place. The self-introduction, not edited on this
        // screen, must survive unchanged.
        assertEquals("成都青羊区", seeded.get("dizhi"));
        assertEquals("十年投资经验", seeded.get("ziwojieshao"));
        // The local copy is wiped so that the next wait passes only once a fresh `MainActivity`
        // has loaded the server's copy again.
        IApplication.getInstance().getDb().deleteAll(MyResume.class);
        start(MainActivity.class);
        waitFor(() -> findResume() != null);
        assertEquals("成都青羊区", findResume().getDizhi());
        assertEquals(header, findResume().getHeader());
        assertEquals("金融_投资", findResume().getHangye());
    }

    // ---------- 28. collections ----------

    @Test
    public void collectionsListEachKindFromTheDatabasePageByTenFollowEventsAndOpenDetails() throws Exception {
        // Collections are read from the local database, not the server. Each kind has its own tab,
        // the news tab pages by ten, and un-collecting on a detail screen removes the row live.
        MainActivity main = loginNew("13900000280");
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);   // a finger, no keyboard focus
        // rows as the detail screens collect them: the server's records
        Store store = SERVER.store();
        // Twelve news rows, one more page than ten. Row i copies news record `1 + (i - 1) % size`.
        // With 5 records, for example, row 7 copies record 2.
        for (int i = 1; i <= 12; i++) {
            NewsDetail n = bean(NewsDetail.class, store.news.get(1 + (i - 1) % store.news.size()));
            // The id is overwritten so the twelve rows stay distinct even when they copy the same
            // record.
            n.setId(String.valueOf(i));
            IApplication.getInstance().getDb().saveOrUpdate(n);
        }
        // Kept so the talent tab's detail can be checked against this name.
        Talent talent = bean(Talent.class, store.resumes.get(1));
        for (Object o : Arrays.asList(bean(Policy.class, store.policies.get(1)), bean(Project.class, store.projects.get(1)),
                bean(Money.class, store.funds.get(1)), talent, bean(OffLineAction.class, store.activities.get(2), "photos"))) {
            IApplication.getInstance().getDb().saveOrUpdate(o);
        }

        MyCollectAty collect = openFromMine(main, R.id.ll_collect, MyCollectAty.class);
        assertEquals("我的收藏", text(collect, R.id.title_tv));
        ViewPager pager = (ViewPager) collect.findViewById(R.id.vp_content);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) collect.findViewById(R.id.tpi_indicator)).getChildAt(0);
        // Six tabs: news plus the five kinds saved above, in the order of `details`.
        assertEquals(6, tabs.getChildCount());

        // news: a page of 10, the next 2 when scrolled to the end
        IListView news = listOf(pager, 0);
        waitFor(() -> rows(news) == 10);
        // Idling after the first page confirms that no second page loads until the list reaches
        // its end.
        idleFor(500);
        assertEquals(10, rows(news));
        // Selecting the row just past the last one scrolls to the end, which must load the
        // remaining 2 rows.
        news.setSelection(rows(news));   // scrolled to the end
        waitFor(() -> rows(news) == 12);
        // opening one and un-collecting it on its detail removes it here live
        news.performItemClick(null, 0, 0);
        HotInfoDetailActivity newsDetail = follow(HotInfoDetailActivity.class);
        // Row 0 is the news row saved with id "1".
        assertEquals("1", ((NewsDetail) newsDetail.getIntent().getSerializableExtra("extra_DATA")).getId());
        CheckBox collected = (CheckBox) newsDetail.findViewById(R.id.collect_cb);
        assertTrue(collected.isChecked());
        // Un-collecting on the detail screen must drop the row from the list still open behind it,
        // and delete it from the database.
        collected.performClick();
        idleFor(10);
        assertEquals(11, rows(news));
        assertNull(IApplication.getInstance().getDb().findById(NewsDetail.class, "1"));

        // Index 0 is null because the news tab was already checked above. The loop starts at 1.
        Class<?>[] details = {null, HotInfoDetailActivity.class, ProjectDetailActivity.class, MoneyDetailActivity.class,
                TalentsDetailActivity.class, OfflineActionDetailActivity.class};
        for (int tab = 1; tab < 6; tab++) {
            tabs.getChildAt(tab).performClick();
            idleFor(10);
            assertEquals(tab, pager.getCurrentItem());
            IListView list = listOf(pager, tab);
            waitFor(() -> rows(list) == 1);
            list.performItemClick(null, 0, 0);
            // `asSubclass` turns the untyped class from the array into a `Class` of `Activity` for
            // `follow`.
            Activity detail = follow(details[tab].asSubclass(Activity.class));
            Intent intent = detail.getIntent();
            // Each kind hands its detail screen something different: the policy a boolean "extra"
            // with the box already checked; the project and fund an "id" string; the talent a
            // serialized `Talent`; the activity a serialized `OffLineAction`.
            switch (tab) {
            case 1:
                assertTrue(intent.getBooleanExtra("extra", false));
                assertTrue(((CheckBox) detail.findViewById(R.id.collect_cb)).isChecked());
                break;
            case 2:
            case 3:
                assertEquals("1", intent.getStringExtra("id"));
                break;
            case 4:
                assertEquals(talent.getName(), ((Talent) intent.getSerializableExtra("talent")).getName());
                break;
            default:
                // Activity record 2 was saved above, so the row carries id "2".
                assertEquals("2", ((OffLineAction) intent.getSerializableExtra("extra_DATA")).getId());
                // un-collect on the detail: the row leaves the list
                ((CheckBox) detail.findViewById(R.id.collect_cb)).performClick();
                idleFor(10);
                assertEquals(0, rows(list));
            }
        }
        // a tab visited before keeps its rows
        tabs.getChildAt(0).performClick();
        idleFor(10);
        // Returning to the news tab shows the 11 rows left after the removal, with no reload back
        // to a first page.
        assertEquals(11, rows(listOf(pager, 0)));
    }

    @Test
    public void collectionPageWhoseViewIsMadeAgainStillFollowsCollectEvents() throws Exception {
        MainActivity main = loginNew("13900000281");
        IApplication.getInstance().getDb().saveOrUpdate(bean(Project.class, SERVER.store().projects.get(1)));
        MyCollectAty collect = openFromMine(main, R.id.ll_collect, MyCollectAty.class);
        ViewPager pager = (ViewPager) collect.findViewById(R.id.vp_content);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) collect.findViewById(R.id.tpi_indicator)).getChildAt(0);
        tabs.getChildAt(1).performClick();   // the project page is made beside it, and its view made again
        idleFor(10);
        // Page 2 is the projects tab.
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        // Detaching and attaching again with `commitNow` destroys the page's view and builds a new
        // one synchronously while keeping the fragment.
        collect.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        collect.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        tabs.getChildAt(2).performClick();
        waitFor(() -> rows(listOf(pager, 2)) == 1);
        // Collecting a second project through the event bus should add a row to the rebuilt page.
        EventBus.getDefault().post(new CollectEvents(CollectEvents.TYPE_PROJECT, true, bean(Project.class, SERVER.store().projects.get(2))));
        // Checked right after `post` with no wait, so the page's list must update while the event
        // is delivered.
        assertEquals(2, rows(listOf(pager, 2)));
    }

    // ---------- 31. my activities ----------

    @Test
    public void myActivitiesListTheOnesJoinedAndOpenTheirDetail() {
        // Joined activities come from the server's sign-up records for this user, and a row opens
        // that activity's detail.
        Map<String, String> me = newAccount("13900000310", "123456");
        Store store = SERVER.store();
        // Sign-ups for activities 2 and 3 are made before login, so the first load of the list
        // sees both.
        store.signups.add(Store.rec("activityid", "2", "userid", me.get("id"), "createtime", Store.now()));
        store.signups.add(Store.rec("activityid", "3", "userid", me.get("id"), "createtime", Store.now()));
        MainActivity main = login("13900000310", "123456");
        MyCampaignAty mine = openFromMine(main, R.id.tv_joined_campagin, MyCampaignAty.class);
        IListView list = (IListView) mine.findViewById(R.id.message_list);
        waitFor(() -> rows(list) == 2);
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is expected to be activity 3 and row 1 activity 2. Title and address come straight
        // from the store's records.
        assertEquals(store.activities.get(3).get("title"), ((TextView) row.findViewById(R.id.hot_message_title_tv)).getText().toString());
        assertEquals(store.activities.get(3).get("address"), ((TextView) row.findViewById(R.id.address_tv)).getText().toString());

        list.performItemClick(null, 1, 1);
        OfflineActionDetailActivity detail = follow(OfflineActionDetailActivity.class);
        // Tapping row 1 opens activity 2's detail.
        assertEquals("2", ((OffLineAction) detail.getIntent().getSerializableExtra("extra_DATA")).getId());
        waitFor(() -> ReflectionHelpers.getField(detail, "mAction") != null);   // api 19 answered for the joined activity
        assertEquals(store.activities.get(2).get("title"), ((OffLineAction) ReflectionHelpers.getField(detail, "mAction")).getTitle());
    }

    // ---------- 32. settings ----------

    @Test
    public void settingsInviteByContactSmsAndClearTheCache() throws Exception {
        // The invite sends an SMS to the number of a picked contact, and clearing the cache
        // empties both cache folders while the title shows their size.
        MainActivity main = loginNew("13900000320");
        File cached = new File(main.getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        write(cached, new byte[2048]);
        File external = new File(main.getExternalCacheDir(), "b.bin");
        // 2048 bytes inside the app cache plus 1024 in the external cache make 3072 bytes. The
        // title below shows this as 3.00K, that is 3072 / 1024.
        write(external, new byte[1024]);

        SettingAty settings = openFromMine(main, R.id.ll_setting, SettingAty.class);
        // The "modifyMobile" preference shows the logged-in mobile as its summary.
        assertEquals("13900000320", settings.findPreference("modifyMobile").getSummary());
        Preference cache = settings.findPreference("clearCache");
        assertEquals("清除缓存（3.00K）", cache.getTitle().toString());

        // invite: share dialog -> 短信 -> pick a contact -> SMS to that contact's number
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The contacts provider registered just above answers the contact and phone queries after
        // the pick.
        tapPreference(settings, "inviteFriend");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        ((android.widget.GridView) share.findViewById(R.id.grid)).performItemClick(null, 2, 2);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // The picked contact is id 7, the only id the `Contacts` provider gives phone numbers to.
        Intent contact = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"));
        SettingAty recreated = start(SettingAty.class);   // the screen recreated meanwhile (rotation) sends it too
        shadowOf(recreated).receiveResult(pick, Activity.RESULT_OK, contact);
        // A fresh `SettingAty`, which never started the pick itself, must still turn the result
        // into an SMS to the same number.
        assertEquals("smsto:13912345678", shadowOf(recreated).getNextStartedActivityForResult().intent.getDataString());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, contact);
        Intent sms = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912345678", sms.getDataString());
        // The message body begins with the app's share text.
        assertTrue(sms.getStringExtra("sms_body").startsWith(settings.getString(R.string.share_message)));
        assertFalse(share.isShowing());   // closed as the SMS app opens
        // The SMS app's result is delivered back so the flow ends.
        shadowOf(settings).receiveResult(sms, Activity.RESULT_OK, null);

        // clear cache: confirm -> both cache folders emptied, title back to 0B
        tapPreference(settings, "clearCache");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The title reaches 0B only after the confirmed clear, so the test waits for it.
        waitFor(() -> "清除缓存（0B）".equals(cache.getTitle().toString()));
        assertFalse(cached.exists());
        assertFalse(external.exists());
    }

    /** The contacts app's data: one contact (id 7) with two numbers; the last one is used. */
    public static class Contacts extends ContentProvider {
        /**
         * Nothing to set up; the rows are built for each query.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Phone queries get the numbers of contact "7" only; any other contact id gets an empty
         * cursor. Every other query returns one contact whose `_ID` is the last path segment of
         * the `Uri`, with a phone flag of "1".
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // The contact id arrives as the first selection argument. The number order matters
                // because the last row is the one used: `13912345678`, seen in the "smsto:" data.
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[]{"02888888888"});
                    phones.addRow(new Object[]{"13912345678"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{uri.getLastPathSegment(), "李四", "1"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            // The invite flow here only queries this provider, so no type is reported and the
            // write operations below change nothing and report zero rows.
            return null;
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

    // ---------- 33. password ----------

    @Test
    public void changePasswordChecksTheFieldsThenLogsOutAndOnlyTheNewOneLogsIn() {
        // Password fields are checked locally in order, each against a 6 to 20 character range. A
        // wrong old password is rejected by the server. Success logs the user out, and only the
        // new password works afterwards.
        MainActivity main = loginNew("13900000330");
        ModifyPassWordAty pwd = openFromSettings(main, "modifyPassword", ModifyPassWordAty.class);
        int[] fields = {R.id.oldPassWord, R.id.newPassWord, R.id.newPassWord2};
        // All three fields are empty, so only the old password shakes.
        assertShakenOnly(pwd, R.id.ok, R.id.oldPassWord, fields);
        type(pwd, R.id.oldPassWord, "123456");
        assertShakenOnly(pwd, R.id.ok, R.id.newPassWord, fields);
        type(pwd, R.id.newPassWord, "654321");
        assertShakenOnly(pwd, R.id.ok, R.id.newPassWord2, fields);
        // Five characters, one below the minimum: the repeat field shakes and the range hint
        // appears.
        type(pwd, R.id.newPassWord2, "65432");
        assertShakenOnly(pwd, R.id.ok, R.id.newPassWord2, fields);
        assertEquals("6-20位", lastToast());
        // Twenty-one characters, one above the maximum of 20, are rejected the same way.
        type(pwd, R.id.oldPassWord, "123456789012345678901");
        assertShakenOnly(pwd, R.id.ok, R.id.oldPassWord, fields);
        assertEquals("6-20位", lastToast());
        type(pwd, R.id.oldPassWord, "123456");
        // Every length is now valid, but the two new passwords differ, so the mismatch hint
        // appears.
        type(pwd, R.id.newPassWord2, "654320");
        click(pwd, R.id.ok);
        assertEquals("两次新密码不一致", lastToast());
        // A well-formed but wrong old password passes the local checks and is refused by the
        // server. The user stays logged in locally.
        type(pwd, R.id.oldPassWord, "000000");
        type(pwd, R.id.newPassWord2, "654321");
        click(pwd, R.id.ok);
        waitForToast("原密码错误");
        assertNotNull(first(User.class));

        type(pwd, R.id.oldPassWord, "123456");
        click(pwd, R.id.ok);
        // Success leads to the login screen, and the local `User` row is deleted.
        follow(LoginActivity.class);
        assertEquals("修改成功", lastToast());
        assertTrue(pwd.isFinishing());
        assertNull(first(User.class));

        LoginActivity again = start(LoginActivity.class);
        type(again, R.id.login_mobil_edt, "13900000330");
        type(again, R.id.login_pwd_edt, "123456");
        click(again, R.id.login_btn);
        waitForToast("手机号或密码错误");
        // The old password is refused and no screen starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        login("13900000330", "654321");
    }

    // ---------- 34. mobile ----------

    @Test
    public void changeMobileChecksOldMobilePasswordAndSmsCodeThenTheNewMobileLogsIn() {
        // The code button checks the old mobile, the password and the new mobile's format. OK also
        // checks the SMS code, which the server ties to the new mobile it was sent to. Success
        // renames the account and logs out.
        MainActivity main = loginNew("13900000340");
        ModifyMobileAty mobile = openFromSettings(main, "modifyMobile", ModifyMobileAty.class);
        // `13900000341` is not this account's mobile, so the first field is marked.
        type(mobile, R.id.oldMobile, "13900000341");
        type(mobile, R.id.passWord, "123456");
        type(mobile, R.id.newMobile, "13900000342");
        click(mobile, R.id.timer_btn);
        // `error` reads the field's error and clears it, so each later check sees only the error
        // set by the latest tap.
        assertEquals("原手机号有误", error(mobile, R.id.oldMobile));
        type(mobile, R.id.oldMobile, "13900000340");
        type(mobile, R.id.passWord, "1234567");
        click(mobile, R.id.timer_btn);
        assertEquals("登陆密码有误", error(mobile, R.id.passWord));
        type(mobile, R.id.passWord, "123456");
        // Ten digits, one short of a mobile number.
        type(mobile, R.id.newMobile, "1390000034");
        click(mobile, R.id.timer_btn);
        assertEquals("请输入正确的手机号码", error(mobile, R.id.newMobile));
        // A rejected format must not make the server issue a code.
        assertNull(SERVER.store().smsCodes.get("1390000034"));

        type(mobile, R.id.newMobile, "");
        // OK with an empty new mobile is rejected on the field itself.
        click(mobile, R.id.btn_ok);
        assertEquals("新手机号有误", error(mobile, R.id.newMobile));
        type(mobile, R.id.newMobile, "13900000342");
        click(mobile, R.id.timer_btn);
        waitFor(() -> ReflectionHelpers.getField(mobile, "mCode") != null);   // api 1 answered
        String code = SERVER.store().smsCodes.get("13900000342");
        assertNotNull(code);
        // A code with an extra digit is refused on the field, and no account gets the new number.
        type(mobile, R.id.verifyCode, code + "9");
        click(mobile, R.id.btn_ok);
        assertEquals("验证码有误", error(mobile, R.id.verifyCode));
        assertNull(SERVER.store().userByMobile("13900000342"));
        // the code binds only the mobile it was sent to
        type(mobile, R.id.verifyCode, code);
        type(mobile, R.id.newMobile, "13900000343");
        click(mobile, R.id.btn_ok);
        // The code is correct, but it was sent to `13900000342`. Switching the number makes the
        // server refuse it, shown as a toast.
        waitForToast("验证码有误");
        assertNull(SERVER.store().userByMobile("13900000343"));

        type(mobile, R.id.newMobile, "13900000342");
        click(mobile, R.id.btn_ok);
        follow(LoginActivity.class);
        assertEquals("修改成功", lastToast());
        // The old mobile no longer finds an account. The same user now has the new one.
        assertNull(SERVER.store().userByMobile("13900000340"));
        assertNull(first(User.class));
        // The password is unchanged, so the new mobile logs in with it.
        login("13900000342", "123456");
    }

    // ---------- 35. feedback ----------

    @Test
    public void feedbackNeedsBothFieldsAndTheServerStoresIt() {
        // Feedback needs both the text and the contact. A missing one shakes without a request; a
        // complete one is stored on the server under the user's id.
        Map<String, String> me = newAccount("13900000350", "123456");
        MainActivity main = login("13900000350", "123456");
        SuggestionAty suggestion = openFromSettings(main, "suggestion", SuggestionAty.class);
        assertEquals("发送", text(suggestion, R.id.action));
        int[] fields = {R.id.suggestion, R.id.contactWay};
        // Counted so the test can prove no invalid tap added a record.
        int before = SERVER.store().suggestions.size();
        assertShakenOnly(suggestion, R.id.action, R.id.suggestion, fields);
        type(suggestion, R.id.contactWay, "qq 12345");
        // With only the contact filled, the feedback text is still the field that shakes.
        assertShakenOnly(suggestion, R.id.action, R.id.suggestion, fields);
        type(suggestion, R.id.suggestion, "希望增加夜间模式");
        type(suggestion, R.id.contactWay, "");
        // Feedback filled and contact cleared, so only the contact shakes.
        assertShakenOnly(suggestion, R.id.action, R.id.contactWay, fields);
        assertEquals(before, SERVER.store().suggestions.size());

        type(suggestion, R.id.contactWay, "qq 12345");
        click(suggestion, R.id.action);
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(suggestion.isFinishing());
        // The stored record is found by the logged-in user's id.
        Map<String, String> stored = SERVER.store().suggestions.stream()
                .filter(s -> s.get("userid").equals(me.get("id"))).findFirst().get();
        assertEquals("希望增加夜间模式", stored.get("content"));
        assertEquals("qq 12345", stored.get("contact"));
    }

    // ---------- 36. about us ----------

    @Test
    public void aboutUsShowsTheCompanyPageThenPartnersAndAdvisers() {
        // The first tab shows the company page in a `WebView`; the other two list partners and
        // advisers from the server's tables.
        MainActivity main = loginNew("13900000360");
        AboutAty about = openFromSettings(main, "about", AboutAty.class);
        assertEquals("企业简介", text(about, R.id.left_radio));
        // The `WebView` is searched for under the content container and is waited on until it
        // appears.
        waitFor(() -> find(about.findViewById(R.id.content), android.webkit.WebView.class) != null);
        android.webkit.WebView web = find(about.findViewById(R.id.content), android.webkit.WebView.class);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page URL is the fake server's base URL plus this fixed path.
        assertEquals(SERVER.baseUrl() + "static/page/about/1.html", shadowOf(web).getLastLoadedUrl());

        about.findViewById(R.id.middle_radio).performClick();
        assertAboutList(about, "hezuohuoban");
        about.findViewById(R.id.right_radio).performClick();
        assertAboutList(about, "guwentuandui");
        // Once another tab is chosen, the company page is no longer shown.
        assertFalse(web.isShown());
    }

    /**
     * Checks that the visible list shows every record of the given table, in store order, with
     * each row's `jieshao_tv` text equal to the record's "jieshao" field.
     */
    private static void assertAboutList(AboutAty about, String table) {
        List<Map<String, String>> rows = "hezuohuoban".equals(table) ? SERVER.store().hezuohuoban : SERVER.store().guwentuandui;
        ListView list = (ListView) waitForVisibleList(about);
        waitFor(() -> list.getAdapter() != null && rows(list) == rows.size());
        for (int i = 0; i < rows.size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows.get(i).get("jieshao"), ((TextView) row.findViewById(R.id.jieshao_tv)).getText().toString());
        }
    }

    /**
     * Finds the list of whichever fragment is visible and holds `R.id.listview`. The lambda cannot
     * assign a local variable, so the result is carried out through a one-element array.
     */
    private static View waitForVisibleList(AboutAty about) {
        final View[] found = new View[1];
        waitFor(() -> {
            for (Fragment f : about.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.listview) != null) {
                    found[0] = f.getView().findViewById(R.id.listview);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    // ---------- helpers ----------

    /** The talents list and the activities' sign-ups are shared by the whole JVM: leave no resume or sign-up of these users behind. */
    @After
    public void forgetMyResumesAndSignUps() {
        // The comparison is by the user's mobile, so this cleanup covers every account made here.
        Store store = SERVER.store();
        // `removeIf` on the `values()` view removes the matching entries from the map itself.
        store.resumes.values().removeIf(r -> isMine(store, r.get("userid")));
        store.signups.removeIf(s -> isMine(store, s.get("userid")));
    }

    /**
     * A record is this class's when its user exists and the mobile starts with "1390000". Every
     * number used here, such as `13900000270`, does. A record whose user is gone is left alone.
     */
    private static boolean isMine(Store store, String userId) {
        Map<String, String> user = store.user(userId);
        return user != null && user.get("mobile").startsWith("1390000");
    }

    /** Opens the Mine tab and taps one of its rows. */
    private static <T extends Activity> T openFromMine(MainActivity main, int row, Class<T> screen) {
        // The Mine tab is tapped every time, so this works whichever tab is showing.
        main.findViewById(R.id.mine_tab).performClick();
        idleFor(10);
        click(main, row);
        return follow(screen);
    }

    /**
     * Goes Mine, then settings, then the preference, and returns the screen it opens. `SettingAty`
     * stays below it.
     */
    private static <T extends Activity> T openFromSettings(MainActivity main, String key, Class<T> screen) {
        SettingAty settings = openFromMine(main, R.id.ll_setting, SettingAty.class);
        tapPreference(settings, key);
        return follow(screen);
    }

    /** Taps a preference's row in the settings list. */
    private static void tapPreference(SettingAty settings, String key) {
        // The preference is matched by identity against the adapter items, so `findPreference`
        // must return the object the list holds.
        ListView list = settings.getListView();
        Preference preference = settings.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // The row's own view is passed, as a real tap would pass it.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idleFor(10);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /**
     * Returns null when no resume is stored locally, which the waits and asserts above depend on.
     */
    private static MyResume findResume() {
        return first(MyResume.class);
    }

    /**
     * Turns the database's checked exception into a test failure. A null return means the table is
     * empty.
     */
    private static <T> T first(Class<T> type) {
        try {
            return IApplication.getInstance().getDb().findFirst(type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An app bean made from a server record, the way its list or detail reply carries it. */
    private static <T> T bean(Class<T> type, Map<String, String> record, String... drop) {
        // The record is copied so that removing `drop` keys never changes the store's own map,
        // whose identity other tests rely on.
        Map<String, String> copy = new HashMap<>(record);
        for (String key : drop) {
            copy.remove(key);
        }
        // The JSON round trip fills bean fields whose names match the record's keys. Other keys
        // are left out of the bean.
        return new Gson().fromJson(new Gson().toJson(copy), type);
    }

    /** Taps 保存 and checks that exactly this cell shook. */
    private static void assertShaken(ResumeAty resume, int cell) {
        // Every resume check uses the header action and compares against the full `RESUME_CELLS`
        // list.
        assertShakenOnly(resume, R.id.action, cell, RESUME_CELLS);
    }

    /**
     * Taps the button, then requires an animation on `shaken` and on no other listed view. The
     * failure message names the view's resource entry. Animations are cleared afterwards, so the
     * next call sees only its own shake.
     */
    private static void assertShakenOnly(Activity activity, int button, int shaken, int[] all) {
        click(activity, button);
        for (int id : all) {
            View v = activity.findViewById(id);
            assertEquals("shaken: " + activity.getResources().getResourceEntryName(id), id == shaken, !shadowOf(v).getAnimations().isEmpty());
            shadowOf(v).clearAnimations();
        }
    }

    /** Plays a select sub-screen: taps the row at position and hands its result back; returns the chosen text. */
    private static String select(Activity parent, int cell, int position) {
        // The chosen text is the adapter item's `toString`, read before the tap. It must then
        // appear as the cell's summary once the result is handed back.
        click(parent, cell);
        SelectActivity select = follow(SelectActivity.class);
        ListView list = (ListView) select.findViewById(android.R.id.list);
        String chosen = list.getAdapter().getItem(position).toString();
        list.performItemClick(null, position, position);
        giveBack(parent, select);
        assertEquals(chosen, summary(parent, cell));
        return chosen;
    }

    /** Plays an input sub-screen: types the text and leaves with the header's back; returns the text it was opened with. */
    private static String input(Activity parent, int cell, String text) {
        // The previous text is read before it is replaced, so callers can check what the cell
        // opened with.
        click(parent, cell);
        InputActivty input = follow(InputActivty.class);
        EditText edit = (EditText) input.findViewById(android.R.id.edit);
        String before = edit.getText().toString();
        edit.setText(text);
        // The header's back image is the way out of the input screen. The cell must still show the
        // new text afterwards.
        click(input, R.id.back_img);
        giveBack(parent, input);
        assertEquals(text, summary(parent, cell));
        return before;
    }

    /**
     * The child must have finished on its own. Its starting intent is passed as the request, so
     * Robolectric matches it to the parent's pending request, along with the result code and data
     * the child set.
     */
    private static void giveBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idleFor(10);
    }

    /**
     * Picks a date in the dialog fragment under `DATEPICKER_TAG` and confirms it. `month` is
     * zero-based, and the summary shows it plus one without padding: (1990, 2, 7) gives
     * "1990-3-7".
     */
    private static void pickDate(ResumeAty resume, int year, int month, int day) {
        click(resume, R.id.resumeBirthday);
        DialogFragment picker = (DialogFragment) resume.getSupportFragmentManager().findFragmentByTag(ResumeAty.DATEPICKER_TAG);
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals(year + "-" + (month + 1) + "-" + day, summary(resume, R.id.resumeBirthday));
    }

    /** Opens a bottom sheet cell and taps a first-level row, then (second >= 0) a second-level row once loaded. */
    private static void pickInSheet(Activity activity, int cell, int first, int second) {
        // Waits until the first level has a row at `first`. With `second` of -1 the first tap must
        // close the sheet and set the parent name alone. Otherwise the second level is waited for
        // too, and the summary is "parent_child".
        click(activity, cell);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView level1 = (ListView) sheet.findViewById(R.id.levelOne);
        waitFor(() -> level1.getAdapter() != null && level1.getAdapter().getCount() > first);
        String parent = ((com.prirebex.imoney.bean.OneLevelEntity) level1.getAdapter().getItem(first)).getName();
        level1.performItemClick(null, first, first);
        idleFor(10);
        String expected = parent;
        if (second >= 0) {
            ListView level2 = (ListView) sheet.findViewById(R.id.levelTwo);
            waitFor(() -> level2.getAdapter() != null && level2.getAdapter().getCount() > second);   // api 65538
            expected = parent + "_" + ((com.prirebex.imoney.bean.OneLevelEntity) level2.getAdapter().getItem(second)).getName();
            level2.performItemClick(null, second, second);
            idleFor(10);
        }
        // Either way, the sheet must be closed by the last tap.
        assertFalse(sheet.isShowing());
        assertEquals(expected, summary(activity, cell));
    }

    private static String summary(Activity activity, int cell) {
        // Each resume and sub-screen cell is a `SettingCell` showing its value as a summary.
        return ((com.prirebex.imoney.mine.widget.SettingCell) activity.findViewById(cell)).getSummary();
    }

    /**
     * Reads the field's error, then clears it, so the next tap starts from no error. A missing
     * error comes back as null.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        ((EditText) activity.findViewById(id)).setError(null);
        return error == null ? null : error.toString();
    }

    /** The list of a collection tab. */
    private static IListView listOf(ViewPager pager, int tab) {
        // The page must already have a view, so the tab has to have been made by the pager before
        // this is called.
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        assertNotNull(page.getView());
        return find(page.getView(), IListView.class);
    }

    /**
     * Header and footer views are not counted: when the adapter wraps another, only the wrapped
     * adapter's rows are returned.
     */
    private static int rows(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
    }

    /**
     * Depth-first search that checks the root first. It returns the first view of the type, or
     * null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void writePng(Uri uri) throws Exception {
        // The output `Uri` holds a file path, and its folders are made first so the write
        // succeeds.
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap saved as PNG is a real image the camera and crop steps can pass on.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Only the length of the file matters here. It feeds the cache size shown in settings.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
