/*
 * Drives the app end to end under Robolectric against an in-process server whose store the tests
 * read and seed directly. The tests publish and edit projects and funds from the Mine tab, then
 * check the stored rows and what the lists and detail screens show. Each test first creates its
 * own account. It then taps through real views and waits for background work with waitFor. The
 * helpers open picker sheets, check that invalid fields shake, move the map picker, and read every
 * shown text on a screen. They also copy the platform's Parcel hand-over when an activity must get
 * its own copy of an extra.
 */
package com.prirebex.imoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.prirebex.imoney.bean.MLocation;
import com.prirebex.imoney.home.aty.MoneyDetailActivity;
import com.prirebex.imoney.home.aty.ProjectDetailActivity;
import com.prirebex.imoney.home.aty.ProjectListActivity;
import com.prirebex.imoney.mine.aty.FundPublishAty;
import com.prirebex.imoney.mine.aty.MyPublishedFundAty;
import com.prirebex.imoney.mine.aty.MyPublishedProjectAty;
import com.prirebex.imoney.mine.aty.ProjectPublishAty;
import com.prirebex.imoney.mine.widget.MineSpinner;
import com.prirebex.imoney.mine.widget.MultiMineSpinner;
import com.prirebex.imoney.ui.AuthActivity;
import com.prirebex.imoney.ui.MainActivity;
import com.prirebex.imoney.ui.PickMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;

import apiserver.Store;

/** Jobs 25, 25a, 26, 29 and 30: publish and edit projects and funds from the Mine tab. */
public class PublishJobsTest extends AppTestBase {

    @Test
    public void publishProjectChecksFieldsInOrderThenPostsAndListsIt() {
        // newAccount returns the account's server-side map, and the test later reads it to filter
        // this user's rows.
        Map<String, String> me = newAccount("13801000001", "123456");
        MainActivity main = mineTab(login("13801000001", "123456"));
        click(main, R.id.ll_project);
        ProjectPublishAty form = follow(ProjectPublishAty.class);
        // The picker options load asynchronously, so publishing before every adapter is set would
        // test an unready form.
        waitFor(() -> ((MineSpinner) form.findViewById(R.id.hangyeSpinner)).getAdapter() != null
                && ((MineSpinner) form.findViewById(R.id.regionType)).getAdapter() != null
                && ((MineSpinner) form.findViewById(R.id.companyType)).getAdapter() != null
                && ((MultiMineSpinner) form.findViewById(R.id.financingType)).getAdapter() != null
                && ((MultiMineSpinner) form.findViewById(R.id.increaseTrust)).getAdapter() != null);

        // each empty required field shakes in the code's order, and nothing is sent
        publishShakes(form, R.id.hangyeSpinner, me);
        // The second index picks from the level-two list, which loads only after the first row is
        // tapped.
        pick(form, R.id.hangyeSpinner, 0, 1);                  // 信息技术 / 软件
        publishShakes(form, R.id.financingType, me);
        pickMany(form, R.id.financingType, 0, 2);              // 股权融资, 银行贷款
        publishShakes(form, R.id.sumOfMoneyET, me);
        type(form, R.id.sumOfMoneyET, "150");
        publishShakes(form, R.id.zongzichanEdt, me);
        type(form, R.id.zongzichanEdt, "2000");
        publishShakes(form, R.id.zyywsrEdt, me);
        type(form, R.id.zyywsrEdt, "800");
        publishShakes(form, R.id.zcfzlEdt, me);
        type(form, R.id.zcfzlEdt, "35");
        publishShakes(form, R.id.jlrEdt, me);
        type(form, R.id.jlrEdt, "120");
        publishShakes(form, R.id.companyType, me);
        pick(form, R.id.companyType, 0);                       // 有限责任公司
        publishShakes(form, R.id.increaseTrust, me);
        pickMany(form, R.id.increaseTrust, 2, 0);              // 担保, 抵押 (shown in list order)
        publishShakes(form, R.id.addressDetailET, me);
        // The field order checked here (industry, financing type, amount, assets, income, debt
        // ratio, profit, company type, trust, address, status) is the order validation reports
        // empty fields.
        MLocation at = pickOnMap(form, 30.613801, 104.013801);
        publishShakes(form, R.id.projectZhuangTai, me);
        pick(form, R.id.projectZhuangTai, 2);                  // 成长期
        pick(form, R.id.regionType, 0);                        // 四川
        type(form, R.id.remarkET, "寻求债权融资");

        // no name typed: "<province> xx <company type>"
        click(form, R.id.action);
        // On success the form toasts and finishes itself.
        waitForToast("发布成功");
        assertTrue(form.isFinishing());
        // rows lists the newest row first, so get(0) is the project just posted.
        Map<String, String> p = rows(SERVER.store().projects, me).get(0);
        // The name falls back to the picked region, " xx ", and the company type when no name is
        // typed.
        assertEquals("四川 xx 有限责任公司", p.get("mingcheng"));
        // every checked row is sent as the form shows them
        assertEquals("股权融资,银行贷款", ((MultiMineSpinner) form.findViewById(R.id.financingType)).getText().toString());
        // A single region pick fills both diyu1 and diyu2. The multi-choice fields are joined with
        // commas in list order, not tap order.
        assertEquals("信息技术|软件|四川|四川|股权融资,银行贷款|抵押,担保|有限责任公司|成长期|1|0", p.get("hangyefenglei1") + "|"
                + p.get("hangyefenglei2") + "|" + p.get("diyu1") + "|" + p.get("diyu2") + "|" + p.get("rongzileixing")
                + "|" + p.get("zengxingfangshi") + "|" + p.get("gongsileixing") + "|" + p.get("xiangmuzhuangtai")
                + "|" + p.get("zhuangtai") + "|" + p.get("shifougongkai"));
        // Amounts typed in 万 are stored in units, for example 150 × 10000 = 1500000, while the
        // debt ratio typed as 35 percent is stored as 0.35.
        assertEquals("1500000|20000000|8000000|0.35|1200000", p.get("rongzijine") + "|" + p.get("zongzichan") + "|"
                + p.get("zhuyingyewushouru") + "|" + p.get("zichanfuzhailv") + "|" + p.get("jinglirun"));
        assertEquals(at.getAddress(), p.get("dizhi"));
        // x holds the longitude and y the latitude of the map pick.
        assertEquals(104.013801, Double.parseDouble(p.get("x")), 1e-9);
        assertEquals(30.613801, Double.parseDouble(p.get("y")), 1e-9);

        // the project list (home tab), its detail, and my published projects
        ((RadioButton) main.findViewById(R.id.home_tab)).performClick();
        // From the home tab this button opens the project list.
        click(main, R.id.home_funds_btn);
        ProjectListActivity list = follow(ProjectListActivity.class);
        waitFor(() -> screen(list).contains(at.getAddress()));
        ListView rows = (ListView) list.findViewById(R.id.project_list);
        // A null view is enough, because only the position and id reach the click listener.
        rows.performItemClick(null, 0, 0);
        ProjectDetailActivity detail = follow(ProjectDetailActivity.class);
        waitFor(() -> screen(detail).contains("四川 xx 有限责任公司"));
        // The detail shows the stored units back in 万 with one decimal (1500000 → 150.0万) and the
        // ratio as a percent (0.35 → 35.0%).
        assertTrue(screen(detail).contains("成长期") && screen(detail).contains("150.0万")
                && screen(detail).contains("35.0%") && screen(detail).contains(at.getAddress())
                && screen(detail).contains("股权融资,银行贷款"));
        // The edit icon stays hidden when the detail is not opened from My Published.
        assertEquals(View.GONE, detail.findViewById(R.id.edt_img).getVisibility());

        ((RadioButton) main.findViewById(R.id.mine_tab)).performClick();
        click(main, R.id.tv_published_project);
        MyPublishedProjectAty mine = follow(MyPublishedProjectAty.class);
        waitFor(() -> screen(mine).contains("四川 xx 有限责任公司"));
        // My Published shows the amount in 万 with two decimals (1500000 → 150.00).
        assertTrue(screen(mine).contains("150.00") && screen(mine).contains("担保"));
    }

    @Test
    public void pickMapCentresOnLocationAndReturnsTheAddress() {
        MainActivity main = mineTab(loginNew("13801000002"));
        click(main, R.id.ll_project);
        ProjectPublishAty form = follow(ProjectPublishAty.class);
        // The app keeps the current location as strings, so they are parsed for comparison.
        double lat = Double.parseDouble(IApplication.getInstance().getLatitude());
        double lng = Double.parseDouble(IApplication.getInstance().getLongtitude());

        click(form, R.id.addressDetailET);
        PickMapActivity map = follow(PickMapActivity.class);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.project_mapview)).getMap();
        // The map opens centred on the app's current location when the form has no pick yet.
        assertEquals(lat, baidu.getMapStatus().target.latitude, 1e-9);
        assertEquals(lng, baidu.getMapStatus().target.longitude, 1e-9);
        TextView address = (TextView) map.findViewById(R.id.location_tv);
        // Locale.US keeps the decimal separator a dot, matching the six-decimal text the GeoCoder
        // answer produces.
        waitFor(() -> address.getText().toString().equals(String.format(Locale.US, "纬度%.6f,经度%.6f附近", lat, lng)));

        // a drag moves the centre; the GeoCoder answers for the new centre; 保存 returns it
        baidu.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.23, 121.47)));
        // The address text follows the new centre only after the map status change reaches the
        // GeoCoder.
        waitFor(() -> address.getText().toString().equals("纬度31.230000,经度121.470000附近"));
        click(map, R.id.action);
        // Saving finishes the map with an MLocation in the "extra" extra.
        assertTrue(map.isFinishing());
        MLocation picked = (MLocation) shadowOf(map).getResultIntent().getSerializableExtra("extra");
        assertEquals(31.23, picked.getLat(), 1e-9);
        assertEquals(121.47, picked.getLng(), 1e-9);
        // Robolectric does not route results to the caller by itself, so the map's result is
        // handed to the form against the intent that started it.
        shadowOf(form).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("纬度31.230000,经度121.470000附近", text(form, R.id.addressDetailET));

        // opened again, the map starts from the picked place and shows its address
        click(form, R.id.addressDetailET);
        PickMapActivity again = follow(PickMapActivity.class);
        BaiduMap baidu2 = ((MapView) again.findViewById(R.id.project_mapview)).getMap();
        assertEquals(31.23, baidu2.getMapStatus().target.latitude, 1e-9);
        assertEquals("纬度31.230000,经度121.470000附近", text(again, R.id.location_tv));
    }

    @Test
    public void myPublishedProjectOpensDetailAndEditReloadsDetailAndList() {
        Map<String, String> me = newAccount("13801000003", "123456");
        int id = addProject(me, "川菜连锁一期");
        // 1234567 is not a multiple of 10000, so it shows as 123.4567 and must come back unchanged
        // if left untouched.
        SERVER.store().projects.get(id).put("jinglirun", "1234567");   // not a whole 万: shown and sent back whole
        MainActivity main = mineTab(login("13801000003", "123456"));
        click(main, R.id.tv_published_project);
        MyPublishedProjectAty mine = follow(MyPublishedProjectAty.class);
        waitFor(() -> screen(mine).contains("川菜连锁一期"));
        // 5000000 in units is shown as 500.00 in 万.
        assertTrue(screen(mine).contains("500.00"));
        ((ListView) mine.findViewById(R.id.message_list)).performItemClick(null, 0, 0);
        ProjectDetailActivity detail = follow(ProjectDetailActivity.class);
        // Opening from My Published marks the detail with from_mine, which turns on editing and
        // hides the collect box.
        assertTrue(detail.getIntent().getBooleanExtra("from_mine", false));
        waitFor(() -> screen(detail).contains("川菜连锁一期"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edt_img).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.collect_cb).getVisibility());

        click(detail, R.id.edt_img);
        ProjectPublishAty form = follow(ProjectPublishAty.class);
        // The form shows whole 万 amounts without decimals (5000000 → 500) and the ratio in percent
        // (0.35 → 35.0).
        assertEquals("500", text(form, R.id.sumOfMoneyET));
        assertEquals("35.0", text(form, R.id.zcfzlEdt));
        assertEquals("123.4567", text(form, R.id.jlrEdt));
        type(form, R.id.projectNameET, "川菜连锁二期");
        type(form, R.id.sumOfMoneyET, "300");
        // 2345.6789 × 10000 = 23456789, which checks that four decimals of 万 survive as exact
        // units.
        type(form, R.id.zyywsrEdt, "2345.6789");   // 1000万 and more, with its last digits
        click(form, R.id.action);
        waitForToast("发布成功");

        Map<String, String> p = SERVER.store().projects.get(id);
        assertEquals("川菜连锁二期|3000000|20000000|0.35", p.get("mingcheng") + "|" + p.get("rongzijine") + "|"
                + p.get("zongzichan") + "|" + p.get("zichanfuzhailv"));
        // The untouched profit is sent back as the same 1234567, not rounded through its 万 form.
        assertEquals("23456789|1234567", p.get("zhuyingyewushouru") + "|" + p.get("jinglirun"));
        // empty pickers keep the stored project's values
        assertEquals("餐饮|中餐|四川|四川|股权融资|抵押|有限责任公司", p.get("hangyefenglei1") + "|"
                + p.get("hangyefenglei2") + "|" + p.get("diyu1") + "|" + p.get("diyu2") + "|" + p.get("rongzileixing")
                + "|" + p.get("zengxingfangshi") + "|" + p.get("gongsileixing"));
        // Editing updates the stored row in place instead of adding a second one.
        assertEquals(1, rows(SERVER.store().projects, me).size());
        // Both the open detail and the list behind it reload after the edit, without being
        // reopened.
        waitFor(() -> screen(detail).contains("川菜连锁二期") && screen(detail).contains("300.0万")
                && screen(detail).contains("四川"));
        // The list behind the detail reloads too, now showing 300.00.
        waitFor(() -> screen(mine).contains("川菜连锁二期") && screen(mine).contains("300.00"));
    }

    @Test
    public void publishFundNeedsVerificationThenPostsAndListsIt() {
        // The fund form checks company name, cost, industry, quota, then verification, in that
        // order.
        Map<String, String> me = newAccount("13801000004", "123456");
        MainActivity main = mineTab(login("13801000004", "123456"));
        click(main, R.id.ll_fund);
        FundPublishAty form = follow(FundPublishAty.class);
        // A new account starts unverified.
        assertEquals("未认证", text(form, R.id.provinceCertificationET));
        // These picker adapters load asynchronously, like those on the project form.
        waitFor(() -> ((MineSpinner) form.findViewById(R.id.joblevel)).getAdapter() != null
                && ((MineSpinner) form.findViewById(R.id.industryLevel)).getAdapter() != null
                && ((MineSpinner) form.findViewById(R.id.money_chengben)).getAdapter() != null);

        publishShakes(form, R.id.companyNameET, me);
        type(form, R.id.companyNameET, "锦江创投有限公司");
        publishShakes(form, R.id.money_chengben, me);
        pick(form, R.id.money_chengben, 1);                    // 年化5%-8%
        publishShakes(form, R.id.industryLevel, me);
        // Industry is two-level, and its text joins the two picks with two spaces.
        pick(form, R.id.industryLevel, 2, 0);                  // 金融 / its first child
        String industry = ((MineSpinner) form.findViewById(R.id.industryLevel)).getText().toString();
        assertTrue(industry.startsWith("金融  "));
        publishShakes(form, R.id.quotaET, me);
        type(form, R.id.quotaET, "500");
        // without verification: shake, "需要认证！", nothing sent
        publishShakes(form, R.id.provinceCertificationET, me);
        // A missing verification also toasts "需要认证！" besides shaking the row.
        assertEquals("需要认证！", lastToast());

        pick(form, R.id.joblevel, 1);                          // 投资经理
        type(form, R.id.contactET, "王经理");
        type(form, R.id.introduceET, "专注早期项目");
        type(form, R.id.requireET, "成立两年以上");
        type(form, R.id.otherET, "可投后管理");

        // as on a device, AuthActivity verifies its own copy of the user, which it then saves as the app's user
        click(form, R.id.provinceCertificationET);
        // AuthActivity must get its extras through a Parcel, as on a device, so it edits a copy of
        // the user.
        AuthActivity auth = followMarshalled(AuthActivity.class);
        // The request type is checked as the form sends it.
        assertEquals(274, auth.getIntent().getIntExtra("type", 0));
        // External storage is reported as mounted before the camera is chosen from the sheet.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Two shots are taken so the second upload is also seen to replace the first URL.
        for (int i = 0; i < 2; i++) {   // each ID card photo taken is uploaded at once, the second one too
            Intent shown = shadowOf(auth).getResultIntent();
            // The previous URL is kept so the wait below ends only once a new upload has answered.
            String before = shown == null ? null : shown.getStringExtra("web_url");
            // chooseFromSheet taps the photo row, picks the camera entry, and returns the camera
            // intent that was started.
            Intent camera = AccountJobsTest.chooseFromSheet(auth, R.id.usr_img, R.string.camera);
            shadowOf(auth).receiveResult(camera, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
            waitFor(() -> shadowOf(auth).getResultIntent() != null
                    && !Objects.equals(before, shadowOf(auth).getResultIntent().getStringExtra("web_url")));
        }
        // The server's account record holds the URL of the last upload, matching what the activity
        // reports.
        assertEquals(me.get("shenfenzhengfileurl"), shadowOf(auth).getResultIntent().getStringExtra("web_url"));
        type(auth, R.id.user_name, "王五");
        type(auth, R.id.user_id_num, "510104199001010044");
        click(auth, R.id.action);
        waitFor(auth::isFinishing);
        // Saving verification writes the ID number into the server's account record.
        assertEquals("510104199001010044", me.get("CA_NO"));
        shadowOf(form).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(),
                shadowOf(auth).getResultIntent());
        // Receiving the auth result flips the form's verification row to "已认证".
        assertEquals("已认证", text(form, R.id.provinceCertificationET));

        click(form, R.id.action);
        waitForToast("发布成功");
        assertTrue(form.isFinishing());
        Map<String, String> f = rows(SERVER.store().funds, me).get(0);
        // The fund stores the verified ID number and the quota in units (500 × 10000 = 5000000).
        // The two industry levels rejoined with two spaces equal the picker's text.
        assertEquals("锦江创投有限公司|投资经理|王经理|" + industry
                + "|5000000|510104199001010044|年化5%-8%|专注早期项目|成立两年以上|可投后管理|0|0",
                f.get("mingcheng") + "|" + f.get("zhiwei1") + "|" + f.get("lianxifangshi") + "|"
                + f.get("hangyefenglei1") + "  " + f.get("hangyefenglei2") + "|" + f.get("danbijine") + "|"
                + f.get("shenfenzheng") + "|" + f.get("zijinchengben") + "|" + f.get("zijinjieshao") + "|"
                + f.get("hezuoyaoqiu") + "|" + f.get("qitaxinxi") + "|" + f.get("zhichi") + "|" + f.get("fandui"));
        // The fund form has no map, so its position is the app's current location strings as
        // stored.
        assertEquals(IApplication.getInstance().getLongtitude(), f.get("x"));
        assertEquals(IApplication.getInstance().getLatitude(), f.get("y"));

        // the fund list (home tab) and my published funds
        ((RadioButton) main.findViewById(R.id.home_tab)).performClick();
        // From the home tab this button opens the same list activity, listing funds.
        click(main, R.id.home_rent_btn);
        ProjectListActivity list = follow(ProjectListActivity.class);
        waitFor(() -> screen(list).contains("锦江创投有限公司"));
        ((RadioButton) main.findViewById(R.id.mine_tab)).performClick();
        click(main, R.id.tv_published_fund);
        MyPublishedFundAty mine = follow(MyPublishedFundAty.class);
        waitFor(() -> screen(mine).contains("锦江创投有限公司") && screen(mine).contains("500.00"));
    }

    @Test
    public void myPublishedFundOpensDetailAndEditReloadsDetailAndList() {
        Map<String, String> me = newAccount("13801000005", "123456");
        // The ID number is set before addFund so the seeded fund carries it in shenfenzheng.
        me.put("CA_NO", "510104198502020055");
        int id = addFund(me, "蜀道资本");
        // 8001234 is not a whole 万, so the list rounds it to 800.12 and the form shows 800.1234.
        SERVER.store().funds.get(id).put("danbijine", "8001234");   // not a whole 万
        MainActivity main = mineTab(login("13801000005", "123456"));
        click(main, R.id.tv_published_fund);
        MyPublishedFundAty mine = follow(MyPublishedFundAty.class);
        waitFor(() -> screen(mine).contains("蜀道资本") && screen(mine).contains("800.12"));
        ((ListView) mine.findViewById(R.id.message_list)).performItemClick(null, 0, 0);
        MoneyDetailActivity detail = follow(MoneyDetailActivity.class);
        assertTrue(detail.getIntent().getBooleanExtra("from_mine", false));
        waitFor(() -> screen(detail).contains("蜀道资本"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edt_img).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.collect_cb).getVisibility());

        click(detail, R.id.edt_img);
        FundPublishAty form = follow(FundPublishAty.class);
        assertEquals("800.1234", text(form, R.id.quotaET));
        // The cost picker is preset from the stored fund.
        assertEquals("年化8%-10%", ((MineSpinner) form.findViewById(R.id.money_chengben)).getText().toString());
        type(form, R.id.companyNameET, "蜀道资本二号");
        type(form, R.id.quotaET, "1200");
        click(form, R.id.action);
        waitForToast("发布成功");

        Map<String, String> f = SERVER.store().funds.get(id);
        // Fields left untouched keep their stored values, and the quota becomes 1200 × 10000 =
        // 12000000.
        assertEquals("蜀道资本二号|12000000|金融|投资|投资经理|年化8%-10%|510104198502020055",
                f.get("mingcheng") + "|" + f.get("danbijine") + "|" + f.get("hangyefenglei1") + "|"
                + f.get("hangyefenglei2") + "|" + f.get("zhiwei1") + "|" + f.get("zijinchengben") + "|"
                + f.get("shenfenzheng"));
        // The edit changes the existing fund row, not a new one.
        assertEquals(1, rows(SERVER.store().funds, me).size());
        // MoneyEvent reloads the detail and my list
        waitFor(() -> screen(detail).contains("蜀道资本二号") && screen(detail).contains("1200.0万"));
        waitFor(() -> screen(mine).contains("蜀道资本二号") && screen(mine).contains("1200.00"));
    }

    // ---- helpers ----

    private static MainActivity mineTab(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.mine_tab)).performClick();
        // Tab clicks switch pages through posted main-looper work, so the looper is run before the
        // page's views are looked up.
        idle();
        // ll_project exists only on the Mine page, so finding it confirms the switch happened.
        assertNotNull(main.findViewById(R.id.ll_project));
        return main;
    }

    private static void idle() {
        // Runs every main-looper task that is already due, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps 发布 and checks that the view shook and that the server got nothing from this (new) user. */
    private static void publishShakes(Activity form, int viewId, Map<String, String> me) {
        // performClick returns true only if the publish button has a click listener.
        assertTrue(form.findViewById(R.id.action).performClick());
        View view = form.findViewById(viewId);
        // A shake shows as an animation set on the view, so a null animation means the field
        // passed validation.
        assertNotNull("expected a shake of " + form.getResources().getResourceEntryName(viewId), view.getAnimation());
        // The animation is cleared so a later shake check on the same view cannot pass on this
        // one.
        view.clearAnimation();
        // Time is advanced so any request the tap might have started has a chance to reach the
        // server before the store is checked.
        idleFor(500);
        assertTrue(!form.isFinishing());
        // Both tables are checked because either form could post to the wrong one.
        assertTrue(rows(SERVER.store().projects, me).isEmpty() && rows(SERVER.store().funds, me).isEmpty());
    }

    /** Opens a picker row's bottom sheet and taps a row on each level (a second level loads from the server). */
    private static void pick(Activity form, int rowId, int... rows) {
        // At least one index is needed, since rows[0] is read with no length check.
        Dialog sheet = open(form, rowId);
        // Level-two rows appear only after a level-one tap, and tapRow waits for them to load.
        tapRow(sheet, R.id.levelOne, rows[0]);
        if (rows.length > 1) {
            tapRow(sheet, R.id.levelTwo, rows[1]);
        }
        // The sheet dismisses itself after the last level is picked, so its closing marks the pick
        // as done.
        waitFor(() -> !sheet.isShowing());
    }

    /** Checks rows of a multi-choice sheet, then taps 确定. */
    private static void pickMany(Activity form, int rowId, int... rows) {
        // Rows are tapped in the order given, yet the field lists them in list order.
        Dialog sheet = open(form, rowId);
        for (int row : rows) {
            tapRow(sheet, R.id.levelOne, row);
        }
        // preStep is the confirm button of the multi-choice sheet.
        assertTrue(sheet.findViewById(R.id.preStep).performClick());
        // Confirming closes the sheet, which marks the choices as applied.
        waitFor(() -> !sheet.isShowing());
    }

    /**
     * Opens the sheet behind a picker row and returns it.
     */
    private static Dialog open(Activity form, int rowId) {
        // The row's click handler opens the sheet.
        assertTrue(form.findViewById(rowId).performClick());
        // The dialog is created through main-looper work, so it exists only after idling.
        idle();
        // The sheet is taken as the most recently created dialog, so no other dialog may be opened
        // between the click and this call.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /**
     * Taps one row of a sheet's list once it has loaded.
     */
    private static void tapRow(Dialog sheet, int listId, int row) {
        ListView list = (ListView) sheet.findViewById(listId);
        // The adapter and its rows can arrive later from the server, so the tap waits until the
        // wanted position exists.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        // The position is also passed as the id, which is all the sheet's listener gets since the
        // view is null.
        list.performItemClick(null, row, row);
        // Runs the work the tap posted, such as loading the next level or closing the sheet.
        idle();
    }

    /** Opens the map from the form's address row, drags it to lat/lng and saves; returns the pick. */
    private static MLocation pickOnMap(ProjectPublishAty form, double lat, double lng) {
        // Taps the form's address row, which starts the map picker.
        click(form, R.id.addressDetailET);
        PickMapActivity map = follow(PickMapActivity.class);
        TextView address = (TextView) map.findViewById(R.id.location_tv);
        // Waiting for the first address keeps the answer for the starting centre from arriving
        // after, and overwriting, the one for the new centre.
        waitFor(() -> address.getText().length() > 0);
        ((MapView) map.findViewById(R.id.project_mapview)).getMap()
                .animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        // Only the latitude, at six decimals, is matched to tell that the answer for the new
        // centre has arrived.
        waitFor(() -> address.getText().toString().contains(String.format(Locale.US, "%.6f", lat)));
        click(map, R.id.action);
        // The result is delivered by hand, since Robolectric does not pass it back to the form.
        shadowOf(form).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        MLocation picked = (MLocation) shadowOf(map).getResultIntent().getSerializableExtra("extra");
        // The form shows the address of the returned MLocation in its address row.
        assertEquals(picked.getAddress(), text(form, R.id.addressDetailET));
        return picked;
    }

    /**
     * Returns the user's rows from a store table, newest id first.
     */
    private static List<Map<String, String>> rows(ConcurrentSkipListMap<Integer, Map<String, String>> table,
            Map<String, String> user) {
        // An empty list means the user has no rows in that table.
        List<Map<String, String>> out = new ArrayList<>();
        // The descending view orders rows from the highest id down, so index 0 is the newest.
        for (Map<String, String> row : table.descendingMap().values()) {
            // The user map must have an id, or this comparison throws.
            if (user.get("id").equals(row.get("userid"))) {
                out.add(row);
            }
        }
        return out;
    }

    /**
     * Seeds a complete project for the user straight into the store and returns its id.
     */
    private static int addProject(Map<String, String> user, String name) {
        ConcurrentSkipListMap<Integer, Map<String, String>> table = SERVER.store().projects;
        // Holding the table's lock keeps nextId and put together against any other code locking
        // the same table, so two writers cannot take one id.
        synchronized (table) {
            int id = Store.nextId(table);
            // Amounts are stored in units (5000000 shows as 500 万), and the ratio is stored as a
            // fraction (0.35).
            table.put(id, Store.rec("id", String.valueOf(id), "userid", user.get("id"), "mingcheng", name,
                    "hangyefenglei1", "餐饮", "hangyefenglei2", "中餐", "diyu1", "四川", "diyu2", "四川",
                    "dizhi", "成都市锦江区春熙路", "beizhu", "", "rongzijine", "5000000", "zongzichan", "20000000",
                    "zhuyingyewushouru", "8000000", "zichanfuzhailv", "0.35", "jinglirun", "1200000",
                    "rongzileixing", "股权融资", "zengxingfangshi", "抵押", "gongsileixing", "有限责任公司",
                    "xiangmuzhuangtai", "成熟期", "zhuangtai", "1", "shifougongkai", "1", "is_openaddress", "1",
                    "x", "104.08", "y", "30.65", "createtime", Store.now()));
            // The returned id is the key later used to read back the edited row.
            return id;
        }
    }

    /**
     * Seeds a fund for the user the same way, copying the account's CA_NO as its ID number.
     */
    private static int addFund(Map<String, String> user, String name) {
        ConcurrentSkipListMap<Integer, Map<String, String>> table = SERVER.store().funds;
        // The same lock pairs nextId with put, as in addProject.
        synchronized (table) {
            int id = Store.nextId(table);
            // The ID number is read from the user map, so CA_NO must be set first for a non-null
            // value.
            table.put(id, Store.rec("id", String.valueOf(id), "userid", user.get("id"), "mingcheng", name,
                    "zhiwei1", "投资经理", "zhiwei2", "投资经理", "lianxifangshi", "李经理", "hangyefenglei1", "金融",
                    "hangyefenglei2", "投资", "danbijine", "8000000", "shenfenzheng", user.get("CA_NO"),
                    "zijinchengben", "年化8%-10%", "zijinjieshao", "天使轮", "hezuoyaoqiu", "", "qitaxinxi", "",
                    "zhuangtai", "1", "x", "104.06", "y", "30.57", "zhichi", "0", "fandui", "0",
                    "createtime", Store.now()));
            // The returned id is the key used to read back the edited fund.
            return id;
        }
    }

    /**
     * Like follow, but the activity gets the intent as Android hands it over, marshalled through a Parcel, so
     * its Serializable extras are copies rather than the caller's objects.
     */
    private static <T extends Activity> T followMarshalled(Class<T> expected) {
        // A one-slot array lets the lambda store the intent it finds.
        Intent[] sent = new Intent[1];
        // Waits until the app records a started activity, taking the next one from the queue.
        waitFor(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The started intent must target the expected activity class.
        assertEquals(expected.getName(), sent[0].getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        sent[0].writeToParcel(parcel, 0);
        // Reading must start from the beginning, or createFromParcel would read past what was
        // written.
        parcel.setDataPosition(0);
        // The rebuilt intent holds fresh copies of the extras.
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is returned to the pool once the copy is built.
        parcel.recycle();
        // setup drives the copy through creation up to a resumed, visible activity.
        return Robolectric.buildActivity(expected, copy).setup().get();
    }

    /** The texts of every shown view on the screen, after a layout pass. */
    private static String screen(Activity activity) {
        // Works from the decor view so everything on the window, not just the content, is read.
        View root = activity.getWindow().getDecorView();
        // Exact sizes give views a size even when nothing has laid them out, and a ListView only
        // creates row views during layout. The tall height lets more rows be created.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        StringBuilder sb = new StringBuilder();
        // Texts are appended depth-first, one per line.
        collect(root, sb);
        return sb.toString();
    }

    /**
     * Adds the texts of a view and its visible children to sb.
     */
    private static void collect(View view, StringBuilder sb) {
        // A hidden or gone view is skipped with its whole subtree, so screen reports only what is
        // shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as EditText and Button count as TextViews too.
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
