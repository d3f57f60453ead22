/*
 * Hosts the app's main screen: a bottom RadioGroup switches between home, nearby, IM and mine
 * fragments that share the R.id.content container. check() hides every known fragment, creates the
 * selected one on first use and shows it, so each fragment is added once and keeps its state
 * across tab switches. onAttachFragment fills the same fields with fragments the FragmentManager
 * reattaches. On creation the activity also subscribes to EventBus for location updates, uploads
 * the push device id, loads the user's resume into the local database, copies an asset image on a
 * background thread and hides the nearby tab button. A second back press within 1.5 seconds exits
 * the app.
 */
package com.prirebex.imoney.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.DbException;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.MyResume;
import com.prirebex.imoney.events.LocationReceiveEvent;
import com.prirebex.imoney.fragment.HomeFragment;
import com.prirebex.imoney.fragment.ImFragment;
import com.prirebex.imoney.fragment.MineFragment;
import com.prirebex.imoney.fragment.NearbyFragment;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.Utils;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener {
    /**
     * Starts at 0, so the first back press is always more than 1500 ms later and only shows the
     * notice.
     */
    long backTime;// 用于记录第一次点击返回键的时间

    // bottom_tab 主Tab 栏
    private RadioGroup mBottomRdg;

    private NearbyFragment nearbyFragment;
    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    private ImFragment imFragment;
    private FragmentManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        EventBus.getDefault().register(this);
        // 上传百度设备号
        Utils.uploadBaiduPush(this);
        // 加载用户简历
        loadResume();
        // copy img from assets
        copyFile();

        hideNearby();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each field is set only while still null, so a fragment reattached by the FragmentManager
        // is reused by check() instead of a second instance being added on top of it.
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        } else if (nearbyFragment == null && fragment instanceof NearbyFragment) {
            nearbyFragment = (NearbyFragment) fragment;
        } else if (imFragment == null && fragment instanceof ImFragment) {
            imFragment = (ImFragment) fragment;
        } else if (mineFragment == null && fragment instanceof MineFragment) {
            mineFragment = (MineFragment) fragment;
        }
    }

    @Override
    protected void onInit() {
        manager = getSupportFragmentManager();
        mBottomRdg = (RadioGroup) findViewById(R.id.bottom_tab_rdg);
        // Home is the tab shown first.
        check(R.id.home_tab);
    }

    @Override
    protected void onListener() {
        mBottomRdg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        check(id);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name; a null
     * location is ignored and any other is stored in IApplication.
     */
    public void onEventMainThread(LocationReceiveEvent event) {
        BDLocation bdLocation = event.getBdLocation();
        if (bdLocation != null) {
            IApplication.getInstance().updateLocation(bdLocation);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores backTime; another at 11200 ms is 1200 ms later,
        // within 1500, and exits; one at 12000 ms would be 2000 ms later, so it resets backTime
        // and shows the notice again.
        if (System.currentTimeMillis() - backTime <= 1500) {
            IApplication.getInstance().exit();
        } else {
            backTime = System.currentTimeMillis();
            showToast(getString(R.string.exit_notice));
        }
    }

    private void hideAll(FragmentTransaction ft) {
        if (homeFragment != null)
            ft.hide(homeFragment);
        if (nearbyFragment != null)
            ft.hide(nearbyFragment);
        if (imFragment != null)
            ft.hide(imFragment);
        if (mineFragment != null)
            ft.hide(mineFragment);
    }

    /**
     * Works for any tab id: everything is hidden first, then the matching fragment is created and
     * added only if its field is null, then shown. An unknown id leaves all fragments hidden. The
     * whole change commits as one transaction.
     */
    private void check(int id) {
        // 开启事务
        FragmentTransaction ft = manager.beginTransaction();
        hideAll(ft);
        switch (id) {
            case R.id.home_tab:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    ft.add(R.id.content, homeFragment);
                }
                ft.show(homeFragment);
                break;
            case R.id.nearby_tab:
                if (nearbyFragment == null) {
                    nearbyFragment = new NearbyFragment();
                    ft.add(R.id.content, nearbyFragment);
                }
                ft.show(nearbyFragment);
                break;
            case R.id.im_tab:
                if (imFragment == null) {
                    imFragment = new ImFragment();
                    ft.add(R.id.content, imFragment);
                }
                ft.show(imFragment);
                break;
            case R.id.mine_tab:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.content, mineFragment);
                }
                ft.show(mineFragment);
                break;
            default:
                break;
        }

        // 提交事务
        ft.commit();
    }

    /**
     * 加载简历
     */
    private void loadResume() {
        String param = ParamsUtils.getMyResumeInfo();
        new NetBuilder<MyResume>()
                .api(Api.API_MY_RESUME_INFO)
                .params(param)
                .listen(new RequestCompleteListener() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestSuccess(Response response, int whichApi) {
                        // Only a non-null result is saved; start, failure and finish are ignored,
                        // so a failed load is silent.
                        if (response.getResult() == null) return;
                        final MyResume myResume = (MyResume) response.getResult();
                        // The database write runs on a new thread, away from the UI thread; a
                        // DbException is only printed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    IApplication.getInstance().getDb().saveOrUpdate(myResume);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onRequestFailed(String msg, int whichApi) {

                    }

                    @Override
                    public void onRequestFinish() {

                    }
                })
                .responseClass(MyResume.class)
                .build()
                .execute();
    }

    private void copyFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copies the "icon.png" asset from the "img" folder off the UI thread.
                Utils.copyFileFromAsset("img", "icon.png");
            }
        }).start();
    }

    /**
     * 隐藏附近的tabbar
     */
    private void hideNearby() {
        // The nearby button is removed from the layout, but check() still handles its id.
        findViewById(R.id.nearby_tab).setVisibility(View.GONE);
    }
}
