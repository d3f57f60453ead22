/*
 * End-to-end Robolectric tests for the offline-activity, talent, news/policy and project-map
 * screens, run against the test server reached through SERVER. Each test first seeds records into
 * SERVER.store() through the static helpers, which build each record while holding the store's
 * lock. It then logs in and moves between screens with click, tapRow or pick, each followed by
 * follow, and waits for the expected state. Checks read three places: the screen text gathered by
 * the recursive text helpers, the data items behind list adapters, and the store or the app's
 * local database for what a tap changed. Lookup helpers throw AssertionError naming the row,
 * entry, banner or marker they could not find.
 */
package com.prirebex.imoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.prirebex.imoney.bean.MapItem;
import com.prirebex.imoney.bean.NewsDetail;
import com.prirebex.imoney.bean.OffLineAction;
import com.prirebex.imoney.bean.OneLevelEntity;
import com.prirebex.imoney.bean.Policy;
import com.prirebex.imoney.bean.Talent;
import com.prirebex.imoney.chat.ChattingActivity;
import com.prirebex.imoney.home.aty.CommentListActivity;
import com.prirebex.imoney.home.aty.HeadHuntActivity;
import com.prirebex.imoney.home.aty.HotInfoActivity;
import com.prirebex.imoney.home.aty.HotInfoDetailActivity;
import com.prirebex.imoney.home.aty.HotinfosActivity;
import com.prirebex.imoney.home.aty.MoneyDetailActivity;
import com.prirebex.imoney.home.aty.OfflineActionActivity;
import com.prirebex.imoney.home.aty.OfflineActionDetailActivity;
import com.prirebex.imoney.home.aty.ProjectDetailActivity;
import com.prirebex.imoney.home.aty.ProjectListActivity;
import com.prirebex.imoney.home.aty.ProjectMapActivity;
import com.prirebex.imoney.home.aty.TalentsActivity;
import com.prirebex.imoney.home.aty.TalentsDetailActivity;
import com.prirebex.imoney.home.fragment.HotinfoFragment;
import com.prirebex.imoney.home.fragment.NationalPolicyFragment;
import com.prirebex.imoney.mine.widget.MineSpinner;
import com.prirebex.imoney.ui.InputActivity;
import com.prirebex.imoney.ui.MainActivity;
import com.prirebex.imoney.ui.PreviewImagesAty;
import com.prirebex.imoney.view.ViewFlow;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.Predicate;

import apiserver.Store;

/**
 * Jobs 14-18: offline activities (list, detail, sign-up), talents, news and policies, the project map.
 * Activities and resumes these tests need are put into the server's store with titles and names of their own.
 */
public class HomeContentJobsTest extends AppTestBase {

    // ---- 14. offline activities ----

    @Test
    public void offlineActivitiesListPagesByLastIdAndOpensDetail() {
        // Ten extra activities, created in order 1 to 10, plus the seeded ones guarantee more rows
        // than one first page of ten can hold.
        for (int i = 1; i <= 10; i++) {
            addActivity("分页活动" + i, "报名中", "30", "");
        }
        MainActivity main = loginNew("13700000001");
        OfflineActionActivity list = openActivities(main);
        ListView lv = list.findViewById(R.id.hot_message_list);
        assertEquals("线下活动", ((TextView) list.findViewById(R.id.title_tv)).getText().toString());
        // 分页活动10 is the newest one added, so its appearance means the first, newest-first page has
        // arrived.
        waitFor(() -> text(list).contains("分页活动10"));
        // total counts seeded and added activities alike, so the loop below ends only once every
        // stored activity is listed.
        int total = SERVER.store().activities.size();
        // the first page is the 10 newest; scrolling to its end asks for the rows after the last id
        while (items(lv).size() < total) {
            // Each round notes the count and waits for it to grow, so a scroll that brings no new
            // row leaves the condition false and the loop cannot get past waitFor.
            int shown = items(lv).size();
            scrollToEnd(lv);
            waitFor(() -> items(lv).size() > shown);
        }
        assertEquals(total, items(lv).size());
        // A set of ids as large as the list proves that no row appeared twice across page
        // boundaries.
        assertEquals(total, new java.util.HashSet<>(ids(lv)).size());
        // With newest first, the second-to-last row is expected to be the seeded activity of that
        // title, whose id is checked as 2 below.
        assertEquals("中小企业融资政策讲座", ((OffLineAction) items(lv).get(total - 2)).getTitle());

        // tapRow matches by the item, not by position, so the tap works wherever paging has placed
        // the row.
        OfflineActionDetailActivity detail = tapRow(lv, o -> ((OffLineAction) o).getTitle().equals("中小企业融资政策讲座"),
                OfflineActionDetailActivity.class);
        // The detail screen receives the tapped item as the serializable extra extra_DATA, and its
        // id ties the tap to the right record.
        assertEquals("2", ((OffLineAction) detail.getIntent().getSerializableExtra("extra_DATA")).getId());
        waitFor(() -> text(detail).contains("中小企业融资政策讲座") && text(detail).contains("成都天府投资有限公司"));
        assertEquals("活动详情", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
    }

    // ---- 15. activity detail: sign up and cancel, sign-ups, share, collect ----

    @Test
    public void activityDetailSignsUpCancelsSharesAndCollects() throws Exception {
        // Status 报名中 with a limit of 5 leaves the activity open for sign-up.
        Map<String, String> act = addActivity("报名测试活动", "报名中", "5", "");
        Map<String, String> me = newAccount("13700000002", "123456");
        // The name set here is the one the sign-up list is later expected to show.
        me.put("username", "报名人甲");
        MainActivity main = login("13700000002", "123456");
        OfflineActionDetailActivity detail = openActivity(main, "报名测试活动");
        // The detail is ready for this test once the apply button exists; an ended activity has no
        // such button, as a later test checks.
        waitFor(() -> detail.findViewById(R.id.action_apply_img) != null);
        // The web view must load exactly the weburl that addActivity stored for this activity.
        assertEquals(act.get("weburl"),
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.hotinfo_detail_content_web)).getLastLoadedUrl());
        assertTrue(text(detail).contains("报名中") && text(detail).contains("限5人报名"));
        ImageView apply = detail.findViewById(R.id.action_apply_img);
        // getCreatedFromResId tells which drawable resource the button shows: ic_apply before
        // signing up, yibaoming after.
        assertEquals(R.drawable.ic_apply, shadowOf(apply.getDrawable()).getCreatedFromResId());

        // sign up: the server keeps it, the screen reloads and shows me among the signed-up users
        click(detail, R.id.action_apply_img);
        // Row 2 of this list carries the sign-up count; textAt scrolls it into view and then reads
        // the whole screen.
        RecyclerView rcy = detail.findViewById(R.id.action_detail_rcy);
        see(detail, () -> textAt(detail, rcy, 2).contains("已报名1人") && text(detail).contains("报名人甲"));
        // isSignedUp reads the store directly, confirming that the sign-up reached the server and
        // not only the screen.
        assertTrue(SERVER.store().isSignedUp(act.get("id"), me.get("id")));
        assertEquals(R.drawable.yibaoming, shadowOf(apply.getDrawable()).getCreatedFromResId());

        // the same button cancels
        click(detail, R.id.action_apply_img);
        waitFor(() -> shadowOf(apply.getDrawable()).getCreatedFromResId() == R.drawable.ic_apply);
        assertFalse(SERVER.store().isSignedUp(act.get("id"), me.get("id")));
        // Scrolled back to row 0, the screen must no longer name me after the cancel.
        assertFalse(textAt(detail, rcy, 0).contains("报名人甲"));

        click(detail, R.id.share_img);
        // getLatestDialog returns the most recently shown dialog, here the share sheet.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertTrue(text(share.getWindow().getDecorView()).contains("微信"));
        share.dismiss();

        detail.findViewById(R.id.collect_cb).performClick();
        // The collect checkbox saves the activity into the local database under its id; the second
        // click removes it, so findById then returns null.
        OffLineAction saved = IApplication.getInstance().getDb().findById(OffLineAction.class, act.get("id"));
        assertEquals("报名测试活动", saved.getTitle());
        detail.findViewById(R.id.collect_cb).performClick();
        assertNull(IApplication.getInstance().getDb().findById(OffLineAction.class, act.get("id")));
    }

    /** Sign-up is sent only while the status is "报名中"; otherwise the status is toasted. A full activity is refused. */
    @Test
    public void signUpFollowsTheStatusAndTheLimit() {
        // 即将开放 is a status other than 报名中, so a tap is expected to toast the status and send
        // nothing.
        Map<String, String> soon = addActivity("未开放活动", "即将开放", "5", "");
        Map<String, String> full = addActivity("已满活动", "报名中", "1", "");
        Map<String, String> other = newAccount("13700000003", "123456");
        SERVER.store().signups.add(Store.rec("activityid", full.get("id"), "userid", other.get("id"),
                "createtime", Store.now()));
        Map<String, String> me = newAccount("13700000004", "123456");
        MainActivity main = login("13700000004", "123456");

        OfflineActionDetailActivity detail = openActivity(main, "未开放活动");
        waitFor(() -> detail.findViewById(R.id.action_apply_img) != null);
        click(detail, R.id.action_apply_img);
        // The toast must be the status word itself.
        assertEquals("即将开放", lastToast());
        assertFalse(SERVER.store().isSignedUp(soon.get("id"), me.get("id")));

        OfflineActionDetailActivity fullDetail = openActivity(main, "已满活动");
        waitFor(() -> fullDetail.findViewById(R.id.action_apply_img) != null);
        click(fullDetail, R.id.action_apply_img);
        // Unlike the status toast above, this refusal is waited for instead of read at once.
        waitForToast("报名人数已满");
        assertFalse(SERVER.store().isSignedUp(full.get("id"), me.get("id")));

        // a user whose id holds mine (as 12 holds 2) has signed up: I have not, and the button signs me up
        Map<String, String> open = addActivity("他人已报名活动", "报名中", "5", "");
        String holder = "1" + me.get("id");
        // The user is keyed by its numeric id and carries it under both id and userid, so the
        // sign-up below belongs to a real user.
        SERVER.store().users.put(Integer.valueOf(holder), Store.rec("id", holder, "userid", holder,
                "mobile", "13700000009", "username", "报名人乙"));
        SERVER.store().signups.add(Store.rec("activityid", open.get("id"), "userid", holder, "createtime", Store.now()));
        OfflineActionDetailActivity openDetail = openActivity(main, "他人已报名活动");
        waitFor(() -> openDetail.findViewById(R.id.action_apply_img) != null);
        ImageView apply = openDetail.findViewById(R.id.action_apply_img);
        assertEquals(R.drawable.ic_apply, shadowOf(apply.getDrawable()).getCreatedFromResId());
        click(openDetail, R.id.action_apply_img);
        // The click must create my own sign-up in the store even though another user's id contains
        // mine.
        waitFor(() -> SERVER.store().isSignedUp(open.get("id"), me.get("id")));
    }

    /** After "报名结束" the bar offers comments instead of sign-up; the photos open the previewer. */
    @Test
    public void endedActivityShowsPhotosAndTakesComments() {
        // base is the store's base URL; the two photos are served from its files path and joined
        // with a comma in the photos field.
        String base = SERVER.store().baseUrl;
        Map<String, String> act = addActivity("已结束活动", "报名结束", "5",
                base + "files/pic_red.png," + base + "files/pic_green.png");
        // Five huodong comments by user 1 on this activity make the starting count 5.
        for (int i = 1; i <= 5; i++) {
            addComment("huodong", act.get("id"), "1", "往期评论" + i);
        }
        MainActivity main = loginNew("13700000005");
        OfflineActionDetailActivity detail = openActivity(main, "已结束活动");
        // The comment bar takes the place of the apply button on an ended activity; see prints the
        // screen if it never appears.
        see(detail, () -> detail.findViewById(R.id.project_detail_edit_comment) != null);
        assertNull(detail.findViewById(R.id.action_apply_img));
        assertEquals("5", ((TextView) detail.findViewById(R.id.project_detail_comment_count)).getText().toString());
        RecyclerView rcy = detail.findViewById(R.id.action_detail_rcy);
        // Scrolled to row 3, the screen should reach the comments, whose first entry is the
        // newest, 往期评论5.
        see(detail, () -> textAt(detail, rcy, 3).contains("往期评论5"));

        // a photo opens the previewer on all photos, at the tapped one
        textAt(detail, rcy, 1);
        // The inner RecyclerView recy exists only once row 1 has been bound by the textAt call
        // above; it holds one item per comma-separated photo, two here.
        RecyclerView photos = detail.findViewById(R.id.recy);
        assertEquals(2, photos.getAdapter().getItemCount());
        // bound again, the photo row keeps its 50 px gap between the photos
        rcy.getAdapter().notifyDataSetChanged();
        // After notifyDataSetChanged rebinds the rows, the gap is measured again, so spacing that
        // grew with each bind would fail the check below.
        textAt(detail, rcy, 1);
        RecyclerView again = detail.findViewById(R.id.recy);
        // The gap is the left edge of the second photo minus the right edge of the first.
        assertEquals(50, again.getChildAt(1).getLeft() - again.getChildAt(0).getRight());
        // Clicking the second photo, index 1, must open the previewer on both photos with page 1
        // current.
        assertTrue(photos.getChildAt(1).findViewById(R.id.usr_img).performClick());
        PreviewImagesAty preview = follow(PreviewImagesAty.class);
        ViewPager pager = preview.findViewById(R.id.Iviewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        click(detail, R.id.project_detail_edit_comment);
        InputActivity input = follow(InputActivity.class);
        type(input, R.id.input_edt, "活动办得很好");
        click(input, R.id.action);
        // The count moving from 5 to 6 shows that the comment was posted and the screen reloaded;
        // the input screen must also have finished itself.
        waitFor(() -> "6".equals(((TextView) detail.findViewById(R.id.project_detail_comment_count)).getText().toString()));
        assertTrue(input.isFinishing());
        // lastComment reads the store from the highest id down, so this is the comment just
        // posted.
        assertEquals("活动办得很好", lastComment("huodong", act.get("id")).get("content"));

        // six comments: the adapter shows four above the button that lists all of them (api 292)
        see(detail, () -> textAt(detail, rcy, rcy.getAdapter().getItemCount() - 1).contains("往期评论3")
                && detail.findViewById(R.id.comment_notice) != null);
        // With six comments newest first, the four shown rows are 活动办得很好, 往期评论5, 往期评论4 and 往期评论3,
        // so the last row holds 往期评论3; comment_notice then opens the full list.
        click(detail, R.id.comment_notice);
        CommentListActivity all = follow(CommentListActivity.class);
        ListView comments = all.findViewById(R.id.hot_message_list);
        // The full list holds all six, the new comment included.
        waitFor(() -> items(comments).size() == 6 && text(all).contains("活动办得很好"));
    }

    // ---- 16. talents ----

    @Test
    public void talentsFilterPageOpenResumeCollectAndChat() throws Exception {
        // ten resumes match 机械制造 / 北京 / 工程师; each newer one misses one filter
        String[][] resumes = {{"机械制造", "北京海淀", "工程师"}, {"机械制造", "四川绵阳", "工程师"},
                {"机械制造", "北京海淀", "销售经理"}, {"电子制造", "北京海淀", "工程师"}};
        // For i from 0 to 9, Math.max picks resumes[0], the full match, named 人才0 to 人才9; i = 10,
        // 11, 12 pick rows 1, 2 and 3, named by their three fields joined, e.g. 机械制造四川绵阳工程师.
        for (int i = 0; i < 13; i++) {
            String[] r = resumes[Math.max(0, i - 9)];
            // Each resume gets its own account, with a distinct mobile built from i.
            Map<String, String> u = newAccount("137000001" + (10 + i), "123456");
            addResume(u.get("id"), i < 10 ? "人才" + i : r[0] + r[1] + r[2], r[0], r[1], r[2]);
        }
        MainActivity main = loginNew("13700000006");
        // the home button that leads here is hidden
        assertEquals(View.GONE, main.findViewById(R.id.home_hot_btn).getVisibility());
        // HeadHuntActivity is started directly; its hope entry only toasts, while rencai leads to
        // the talent list.
        HeadHuntActivity hunt = start(HeadHuntActivity.class);
        click(hunt, R.id.hope);
        assertEquals("敬请期待！", lastToast());
        click(hunt, R.id.rencai);
        TalentsActivity talents = follow(TalentsActivity.class);
        ListView lv = talents.findViewById(R.id.talents_listview);
        // The unfiltered first page holds ten rows and includes the newest resume, the 电子制造 one.
        see(talents, () -> items(lv).size() == 10 && text(talents).contains("电子制造北京海淀工程师"));

        MineSpinner industry = talents.findViewById(R.id.industry);
        MineSpinner location = talents.findViewById(R.id.location);
        MineSpinner position = talents.findViewById(R.id.funds);
        // Filters can be picked only once all three spinners have adapters.
        waitFor(() -> industry.getAdapter() != null && location.getAdapter() != null && position.getAdapter() != null);
        // 机械制造 is a child of 制造业, so pick opens the second level as well.
        pick(industry, "制造业", "机械制造");
        // Each filter keeps ten rows because the ten 人才 resumes match all three filters; only the
        // resume that misses the new filter is checked to be gone.
        see(talents, () -> items(lv).size() == 10 && allIndustry(lv, "机械制造"));
        // Picking 北京 is expected to keep resumes placed in 北京海淀 and drop the 四川绵阳 one.
        pick(location, "北京");
        see(talents, () -> items(lv).size() == 10 && !talentNames(lv).contains("机械制造四川绵阳工程师"));
        pick(position, "工程师");
        see(talents, () -> items(lv).size() == 10 && !talentNames(lv).contains("机械制造北京海淀销售经理"));
        assertEquals("工程师", ((TextView) position.findViewById(R.id.context)).getText().toString());
        // after "全选" the next pick on the same filter applies
        pick(location, "全选");
        see(talents, () -> talentNames(lv).contains("机械制造四川绵阳工程师"));
        pick(location, "北京");
        see(talents, () -> items(lv).size() == 10 && !talentNames(lv).contains("机械制造四川绵阳工程师"));

        // eleven resumes match: the second page brings the last one
        scrollToEnd(lv);
        // The ten 人才 resumes fill the first page, and the eleventh match, the seeded 王强, comes
        // with the second.
        waitFor(() -> talentNames(lv).contains("王强"));
        assertEquals(11, items(lv).size());

        TalentsDetailActivity resume = tapRow(lv, o -> ((Talent) o).getName().equals("王强"), TalentsDetailActivity.class);
        assertEquals("简历详情", ((TextView) resume.findViewById(R.id.title_tv)).getText().toString());
        String shown = text(resume);
        // Each expected field is also the assert message, so a failure names the missing text.
        for (String s : Arrays.asList("王强", "热度值：70", "1985-8-20", "本科", "工程师", "急找工作", "13800000004",
                "机械制造", "10000-15000", "北京朝阳", "8", "机械设计工程师，精通CAD。")) {
            assertTrue(s, shown.contains(s));
        }
        // action toggles collection: its text becomes 取消收藏 and the Talent with id 3 is stored
        // locally, then removed on the second click.
        click(resume, R.id.action);
        assertEquals("取消收藏", ((TextView) resume.findViewById(R.id.action)).getText().toString());
        assertEquals("王强", IApplication.getInstance().getDb().findById(Talent.class, "3").getName());
        click(resume, R.id.action);
        assertNull(IApplication.getInstance().getDb().findById(Talent.class, "3"));

        // chat_tv opens a chat whose screen names the resume's owner.
        click(resume, R.id.chat_tv);
        ChattingActivity chat = follow(ChattingActivity.class);
        assertTrue(text(chat).contains("王强"));

        // a filter change after the second page shows the first page of the new filter only
        pick(position, "销售经理");
        // equals on the name list demands exactly one row, so rows kept from the earlier second
        // page would fail.
        see(talents, () -> talentNames(lv).equals(Arrays.asList("机械制造北京海淀销售经理")));
    }

    // ---- 17. news and policies ----

    @Test
    public void newsAndPoliciesTabsBannersListsAndDetails() throws Exception {
        loginNew("13700000007");
        // The controller is kept so that the test can drive pause, stop, restart and destroy by
        // hand later.
        ActivityController<HotinfosActivity> controller = Robolectric.buildActivity(HotinfosActivity.class).setup();
        HotinfosActivity infos = controller.get();
        assertTrue(text(infos).contains("热点资讯") && text(infos).contains("行业百科"));
        ViewPager pager = infos.findViewById(R.id.viewpager);
        // Waits until the screen shows content loaded from the server: the news title and the text
        // 创业指南.
        see(infos, () -> text(infos).contains("成都发布支持中小企业融资十条措施") && text(infos).contains("创业指南"));

        // the banner of the news tab opens its article
        ViewFlow flow = (ViewFlow) page(infos, HotinfoFragment.class).findViewById(R.id.home_view_flow);
        // page returns the news fragment's root view, so the banner lookup stays inside that tab;
        // the banner's img child takes the click.
        View banner = bannerTitled(flow, "上半年西南地区股权投资规模同比增长");
        assertTrue(banner.findViewById(R.id.img).performClick());
        HotInfoDetailActivity fromBanner = follow(HotInfoDetailActivity.class);
        waitFor(() -> text(fromBanner).contains("财经周刊"));
        // The title bar names the section the article came from: 热点资讯 here, 行业百科 for the policy
        // below.
        assertEquals("热点资讯", ((TextView) fromBanner.findViewById(R.id.title_tv)).getText().toString());

        // the policy tab
        infos.findViewById(R.id.right_radio).performClick();
        // right_radio moves the pager to page 1, the policy tab.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> text(infos).contains("四川省创业投资引导基金管理办法"));
        ListView policies = (ListView) page(infos, NationalPolicyFragment.class).findViewById(R.id.hot_message_list);
        HotInfoDetailActivity policy = tapRow(policies,
                o -> ((Policy) o).getTitle().equals("关于促进融资担保行业加快发展的意见"), HotInfoDetailActivity.class);
        waitFor(() -> text(policy).contains("关于促进融资担保行业加快发展的意见") && text(policy).contains("国务院"));
        assertEquals("行业百科", ((TextView) policy.findViewById(R.id.title_tv)).getText().toString());
        // Collecting saves the Policy with id 2 into the local database.
        policy.findViewById(R.id.collect_cb).performClick();
        assertEquals("关于促进融资担保行业加快发展的意见",
                IApplication.getInstance().getDb().findById(Policy.class, "2").getTitle());

        // paused and resumed under a dialog, each banner turns on one timer
        List<Fragment> tabs = Arrays.asList(tab(infos, HotinfoFragment.class), tab(infos, NationalPolicyFragment.class));
        // HomeJobsTest.timer reads each tab's banner timer; both must exist before the lifecycle
        // is driven.
        waitFor(() -> HomeJobsTest.timer(tabs.get(0)) != null && HomeJobsTest.timer(tabs.get(1)) != null);
        List<Timer> before = Arrays.asList(HomeJobsTest.timer(tabs.get(0)), HomeJobsTest.timer(tabs.get(1)));
        controller.pause().resume();
        // Neither timer from before the pause may still run after resuming.
        assertFalse(HomeJobsTest.runs(before.get(0)) || HomeJobsTest.runs(before.get(1)));
        // a refresh that completes while stopped starts the banners again
        controller.pause().stop();
        // Each tab's refresh is started by hand as a swipe would do it: the spinner is set, then
        // onRefresh is called on the fragment, which is the listener.
        for (Fragment t : tabs) {
            ((SwipeRefreshLayout) t.getView().findViewById(R.id.swip_layout)).setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) t).onRefresh();
        }
        // Waits until no tab's layout is still refreshing.
        waitFor(() -> tabs.stream().noneMatch(t -> ((SwipeRefreshLayout) t.getView().findViewById(R.id.swip_layout)).isRefreshing()));
        // Both tabs' current timers must be running, although the activity is stopped.
        assertTrue(HomeJobsTest.runs(HomeJobsTest.timer(tabs.get(0))) && HomeJobsTest.runs(HomeJobsTest.timer(tabs.get(1))));
        // Restart and resume, then take the activity through destroy before the next screen is
        // opened.
        controller.restart().resume();
        controller.pause().stop().destroy();

        // the older list screen opens a news detail: page, comments, comment, share, collect
        HotInfoActivity hot = start(HotInfoActivity.class);
        ListView news = hot.findViewById(R.id.hot_message_list);
        // Waits until the first load has filled the news list.
        waitFor(() -> !items(news).isEmpty());
        HotInfoDetailActivity detail = tapRow(news, o -> ((NewsDetail) o).getId().equals("4"), HotInfoDetailActivity.class);
        waitFor(() -> text(detail).contains("小微企业如何准备融资材料") && text(detail).contains("创业指南"));
        // news is keyed by Integer, so get(4) is the record with id 4, whose weburl the web view
        // must load.
        assertEquals(SERVER.store().news.get(4).get("weburl"),
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.hotinfo_detail_content_web)).getLastLoadedUrl());
        click(detail, R.id.go_to_edit_comment);
        InputActivity input = follow(InputActivity.class);
        type(input, R.id.input_edt, "材料清单很实用");
        click(input, R.id.action);
        waitFor(() -> text(detail).contains("材料清单很实用"));
        // Type xinwen ties the stored comment to news item 4.
        assertEquals("材料清单很实用", lastComment("xinwen", "4").get("content"));

        click(detail, R.id.share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("QQ"));
        ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.collect_cb).performClick();
        assertEquals("小微企业如何准备融资材料", IApplication.getInstance().getDb().findById(NewsDetail.class, "4").getTitle());
        // The item is saved as NewsDetail, and no Policy row with id 4 exists, so news and policy
        // collections stay apart.
        assertNull(IApplication.getInstance().getDb().findById(Policy.class, "4"));
    }

    // ---- 18. project map ----

    @Test
    public void projectMapShowsProjectsAndFundsAroundMe() {
        loginNew("13700000008");
        // Waits until the app holds a latitude before opening the map.
        waitFor(() -> IApplication.getInstance().getLatitude() != null);
        ProjectMapActivity map = start(ProjectMapActivity.class);
        MapView mapView = map.findViewById(R.id.project_mapview);
        // seed projects 1-3 are in Chengdu (the default fix), project 4 in Beijing
        waitFor(() -> markers(mapView).stream().anyMatch(i -> i.getId().equals("1")));
        List<String> projects = markerIds(mapView, "1");
        assertTrue(projects.containsAll(Arrays.asList("1", "2", "3")));
        assertFalse(projects.contains("4"));
        // Only the project layer is shown at first.
        assertTrue(markerIds(mapView, "2").isEmpty());
        // markerView returns the map child tagged with that marker; clicking it opens the project
        // whose id arrives as the extra id.
        markerView(mapView, "1", "2").performClick();
        ProjectDetailActivity project = follow(ProjectDetailActivity.class);
        assertEquals("2", project.getIntent().getStringExtra("id"));

        // right_radio swaps the layers: project markers go and fund markers 1 to 3 appear.
        map.findViewById(R.id.right_radio).performClick();
        waitFor(() -> !markerIds(mapView, "2").isEmpty());
        assertTrue(markerIds(mapView, "1").isEmpty());
        assertTrue(markerIds(mapView, "2").containsAll(Arrays.asList("1", "2", "3")));
        markerView(mapView, "2", "3").performClick();
        MoneyDetailActivity fund = follow(MoneyDetailActivity.class);
        assertEquals("3", fund.getIntent().getStringExtra("id"));

        // title_right leads on to the project list.
        click(map, R.id.title_right);
        follow(ProjectListActivity.class);
    }

    // ---- helpers ----

    private static Map<String, String> addActivity(String title, String status, String limit, String photos) {
        // Locking the store adds the id, the page and the record together; Store.nextId gives the
        // next id for the activities map.
        Store st = SERVER.store();
        synchronized (st) {
            String id = String.valueOf(Store.nextId(st.activities));
            // The page is registered as huodong/<id>.html, and weburl points at
            // static/page/huodong/<id>.html, the URL that the detail web view is checked against.
            st.pages.put("huodong/" + id + ".html", "<html><body><h2>" + title + "</h2></body></html>");
            Map<String, String> a = Store.rec("id", id, "title", title, "fileurl", st.baseUrl + "files/pic_blue.png",
                    "datetime", "2015-09-01 14:00", "address", "成都市青羊区", "zhuban", "测试主办方",
                    "dianhua", "028-12345678", "email", "test@example.com", "zhuangtai", status, "renshu", limit,
                    "photos", photos, "weburl", st.baseUrl + "static/page/huodong/" + id + ".html");
            // The record map itself is returned, so callers read id and weburl from it.
            st.activities.put(Integer.valueOf(id), a);
            return a;
        }
    }

    /**
     * Adds a comment on the article of that type (huodong, xinwen) and id, under the store's lock,
     * with empty reply fields.
     */
    private static void addComment(String type, String articleId, String userId, String content) {
        Store st = SERVER.store();
        synchronized (st) {
            String id = String.valueOf(Store.nextId(st.comments));
            st.comments.put(Integer.valueOf(id), Store.rec("id", id, "userid", userId, "articleid", articleId,
                    "articletype", type, "content", content, "last_username", "", "re_content", "",
                    "createtime", Store.now()));
        }
    }

    /**
     * Walks the comments from the highest id down and returns the first with this type and article
     * id, or null when none matches.
     */
    private static Map<String, String> lastComment(String type, String articleId) {
        for (Map<String, String> c : SERVER.store().comments.descendingMap().values()) {
            if (c.get("articletype").equals(type) && c.get("articleid").equals(articleId)) {
                return c;
            }
        }
        return null;
    }

    /** A resume of an industry under 制造业. */
    private static void addResume(String userId, String name, String industry, String workPlace, String job) {
        // Same locking as addActivity; hangye is 制造业_ plus the industry, and the two category
        // levels are also kept apart in hangyefenglei1 and hangyefenglei2.
        Store st = SERVER.store();
        synchronized (st) {
            String id = String.valueOf(Store.nextId(st.resumes));
            st.resumes.put(Integer.valueOf(id), Store.rec("id", id, "userid", userId, "name", name, "sex", "男",
                    "dob", "1990-1-1", "xueli", "本科", "dizhi", "", "mobile", "", "hangye", "制造业_" + industry,
                    "hangyefenglei1", "制造业", "hangyefenglei2", industry, "xinzi", "8000-10000", "zhiwei", job,
                    "gangwei", job, "shangbandizhi", workPlace, "muqianzhuangtai", "随便看看",
                    "ziwojieshao", "", "nianxian", "3", "header", "", "credit", "10"));
        }
    }

    /**
     * Opens the activity list from home and returns once the list holds at least one item.
     */
    private static OfflineActionActivity openActivities(MainActivity main) {
        click(main, R.id.home_offline_acton_btn);
        OfflineActionActivity list = follow(OfflineActionActivity.class);
        waitFor(() -> !items((ListView) list.findViewById(R.id.hot_message_list)).isEmpty());
        return list;
    }

    /** Home -> activities -> the row with this title. */
    private static OfflineActionDetailActivity openActivity(MainActivity main, String title) {
        // Each call starts from home, so every call opens a new list screen.
        ListView lv = openActivities(main).findViewById(R.id.hot_message_list);
        return tapRow(lv, o -> ((OffLineAction) o).getTitle().equals(title), OfflineActionDetailActivity.class);
    }

    /** The data items of a list (no headers or footers). */
    private static List<Object> items(ListView lv) {
        // Walks every adapter position, headers and footers included, and keeps entries that are
        // neither null nor Views; a null adapter gives an empty list.
        List<Object> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o != null && !(o instanceof View)) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Every item is cast to OffLineAction, so a list of another type throws ClassCastException.
     */
    private static List<String> ids(ListView lv) {
        List<String> out = new ArrayList<>();
        for (Object o : items(lv)) {
            out.add(((OffLineAction) o).getId());
        }
        return out;
    }

    /**
     * Every item is cast to Talent, as in ids.
     */
    private static List<String> talentNames(ListView lv) {
        List<String> out = new ArrayList<>();
        for (Object o : items(lv)) {
            out.add(((Talent) o).getName());
        }
        return out;
    }

    /**
     * allMatch is true on an empty list, which is why callers also check the size.
     */
    private static boolean allIndustry(ListView lv, String industry) {
        return items(lv).stream().allMatch(o -> industry.equals(((Talent) o).getIndustry()));
    }

    /** Taps the first row whose item matches and creates the activity it starts. */
    private static <T extends Activity> T tapRow(ListView lv, Predicate<Object> match, Class<T> next) {
        // Positions come from the ListView's own adapter, so headers shift them just as they shift
        // the click positions.
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o != null && !(o instanceof View) && match.test(o)) {
                // Selecting the row and idling briefly brings it into view before the click.
                lv.setSelection(i);
                idleFor(50);
                // The row view is built afresh by getView with no recycled view, and the click
                // carries the adapter's item id for that position.
                lv.performItemClick(a.getView(i, null, lv), i, a.getItemId(i));
                return follow(next);
            }
        }
        throw new AssertionError("no such row");
    }

    /** Opens a filter's sheet and picks the entry by name, then the child entry when given. */
    private static void pick(MineSpinner spinner, String name, String... child) {
        // performClick must report a handled click, and the sheet is taken to be the most recently
        // shown dialog.
        assertTrue(spinner.performClick());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        pickIn((ListView) sheet.findViewById(R.id.levelOne), name);
        if (child.length > 0) {
            ListView two = sheet.findViewById(R.id.levelTwo);
            // The second level fills only after a first-level pick, so it is waited for before the
            // child is picked.
            waitFor(() -> two.getAdapter() != null && two.getAdapter().getCount() > 0);
            pickIn(two, child[0]);
        }
        // Done once the sheet closes; the short idle lets the resulting work run.
        waitFor(() -> !sheet.isShowing());
        idleFor(10);
    }

    /**
     * Entries are read as OneLevelEntity names; the click passes no view and uses the position as
     * the id.
     */
    private static void pickIn(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((OneLevelEntity) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                // Idling the main looper runs what the click posted before returning.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /**
     * Returns the first fragment of that class in the activity's fragment manager, so a tab can be
     * found whichever pager page is showing.
     */
    private static Fragment tab(HotinfosActivity infos, Class<?> fragment) {
        for (Fragment f : infos.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + fragment.getSimpleName());
    }

    private static View page(HotinfosActivity infos, Class<?> fragment) {
        return tab(infos, fragment).getView();
    }

    /** No loading indicator is showing (BaseActivity.showLoading adds a ProgressBar to the content). */
    private static boolean loaded(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof android.widget.ProgressBar && v.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only children already attached to the ViewFlow are searched, and each must have a TextView
     * with id title.
     */
    private static View bannerTitled(ViewFlow flow, String title) {
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (title.equals(((TextView) flow.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                return flow.getChildAt(i);
            }
        }
        throw new AssertionError("no banner " + title);
    }

    /**
     * Markers are MapView children tagged with a Marker whose extra info holds a MapItem under the
     * key item; other children are skipped.
     */
    private static List<MapItem> markers(MapView mapView) {
        List<MapItem> out = new ArrayList<>();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            Object tag = mapView.getChildAt(i).getTag();
            if (tag instanceof Marker && ((Marker) tag).getExtraInfo() != null) {
                out.add((MapItem) ((Marker) tag).getExtraInfo().getSerializable("item"));
            }
        }
        return out;
    }

    /**
     * Keeps the ids of the markers of one type, in child order.
     */
    private static List<String> markerIds(MapView mapView, String type) {
        List<String> out = new ArrayList<>();
        for (MapItem item : markers(mapView)) {
            if (item.getType().equals(type)) {
                out.add(item.getId());
            }
        }
        return out;
    }

    /**
     * Same tag test as markers, but returns the tagged child view itself, which is what takes the
     * click.
     */
    private static View markerView(MapView mapView, String type, String id) {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            Object tag = mapView.getChildAt(i).getTag();
            if (tag instanceof Marker && ((Marker) tag).getExtraInfo() != null) {
                MapItem item = (MapItem) ((Marker) tag).getExtraInfo().getSerializable("item");
                if (item.getType().equals(type) && item.getId().equals(id)) {
                    return mapView.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no marker " + type + "/" + id);
    }

    /**
     * Waits like waitFor, but on failure rethrows with the screen's text joined by | in the
     * message and the original error as its cause.
     */
    private static void see(Activity a, java.util.concurrent.Callable<Boolean> c) {
        try {
            waitFor(c);
        } catch (AssertionError e) {
            throw new AssertionError("screen: " + text(a).replace('\n', '|'), e);
        }
    }

    /** Scrolls the list to the row and returns the screen's text. */
    private static String textAt(Activity a, RecyclerView rcy, int position) {
        // Clamps the position to the last row so that a too-large index scrolls to the end; the
        // idle lets the rows bind before the text is read.
        rcy.scrollToPosition(Math.min(position, rcy.getAdapter().getItemCount() - 1));
        idleFor(50);
        return text(a);
    }

    /** The text of every visible TextView under the activity's window. */
    private static String text(Activity activity) {
        // Starts from the decor view, so dialogs in their own windows are not included.
        return text(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not VISIBLE adds nothing, and neither do its children, even visible ones;
     * each TextView, buttons and edit fields included, adds its text and a newline in depth-first
     * order.
     */
    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
