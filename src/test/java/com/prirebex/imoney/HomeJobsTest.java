/*
 * Robolectric tests that drive the app's main screen, home banner, project and fund lists, detail
 * screens and comment screens against an in-process server whose Store the tests fill directly
 * with field maps. Each test creates accounts and rows under the store's lock, logs in and clicks
 * through the screens. It then waits until list rows or texts match ids computed from the same
 * store tables in descending key order. Helpers read private fields by reflection (the banner's
 * Timer, SwipeRefreshLayout's listener) and bind RecyclerView rows by hand to see what a screen
 * shows. A CollectLog sits on the default EventBus only around the collect taps.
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
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirebex.imoney.bean.Comment;
import com.prirebex.imoney.bean.Money;
import com.prirebex.imoney.bean.MyResume;
import com.prirebex.imoney.bean.OneLevelEntity;
import com.prirebex.imoney.bean.Project;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.chat.ChattingActivity;
import com.prirebex.imoney.chat.ImUserDetailActivity;
import com.prirebex.imoney.chat.data.ChatRoomInfo;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.events.UserChangeEvent;
import com.prirebex.imoney.fragment.HomeFragment;
import com.prirebex.imoney.fragment.ImFragment;
import com.prirebex.imoney.fragment.MineFragment;
import com.prirebex.imoney.home.aty.CommentListActivity;
import com.prirebex.imoney.home.aty.MoneyDetailActivity;
import com.prirebex.imoney.home.aty.ProjectDetailActivity;
import com.prirebex.imoney.home.aty.ProjectListActivity;
import com.prirebex.imoney.mine.widget.MineSpinner;
import com.prirebex.imoney.ui.InputActivity;
import com.prirebex.imoney.ui.MainActivity;
import com.prirebex.imoney.ui.WebviewActivity;
import com.prirebex.imoney.utils.SPUtils;
import com.prirebex.imoney.view.ViewFlow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.Predicate;

import apiserver.Store;
import de.greenrobot.event.EventBus;

/** Jobs 8-13: the main shell, the home banner, project and fund lists, their details and comments. */
public class HomeJobsTest extends AppTestBase {

    /** Collects the CollectEvents the detail screens post. */
    public static class CollectLog {
        /**
         * Events are kept in the order they were posted, so a test can check the collect event
         * before the uncollect one.
         */
        public final List<CollectEvents> events = new ArrayList<>();

        /**
         * greenrobot EventBus 2 finds subscriber methods by the name onEvent and the parameter
         * type, so renaming this method or changing its parameter stops delivery.
         */
        public void onEvent(CollectEvents event) {
            events.add(event);
        }
    }

    @Test
    public void job8_mainTabsPushIdsResumeAndTurningPartnerBanner() throws Exception {
        // The returned map is read again after login for push_user_id, channel_id and lat, so the
        // test treats it as the record the server changes when the app uploads.
        Map<String, String> me = newAccount("13600000080", "123456");
        Store st = SERVER.store();
        // nextId and put must run together under the store's lock, or two inserts could get the
        // same id while the server thread reads the table.
        synchronized (st) {
            int id = Store.nextId(st.resumes);
            // Store.rec takes alternating key and value strings, and the resume row is tied to the
            // account by userid.
            st.resumes.put(id, Store.rec("id", String.valueOf(id), "userid", me.get("id"), "name", "韩八",
                    "sex", "男", "xueli", "本科", "zhiwei", "分析师", "header", ""));
        }
        Context app = RuntimeEnvironment.getApplication();
        // The push ids and the bind flag are stored before login, so the upload that follows login
        // has values to send.
        SPUtils.setString(app, "push_user_id", "pu80");
        SPUtils.setString(app, "push_chanel_id", "ch80");
        SPUtils.setBind(app, true);
        MainActivity main = login("13600000080", "123456");

        // push ids and position go up (api 4), the resume comes down into the database (api 24)
        waitFor(() -> "pu80".equals(me.get("push_user_id")));
        // The channel id is stored locally under push_chanel_id but must reach the server under
        // channel_id.
        assertEquals("ch80", me.get("channel_id"));
        assertEquals("3", me.get("devicetype"));
        // The expected latitude is whatever the app itself holds, so the check does not depend on
        // the test's location.
        assertEquals(IApplication.getInstance().getLatitude(), me.get("lat"));
        // The resume arrives after login with no callback the test can join, so the database is
        // polled by the account id until the row appears.
        waitFor(() -> IApplication.getInstance().getDb().findById(MyResume.class, me.get("id")) != null);
        assertEquals("韩八", IApplication.getInstance().getDb().findById(MyResume.class, me.get("id")).getName());

        // the bottom tabs switch the fragments; the nearby tab stays hidden
        assertEquals(View.GONE, main.findViewById(R.id.nearby_tab).getVisibility());
        // After each tap the previously shown fragment must also be hidden, which checks that
        // switching tabs hides the old fragment rather than only adding the new one.
        tap(main, R.id.im_tab);
        assertTrue(shown(main, ImFragment.class) && !shown(main, HomeFragment.class));
        tap(main, R.id.mine_tab);
        assertTrue(shown(main, MineFragment.class) && !shown(main, ImFragment.class));
        tap(main, R.id.home_tab);
        assertTrue(shown(main, HomeFragment.class) && !shown(main, MineFragment.class));

        // the banner shows every partner and turns by itself
        ViewFlow flow = (ViewFlow) main.findViewById(R.id.home_view_flow);
        // Both the adapter count and the built children must match the partner count, because the
        // title loop below reads children by index.
        waitFor(() -> flow.getCount() == st.partners.size() && flow.getChildCount() == st.partners.size());
        // Child i must show partner i's title, which lets a child's index stand for the partner's
        // index further down.
        for (int i = 0; i < st.partners.size(); i++) {
            assertEquals(st.partners.get(i).get("title"), text(flow.getChildAt(i), R.id.title));
        }
        // The banner turns on a real Timer thread, so each round sleeps 200 ms of wall time and
        // then idles 600 ms for the posted turn to apply; the test fails after 9 seconds if the
        // banner never leaves page 0.
        long end = System.currentTimeMillis() + 9000;
        while (flow.indexOfChild(flow.getSelectedView()) == 0) {
            assertTrue("banner did not turn", System.currentTimeMillis() < end);
            sleep(200);
            idleFor(600);
        }
        // The selected child's index equals the partner index, as checked in the loop above.
        int page = flow.indexOfChild(flow.getSelectedView());
        assertTrue(page > 0);

        // a tap opens the partner's page
        assertTrue(flow.getSelectedView().findViewById(R.id.img).performClick());
        // nextIntent pops the next started activity, so this must be the intent the banner image
        // started.
        Intent web = nextIntent(WebviewActivity.class);
        assertEquals(st.partners.get(page).get("weburl"), web.getStringExtra("web_url"));
        assertEquals(st.partners.get(page).get("title"), web.getStringExtra("title"));

        // paused and resumed without a stop (a dialog-style screen on top), the banner turns on one timer
        HomeFragment home = fragment(main, HomeFragment.class);
        // The Timer is taken before pause and resume so the test can check that the old one was
        // cancelled and a new one runs, leaving one timer turning the banner.
        Timer before = timer(home);
        Instrumentation instr = InstrumentationRegistry.getInstrumentation();
        // Pause and resume without stop, as when a dialog-style activity covers the screen.
        instr.callActivityOnPause(main);
        instr.callActivityOnResume(main);
        idleFor(10);
        // runs() returns false for the old Timer because a cancelled Timer throws
        // IllegalStateException on schedule.
        assertFalse(runs(before));
        assertTrue(runs(timer(home)));
        // a banner reply that comes while stopped starts the banner again
        instr.callActivityOnStop(main);
        // onLoad is called while stopped to stand for a banner reply that arrives then; the banner
        // must still end up with a running timer.
        home.onLoad();
        waitFor(() -> timer(home) != null && runs(timer(home)));
        // Start and resume return the activity to the foreground for the steps that follow.
        instr.callActivityOnStart(main);
        instr.callActivityOnResume(main);
        idleFor(10);

        // the Mine tab's view made anew still follows a changed user
        MineFragment mine = fragment(main, MineFragment.class);
        // Detach and attach with commitNow tear down and rebuild the fragment's view at once, so
        // the user-change handling must update the new view.
        main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        // The current user is renamed and posted in a UserChangeEvent; the rebuilt Mine view must
        // show the new name.
        User changed = IApplication.getInstance().getCurrentUser();
        changed.setName("韩八改");
        EventBus.getDefault().post(new UserChangeEvent(changed));
        assertEquals("韩八改", text(mine.getView(), android.R.id.title));
    }

    @Test
    public void job9_projectsPageRefreshFilterByAmountIndustryProvinceAndOpen() throws Exception {
        String uid = newAccount("13600000090", "123456").get("id");
        // The seed is 11 Zhejiang software projects, 1 Beijing software project and 1 Zhejiang
        // bank project, all for 12340000. That makes 13 rows, more than one page of 10, with 12
        // software rows and 11 Zhejiang software rows.
        for (int i = 0; i < 11; i++) {
            addProject(uid, "浙江软件项目" + i, "信息技术", "软件", "浙江", "12340000");
        }
        addProject(uid, "北京软件项目", "信息技术", "软件", "北京", "12340000");
        addProject(uid, "浙江银行项目", "金融", "银行", "浙江", "12340000");
        MainActivity main = login("13600000090", "123456");
        click(main, R.id.home_funds_btn);
        ProjectListActivity screen = follow(ProjectListActivity.class);
        assertEquals("项目", text(screen.getWindow().getDecorView(), R.id.title_tv));
        ListView list = (ListView) screen.findViewById(R.id.project_list);
        ConcurrentSkipListMap<Integer, Map<String, String>> projects = SERVER.store().projects;
        // firstPage gives the first 10 ids of all projects in descending key order, the order the
        // list is expected to show.
        awaitRows(list, firstPage(projects, p -> true));

        // pull to refresh brings a project published meanwhile to the top
        String fresh = addProject(uid, "新发布项目", "金融", "投资", "上海", "7000000");
        pull((SwipeRefreshLayout) screen.findViewById(R.id.swip_layout));
        awaitRows(list, firstPage(projects, p -> true));
        assertEquals(fresh, rowId(list, 0));

        // custom amount range: the maximum is required, values are in units of 10 000
        TextView funds = pick(screen, R.id.funds, "自定义");
        Dialog range = ShadowDialog.getLatestDialog();
        ((EditText) range.findViewById(R.id.min_edt)).setText("1234");
        // With only the minimum filled, confirming must leave the dialog open and show the
        // required-maximum toast.
        range.findViewById(R.id.dialog_center_sure).performClick();
        assertEquals("最大金额必填", lastToast());
        assertTrue(range.isShowing());
        ((EditText) range.findViewById(R.id.max_edt)).setText("1234");
        range.findViewById(R.id.dialog_center_sure).performClick();
        assertFalse(range.isShowing());
        assertTrue(funds.getText().toString().contains("自定义"));
        // The range filter is matched by string equality with the seeded amount, which leaves out
        // the 7000000 project and gives 13 rows.
        Predicate<Map<String, String>> amount = p -> p.get("rongzijine").equals("12340000");
        List<String> all = ids(projects, amount);
        assertEquals(13, all.size());
        awaitRows(list, all.subList(0, 10));
        // The Zhejiang bank project was the last 12340000 project added, so it is row 0; 12340000
        // / 10000 shows as 1234.0万元.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("浙江银行项目", text(row, R.id.item_project_company_name));
        assertEquals("1234.0万元", text(row, R.id.item_project_money_tv));
        assertEquals("银行", text(row, R.id.item_project_sub_industry_tv));

        // load more pages on by lastid; 13 rows are not a full page, so no more is asked
        scrollToEnd(list);
        awaitRows(list, all);
        scrollToEnd(list);
        idleFor(300);
        assertEquals(all, rowIds(list));
        // Moving back to the top takes the footer out of sight, so the next filter's first page is
        // not followed at once by a load-more.
        list.setSelection(0);
        idleFor(100);

        // industry (level 2, sent by name), then province
        pick(screen, R.id.industry, "信息技术", "软件");
        // The level-2 industry filter is combined with the amount range: 11 Zhejiang plus 1
        // Beijing software project gives 12.
        awaitRows(list, firstPage(projects, amount.and(p -> p.get("hangyefenglei2").equals("软件"))));
        assertEquals(12, ids(projects, amount.and(p -> p.get("hangyefenglei2").equals("软件"))).size());
        // Adding the province keeps 11 rows, so the first page holds 10 and a page of 1 remains.
        pick(screen, R.id.location, "浙江");
        List<String> zhejiang = ids(projects, amount.and(p -> p.get("hangyefenglei2").equals("软件")
                && p.get("diyu2").equals("浙江")));
        assertEquals(11, zhejiang.size());
        awaitRows(list, zhejiang.subList(0, 10));
        // "全选" clears the province again
        pick(screen, R.id.location, "全选");
        // After 全选 the province is cleared, so the 12 software rows come back and the list shows
        // their first 10.
        awaitRows(list, firstPage(projects, amount.and(p -> p.get("hangyefenglei2").equals("软件"))));
        // the next pick after "全选" filters again
        assertEquals("浙江", pick(screen, R.id.location, "浙江").getText().toString());
        // The list must filter on Zhejiang again, which shows that 全选 did not leave the spinner
        // stuck.
        awaitRows(list, zhejiang.subList(0, 10));

        // a tap opens the project
        String first = rowId(list, 0);
        // A null view and id 0 are passed; only the position decides which project opens, and its
        // id must reach the detail intent.
        list.performItemClick(null, 0, 0);
        ProjectDetailActivity detail = open(ProjectDetailActivity.class);
        assertEquals(first, detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void job10_fundsPageAndFilterByIndustryAndAmountRange() throws Exception {
        String uid = newAccount("13600000100", "123456").get("id");
        // There are 11 insurance funds of 60 000 000 and one of 500 000. The newest fund, added
        // last, is a bank fund of 800.
        for (int i = 0; i < 11; i++) {
            addFund(uid, "大额保险资金" + i, "保险", "60000000", "0", "0");
        }
        String small = addFund(uid, "小额保险资金", "保险", "500000", "0", "0");
        // the newest fund is of another industry, so the unfiltered first page differs from the 保险 one;
        // its owner's ID card is verified
        Map<String, String> verified = newAccount("13600000101", "123456");
        // The owner is marked as ID-card verified on the account record, which the fund list must
        // show as a label.
        verified.put("shenfenzhengaudit", "1");
        addFund(verified.get("id"), "银行资金", "银行", "800", "0", "0");
        MainActivity main = login("13600000100", "123456");
        click(main, R.id.home_rent_btn);
        ProjectListActivity screen = follow(ProjectListActivity.class);
        assertEquals("资金", text(screen.getWindow().getDecorView(), R.id.title_tv));
        ListView list = (ListView) screen.findViewById(R.id.money_list);
        ConcurrentSkipListMap<Integer, Map<String, String>> funds = SERVER.store().funds;
        awaitRows(list, firstPage(funds, f -> true));
        // a row reused for a fund of an unverified owner drops the verification label
        View verifiedRow = list.getAdapter().getView(0, null, list);
        assertEquals("通过身份证认证", text(verifiedRow, R.id.money_status));
        assertEquals("800.0元", text(verifiedRow, R.id.item_money_much));   // under 1000: no unit
        // Row 0's view is passed as the convertView for row 1, whose owner is not verified, so the
        // adapter must clear the label on a reused view.
        assertEquals("", text(list.getAdapter().getView(1, verifiedRow, list), R.id.money_status));

        Predicate<Map<String, String>> insurance = f -> f.get("hangyefenglei2").equals("保险");
        // Picking 金融 then 保险 filters by the level-2 industry, giving 12 funds; the first page
        // holds 10 and the scroll loads 2.
        pick(screen, R.id.industry, "金融", "保险");
        List<String> all = ids(funds, insurance);
        awaitRows(list, all.subList(0, 10));
        scrollToEnd(list);
        awaitRows(list, all);
        list.setSelection(0);
        idleFor(100);

        // 5000万以上 right after "全选": minimum only, the open maximum keeps the large funds
        pick(screen, R.id.funds, "全选");
        // 全选 on the amount spinner clears the range, so the list is back to the first page of the
        // 12 insurance funds.
        awaitRows(list, all.subList(0, 10));
        // 5000万以上 sends only a minimum of 50 000 000. Each 60 000 000 fund passes and the 500 000
        // fund does not, giving 11.
        pick(screen, R.id.funds, "5000万以上");
        List<String> large = ids(funds, insurance.and(f -> Long.parseLong(f.get("danbijine")) >= 50000000L));
        assertEquals(11, large.size());
        awaitRows(list, large.subList(0, 10));
        assertFalse(rowIds(list).contains(small));
        View row = list.getAdapter().getView(0, null, list);
        // 60 000 000 / 10 000 shows as 6000.0万元.
        assertEquals("6000.0万元", text(row, R.id.item_money_much));
        assertEquals("保险", text(row, R.id.item_money_hangye));

        // 10万-100万: both bounds
        pick(screen, R.id.funds, "10万-100万");
        // 10万 is 100 000 and 100万 is 1 000 000, both bounds inclusive. Only the 500 000 fund falls
        // inside, so Math.min covers a page shorter than 10.
        List<String> mid = ids(funds, insurance.and(f -> Long.parseLong(f.get("danbijine")) >= 100000L
                && Long.parseLong(f.get("danbijine")) <= 1000000L));
        assertTrue(mid.contains(small));
        awaitRows(list, mid.subList(0, Math.min(10, mid.size())));

        // a tap opens the fund
        list.performItemClick(null, 0, 0);
        // The tapped row 0 is the first id of the range-filtered list.
        MoneyDetailActivity detail = open(MoneyDetailActivity.class);
        assertEquals(mid.get(0), detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void job11_projectDetailShowsFieldsFiveCommentsCollectsAndChats() throws Exception {
        Map<String, String> owner = newAccount("13600000110", "123456");
        owner.put("name", "周十一");
        // The detail derives its fields from the stored row: 25000000 shows as 2500.0万, a
        // zichanfuzhailv of 0.4 as 40.0%, and zengxingfangshi as the type.
        String pid = addProject(owner.get("id"), "智能仓储项目", "制造业", "机械制造", "广东", "25000000");
        // Six comments are one more than the detail shows, so the link to the full list must
        // appear.
        for (int i = 1; i <= 6; i++) {
            addComment(owner.get("id"), pid, "第" + i + "条评论");
        }
        // A second account opens the project, so every comment belongs to someone else and offers
        // 回复 rather than 删除.
        ProjectDetailActivity detail = openNewestProject("13600000111");
        waitFor(() -> "6".equals(text(detail.getWindow().getDecorView(), R.id.project_detail_comment_count)));

        RecyclerView rcy = (RecyclerView) detail.findViewById(R.id.project_detail_rcy);
        // The eight items are row 0 (the project), row 1, the five newest comments at rows 2 to 6,
        // and row 7 with the link to all comments.
        assertEquals(8, rcy.getAdapter().getItemCount());
        View header = row(rcy, 0);
        assertEquals("智能仓储项目", text(header, R.id.project_deatil_title));
        assertEquals("2500.0万", text(header, R.id.project_detail_money));
        assertEquals("制造业", text(header, R.id.project_detail_industry));
        assertEquals("广东", text(header, R.id.project_detail_location));
        assertEquals("40.0%", text(header, R.id.project_deatil_zcfzl));
        assertEquals("担保", text(header, R.id.project_deatil_type));
        for (int i = 0; i < 5; i++) {
            View c = row(rcy, 2 + i);
            // Comments run newest first, so row 2 holds comment 6 and row 6 holds comment 2.
            assertEquals("第" + (6 - i) + "条评论", text(c, R.id.comment_content_tv));
            assertEquals("周十一", text(c, R.id.comment_usr_tv));
            assertEquals("回复", text(c, R.id.comment_operate));
        }
        assertTrue(row(rcy, 7).findViewById(R.id.comment_notice).performClick());
        Intent more = nextIntent(CommentListActivity.class);
        assertEquals(pid, more.getStringExtra("id"));
        // The type sent to the full list is xiangmu, the articletype the comments were stored
        // with.
        assertEquals("xiangmu", more.getStringExtra("type"));

        // collect stores the project and tells the others; uncollect deletes it
        CollectLog log = new CollectLog();
        // The log is registered only around the taps and unregistered in finally, so a failing
        // assertion does not leave it subscribed.
        EventBus.getDefault().register(log);
        try {
            // The first tap stores the project in the local database under its id and the second
            // deletes it; each tap posts one CollectEvents.
            tap(detail, R.id.collect_cb);
            assertNotNull(IApplication.getInstance().getDb().findById(Project.class, pid));
            tap(detail, R.id.collect_cb);
            assertNull(IApplication.getInstance().getDb().findById(Project.class, pid));
        } finally {
            EventBus.getDefault().unregister(log);
        }
        assertEquals(2, log.events.size());
        assertEquals(CollectEvents.TYPE_PROJECT, log.events.get(0).getType());
        assertTrue(log.events.get(0).isCollect());
        assertFalse(log.events.get(1).isCollect());
        // opened with the collected project itself, the box shows it collected and removes it
        tap(detail, R.id.collect_cb);
        Project collected = IApplication.getInstance().getDb().findById(Project.class, pid);
        // The screen is started with the stored Project as the extra; its box must start checked,
        // and one tap must delete the row.
        ProjectDetailActivity passed = start(ProjectDetailActivity.class,
                new Intent(detail, ProjectDetailActivity.class).putExtra("extra", collected));
        assertTrue(((CheckBox) passed.findViewById(R.id.collect_cb)).isChecked());
        tap(passed, R.id.collect_cb);
        assertNull(IApplication.getInstance().getDb().findById(Project.class, pid));

        // chat with the owner
        click(detail, R.id.project_detail_chat);
        // The room name is the owner's id, a colon, then the viewer's id, and the sender id is the
        // owner's.
        ChatRoomInfo room = (ChatRoomInfo) nextIntent(ChattingActivity.class).getSerializableExtra("roomInfo");
        assertEquals(owner.get("id"), room.getSendId());
        assertEquals(owner.get("id") + ":" + IApplication.getInstance().getCurrentUser().getId(), room.getRoom());
    }

    @Test
    public void job12_fundDetailVotesCollectsAndOpensPublisher() throws Exception {
        Map<String, String> owner = newAccount("13600000120", "123456");
        owner.put("name", "钱十二");
        // The fund starts with 3 support votes and 1 against vote.
        String fid = addFund(owner.get("id"), "十二号创投", "投资", "30000000", "3", "1");

        MoneyDetailActivity detail = openNewestFund("13600000121");
        waitFor(() -> "3".equals(text(detail.getWindow().getDecorView(), R.id.money_detail_priased)));
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.money_detail_unpriased));
        // Row 0 of the fund detail list holds the fund's fields, with the owner name taken from
        // the account.
        View content = row((RecyclerView) detail.findViewById(R.id.money_detail_rcy), 0);
        assertEquals("十二号创投", text(content, R.id.money_detail_company));
        assertEquals("钱十二", text(content, R.id.money_detail_name));
        assertEquals("3000.0万元", text(content, R.id.money_detail_money));
        assertEquals("投资经理", text(content, R.id.money_detail_position));
        assertEquals("专注成长期企业", text(content, R.id.money_detail_introduce));

        // support raises the count on the server and on screen; a second vote is refused
        click(detail, R.id.project_detail_priased);
        // Support must move from 3 to 4 both on screen and in the stored fund.
        waitFor(() -> "4".equals(text(detail.getWindow().getDecorView(), R.id.money_detail_priased)));
        assertEquals("4", SERVER.store().funds.get(Integer.valueOf(fid)).get("zhichi"));
        // Any second vote by the same user is refused with a toast, and the against count stays 1.
        click(detail, R.id.project_detail_unpriased);
        waitForToast("已投过票");
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.money_detail_unpriased));

        CollectLog log = new CollectLog();
        EventBus.getDefault().register(log);
        try {
            // A single tap collects the fund, and the stored Money row keeps the company name.
            tap(detail, R.id.collect_cb);
        } finally {
            EventBus.getDefault().unregister(log);
        }
        assertEquals("十二号创投", IApplication.getInstance().getDb().findById(Money.class, fid).getCompanyName());
        assertEquals(CollectEvents.TYPE_MONEY, log.events.get(0).getType());

        // The publisher link opens the user detail with the owner's id.
        click(detail, R.id.money_detail_user_detail);
        assertEquals(owner.get("id"), nextIntent(ImUserDetailActivity.class).getStringExtra("id"));

        // against by another user
        MoneyDetailActivity other = openNewestFund("13600000122");
        waitFor(() -> "4".equals(text(other.getWindow().getDecorView(), R.id.money_detail_priased)));
        click(other, R.id.project_detail_unpriased);
        waitFor(() -> "2".equals(text(other.getWindow().getDecorView(), R.id.money_detail_unpriased)));
        assertEquals("2", SERVER.store().funds.get(Integer.valueOf(fid)).get("fandui"));
    }

    @Test
    public void job13_commentReplyDeleteAndPagedCommentList() throws Exception {
        // the comment list's footer is reached by moving the selection to it, out of touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Map<String, String> owner = newAccount("13600000130", "123456");
        owner.put("name", "吴十三");
        String pid = addProject(owner.get("id"), "农业物联网项目", "农业", "种植业", "四川", "3000000");
        addComment(owner.get("id"), pid, "欢迎投资");
        // The detail is opened by a second account, so only comments it writes offer 删除.
        ProjectDetailActivity detail = openNewestProject("13600000131");
        View root = detail.getWindow().getDecorView();
        RecyclerView rcy = (RecyclerView) detail.findViewById(R.id.project_detail_rcy);
        waitFor(() -> "1".equals(text(root, R.id.project_detail_comment_count)));

        // a comment
        click(detail, R.id.project_detail_edt_comment);
        // Tapping the comment field opens a separate InputActivity; it finishes only when the
        // comment is accepted.
        InputActivity input = follow(InputActivity.class);
        type(input, R.id.input_edt, "很有前景");
        click(input, R.id.action);
        waitFor(input::isFinishing);
        // newestComment returns the project's comment with the highest key, the one just posted.
        Map<String, String> mine = newestComment(pid);
        assertEquals("很有前景", mine.get("content"));
        assertEquals(IApplication.getInstance().getCurrentUser().getId(), mine.get("userid"));
        waitFor(() -> "2".equals(text(root, R.id.project_detail_comment_count)));
        // The new comment is newest, so it takes row 2, and its author is the viewer, so it offers
        // 删除.
        assertEquals("很有前景", text(row(rcy, 2), R.id.comment_content_tv));
        assertEquals("删除", text(row(rcy, 2), R.id.comment_operate));

        // a reply to the owner's comment
        View ownerRow = row(rcy, 3);
        assertEquals("回复", text(ownerRow, R.id.comment_operate));
        ownerRow.findViewById(R.id.comment_operate).performClick();
        InputActivity reply = follow(InputActivity.class);
        type(reply, R.id.input_edt, "请问估值多少");
        click(reply, R.id.action);
        waitFor(reply::isFinishing);
        // A reply stores the replied author's name and text in last_username and re_content, and
        // the row shows them as name：text.
        Map<String, String> answer = newestComment(pid);
        assertEquals("吴十三", answer.get("last_username"));
        assertEquals("欢迎投资", answer.get("re_content"));
        waitFor(() -> "3".equals(text(root, R.id.project_detail_comment_count)));
        assertEquals("吴十三：欢迎投资", text(row(rcy, 2), R.id.repeat_tv));

        // one's own comment can be deleted
        row(rcy, 2).findViewById(R.id.comment_operate).performClick();
        // Deleting the viewer's own reply lowers the count from 3 to 2 and removes the row from
        // the store.
        waitFor(() -> "2".equals(text(root, R.id.project_detail_comment_count)));
        assertNull(SERVER.store().comments.get(Integer.valueOf(answer.get("id"))));

        // the full list pages by lastid
        for (int i = 1; i <= 10; i++) {
            // Ten more comments make 12 in all, more than the 10 the full list loads on its first
            // page.
            addComment(owner.get("id"), pid, "追加评论" + i);
        }
        // A pull refresh is needed because the detail does not see comments added after it loaded.
        pull((SwipeRefreshLayout) detail.findViewById(R.id.swip_layout));
        waitFor(() -> "12".equals(text(root, R.id.project_detail_comment_count)));
        row(rcy, 7).findViewById(R.id.comment_notice).performClick();
        // Row 7's link opens the full comment list for this project.
        CommentListActivity comments = open(CommentListActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.hot_message_list);
        // all holds the project's 12 comment ids in descending key order, the order the full list
        // shows.
        List<String> all = ids(SERVER.store().comments, c -> c.get("articletype").equals("xiangmu")
                && c.get("articleid").equals(pid));
        // the first page holds 10; short rows leave the footer in sight, so the list may page on by itself
        waitFor(() -> rowIds(list).size() >= 10 && rowIds(list).subList(0, 10).equals(all.subList(0, 10)));
        // Scrolling to the end loads the second page of 2, giving all 12.
        scrollToEnd(list);
        awaitRows(list, all);
        // The viewer's comment is found by its id in all, and the same position in the adapter
        // holds it, since the order matches.
        int pos = all.indexOf(mine.get("id"));
        View myRow = list.getAdapter().getView(pos, null, list);
        assertEquals("删除", text(myRow, R.id.comment_operate));
        // Deleting from the full list must remove the row from the server.
        myRow.findViewById(R.id.comment_operate).performClick();
        waitFor(() -> !SERVER.store().comments.containsKey(Integer.valueOf(mine.get("id"))));
        // the list reloads from the first page; scrolled to its end, it pages on at once
        all.remove(mine.get("id"));
        // After the reload and paging, the list must show all 11 remaining comments.
        awaitRows(list, all);
    }

    @Test
    public void commentInputRejectsEmptyTextAndStopsAtFiftyCharacters() throws Exception {
        // The project has no comments, so the detail must show a count of 0 before the input
        // opens.
        String owner = newAccount("13600000132", "123456").get("id");
        String pid = addProject(owner, "空评论测试项目", "农业", "养殖业", "四川", "900000");
        ProjectDetailActivity detail = openNewestProject("13600000133");
        waitFor(() -> "0".equals(text(detail.getWindow().getDecorView(), R.id.project_detail_comment_count)));
        click(detail, R.id.project_detail_edt_comment);
        InputActivity input = follow(InputActivity.class);
        String empty = input.getString(R.string.content_empty);
        // Both the empty string and spaces alone must be rejected with the content_empty toast,
        // and the input screen must stay open.
        for (String blank : new String[] {"", "   "}) {
            type(input, R.id.input_edt, blank);
            click(input, R.id.action);
            assertEquals(empty, lastToast());
            assertFalse(input.isFinishing());
        }

        EditText edt = (EditText) input.findViewById(R.id.input_edt);
        // 50 characters cycle through a to z: a to z, then a to x.
        StringBuilder fifty = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            fifty.append((char) ('a' + i % 26));
        }
        edt.setText(fifty);
        // At 50 characters the counter must show that none remain.
        assertEquals("还可以输入0字", text(input.getWindow().getDecorView(), R.id.input_over_tv));
        // A character typed after the 50th must be dropped, leaving the text as it was.
        edt.setSelection(50);
        edt.getText().insert(50, "多");
        assertEquals(fifty.toString(), edt.getText().toString());
        // Exactly 50 characters are accepted and stored unchanged.
        click(input, R.id.action);
        waitFor(input::isFinishing);
        assertEquals(fifty.toString(), newestComment(pid).get("content"));
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> type) {
        // Delegates to follow, so open and follow take the next started activity in the same way.
        return follow(type);
    }

    /**
     * The project is stored under the store's lock, with diyu1 and diyu2 both set to the province
     * and fixed financial figures. The id comes back as a string for intent and row comparisons.
     */
    private static String addProject(String userId, String name, String industry1, String industry2,
            String province, String amount) {
        Store st = SERVER.store();
        synchronized (st) {
            // The id is derived from the table under the same lock as the put, so keys stay
            // unique.
            String id = String.valueOf(Store.nextId(st.projects));
            st.projects.put(Integer.valueOf(id), Store.rec("id", id, "userid", userId, "mingcheng", name,
                    "hangyefenglei1", industry1, "hangyefenglei2", industry2, "diyu1", province, "diyu2", province,
                    "dizhi", province + "科技路1号", "beizhu", "寻求融资", "rongzijine", amount,
                    "zongzichan", "30000000", "zhuyingyewushouru", "9000000", "zichanfuzhailv", "0.4",
                    "jinglirun", "1500000", "rongzileixing", "股权融资", "zengxingfangshi", "担保",
                    "gongsileixing", "有限责任公司", "xiangmuzhuangtai", "已运营", "zhuangtai", "1",
                    "shifougongkai", "1", "is_openaddress", "1", "x", "", "y", "", "createtime", Store.now()));
            return id;
        }
    }

    /**
     * The fund's support and against counts are stored as strings, as the detail shows and updates
     * them.
     */
    private static String addFund(String userId, String name, String industry2, String amount, String support,
            String against) {
        Store st = SERVER.store();
        synchronized (st) {
            String id = String.valueOf(Store.nextId(st.funds));
            st.funds.put(Integer.valueOf(id), Store.rec("id", id, "userid", userId, "mingcheng", name,
                    "zhiwei1", "投资经理", "zhiwei2", "投资经理", "lianxifangshi", "李经理", "hangyefenglei1", "金融",
                    "hangyefenglei2", industry2, "danbijine", amount, "shenfenzheng", "", "zijinchengben", "8%",
                    "zijinjieshao", "专注成长期企业", "hezuoyaoqiu", "成立三年以上", "qitaxinxi", "无",
                    "zhuangtai", "1", "x", "", "y", "", "zhichi", support, "fandui", against,
                    "createtime", Store.now()));
            return id;
        }
    }

    /**
     * Comments are tied to the project by articleid and the type xiangmu; empty last_username and
     * re_content mark one that is not a reply.
     */
    private static void addComment(String userId, String projectId, String content) {
        Store st = SERVER.store();
        synchronized (st) {
            String id = String.valueOf(Store.nextId(st.comments));
            st.comments.put(Integer.valueOf(id), Store.rec("id", id, "userid", userId, "articleid", projectId,
                    "articletype", "xiangmu", "content", content, "last_username", "", "re_content", "",
                    "createtime", Store.now()));
        }
    }

    /**
     * The comments are walked from the highest key down and the first one of this project is
     * returned; null means the project has none.
     */
    private static Map<String, String> newestComment(String projectId) {
        for (Map<String, String> c : SERVER.store().comments.descendingMap().values()) {
            if (c.get("articletype").equals("xiangmu") && c.get("articleid").equals(projectId)) {
                return c;
            }
        }
        return null;
    }

    /** Logs a new account in and opens the first (newest) project of the home project list. */
    private ProjectDetailActivity openNewestProject(String mobile) {
        // A fresh account logs in, so the project it opens is not its own.
        MainActivity main = loginNew(mobile);
        click(main, R.id.home_funds_btn);
        ListView list = (ListView) follow(ProjectListActivity.class).findViewById(R.id.project_list);
        // The test waits for the first page, so item 0 is the project with the highest key when it
        // is tapped.
        awaitRows(list, firstPage(SERVER.store().projects, p -> true));
        list.performItemClick(null, 0, 0);
        return open(ProjectDetailActivity.class);
    }

    /**
     * The same steps as openNewestProject, but on the fund list reached from the rent button.
     */
    private MoneyDetailActivity openNewestFund(String mobile) {
        MainActivity main = loginNew(mobile);
        click(main, R.id.home_rent_btn);
        ListView list = (ListView) follow(ProjectListActivity.class).findViewById(R.id.money_list);
        awaitRows(list, firstPage(SERVER.store().funds, f -> true));
        list.performItemClick(null, 0, 0);
        return open(MoneyDetailActivity.class);
    }

    /** Ids of the store's rows that pass, newest first (the server's list order). */
    private static List<String> ids(ConcurrentSkipListMap<Integer, Map<String, String>> table,
            Predicate<Map<String, String>> keep) {
        // Rows are walked by descending key: for keys 1 to 13 the list starts with 13's id.
        List<String> out = new ArrayList<>();
        for (Map<String, String> row : table.descendingMap().values()) {
            if (keep.test(row)) {
                out.add(row.get("id"));
            }
        }
        return out;
    }

    /**
     * The first page has at most 10 ids: 13 matches give the first 10 and 4 matches give all 4.
     */
    private static List<String> firstPage(ConcurrentSkipListMap<Integer, Map<String, String>> table,
            Predicate<Map<String, String>> keep) {
        List<String> all = ids(table, keep);
        return all.subList(0, Math.min(10, all.size()));
    }

    private static String rowId(ListView list, int position) {
        // The adapter items are Project, Money or Comment; any other item fails on the Comment
        // cast.
        Object item = list.getAdapter().getItem(position);
        return item instanceof Project ? ((Project) item).getId()
                : item instanceof Money ? ((Money) item).getId() : ((Comment) item).getId();
    }

    /** Ids of the rows the list shows (the footer left out). */
    private static List<String> rowIds(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The adapter count includes footer views, so footers are left out; headers are not, so
        // row 0 must be a data row.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(rowId(list, i));
        }
        return out;
    }

    /**
     * Waits until the list shows exactly the expected ids in order, and on timeout rethrows with
     * both lists in the message.
     */
    private static void awaitRows(ListView list, List<String> expected) {
        try {
            waitFor(() -> rowIds(list).equals(expected));
        } catch (AssertionError e) {
            throw new AssertionError("expected rows " + expected + " but the list shows " + rowIds(list), e);
        }
        // A short idle after a match lets the views bound to the new rows settle before a test
        // reads them.
        idleFor(100);
    }

    /** Taps a view that may have no click listener of its own (radio buttons, check boxes). */
    private static void tap(Activity activity, int id) {
        // performClick runs the view's own click handling, such as toggling a check box, and the
        // idle lets what it posted run.
        activity.findViewById(id).performClick();
        idleFor(10);
    }

    /** Scrolls the list to its last row; the list asks for the next page when the footer shows. */
    /** The pull gesture's end: SwipeRefreshLayout hands it to its listener. */
    private static void pull(SwipeRefreshLayout layout) {
        // The private mListener field of SwipeRefreshLayout is read by reflection, so this breaks
        // if the library renames it.
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            // The layout is set refreshing first, so the wait below ends only when the screen
            // turns refreshing off after loading.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> !layout.isRefreshing());
    }

    /**
     * Opens a filter spinner and picks the entries by name in its bottom sheet (a second name picks
     * in the second level, which the screen loads after the first pick). Returns the spinner's text.
     */
    private static TextView pick(Activity screen, int spinnerId, String... names) {
        // The spinner gets an adapter once its filter data is loaded, so the test waits for it
        // before opening the sheet.
        MineSpinner spinner = (MineSpinner) screen.findViewById(spinnerId);
        waitFor(() -> spinner.getAdapter() != null);
        assertTrue(spinner.performClick());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        pickIn((ListView) sheet.findViewById(R.id.levelOne), names[0]);
        if (names.length > 1) {
            ListView two = (ListView) sheet.findViewById(R.id.levelTwo);
            // The second level is filled only after the first pick loads it, so the test waits
            // until the name appears there.
            waitFor(() -> two.getAdapter() != null && position(two, names[1]) >= 0);
            pickIn(two, names[1]);
        }
        idleFor(100);
        // The returned TextView is the spinner's label, which the tests check after a pick.
        return (TextView) spinner.findViewById(R.id.context);
    }

    private static int position(ListView list, String name) {
        // Entries are OneLevelEntity items matched by exact name; -1 means none matched.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((OneLevelEntity) list.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static void pickIn(ListView list, String name) {
        int i = position(list, name);
        assertTrue(name, i >= 0);
        // A view is built for the entry so the click listener receives a real row, and the
        // position is passed as the id too.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idleFor(50);
    }

    /** A row of the detail list as the screen binds it. */
    private static View row(RecyclerView rcy, int position) {
        // A new holder is created and bound for the position, so rows off screen can be read
        // without scrolling or layout.
        RecyclerView.Adapter adapter = rcy.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rcy, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first fragment of the given type and fails with an AssertionError if there
        // is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The banner's Timer of a fragment. */
    static Timer timer(Fragment fragment) {
        try {
            // getDeclaredField looks only at the fragment's runtime class, so the timer field must
            // be declared there and not in a superclass.
            Field f = fragment.getClass().getDeclaredField("timer");
            f.setAccessible(true);
            return (Timer) f.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a Timer still runs: a cancelled one takes no task. */
    static boolean runs(Timer timer) {
        // Scheduling an empty task on a live timer is harmless, while a cancelled timer throws,
        // and that exception gives false.
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            return true;
        } catch (IllegalStateException cancelled) {
            return false;
        }
    }

    private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        // Only the first fragment of the type is checked: it counts as shown when it is added and
        // not hidden.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.isAdded() && !f.isHidden();
            }
        }
        return false;
    }

    private static Intent nextIntent(Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // activity started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void sleep(long millis) {
        try {
            // An interruption becomes an AssertionError, so the test fails rather than going on
            // with a shortened wait.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
