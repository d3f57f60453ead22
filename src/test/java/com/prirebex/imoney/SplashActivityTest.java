/*
 * Drives SplashActivity through both start paths: a first run pages through the guide to
 * LoginActivity, and later runs open LoginActivity without a stored user but MainActivity once a
 * user with a token is saved.
 */
package com.prirebex.imoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.ui.LoginActivity;
import com.prirebex.imoney.ui.MainActivity;
import com.prirebex.imoney.ui.SplashActivity;
import com.prirebex.imoney.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: start from the launcher. */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void newInstallShowsGuideAndLastPageOpensLogin() {
        SplashActivity splash = start(SplashActivity.class);
        ViewPager pager = (ViewPager) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        int last = pager.getAdapter().getCount() - 1;
        // Jumps straight to the final guide page without animation, since the clicks below lead on
        // only from there.
        pager.setCurrentItem(last, false);
        idleFor(10);
        // only the last guide page leads on: tap every page the pager holds
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        follow(LoginActivity.class);
        assertTrue(!SPUtils.isFirst(splash));
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("imoney.db").exists());
    }

    @Test
    public void laterStartsOpenLoginWithoutUserAndMainWithToken() throws Exception {
        // Clearing the first-run flag skips the guide.
        SPUtils.setFirstRun(RuntimeEnvironment.getApplication(), false);
        SplashActivity splash = start(SplashActivity.class);
        idleFor(800);
        follow(LoginActivity.class);
        assertTrue(splash.isFinishing());
        // the start-up began locating: the stand-in's fix is kept and stored
        assertEquals("30.5728", IApplication.getInstance().getLatitude());
        // The latitude half of LocationClient.DEFAULT_LOCATION, so this holds only while the
        // imoney.location system property is unset.
        assertEquals("30.5728", SPUtils.getString(splash, "bd_latitude"));

        User user = new User();
        user.setId("7");
        user.setToken("t7");
        // The saved user with a token switches the next start to MainActivity.
        IApplication.getInstance().getDb().saveOrUpdate(user);
        start(SplashActivity.class);
        idleFor(800);
        follow(MainActivity.class);
    }
}
