package com.prirebex.imoney;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.receiver.PushMessageReceiver;
import com.prirebex.imoney.ui.LoginActivity;
import com.prirebex.imoney.ui.MainActivity;
import com.prirebex.imoney.utils.ActivitiesStack;
import com.prirebex.imoney.utils.ILocationClient;
import com.prirebex.imoney.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import de.greenrobot.event.EventBus;

/**
 * One API server per test JVM on a free loopback port; the app is pointed at it through imoney.api.
 * Helpers drive the screens the way the user reaches them and wait for the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final ApiServer SERVER = startServer();

    private static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        System.setProperty("imoney.api", server.baseUrl());
        return server;
    }

    /** A finger user's device is in touch mode (out of it, lists move their selection to the end and page on their own). */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Each test is a new start of the app's process: Robolectric renews the Application, its database and
     * preferences, but not the app's own static state, so that is let go here.
     */
    @After
    public void endProcess() throws Exception {
        settleWorkers();
        // a timer of the app's (a countdown, a banner) goes on after the test; with its windows gone it lays out nothing
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View root : new ArrayList<>(windows.getWindowViews())) {
            windows.removeView(root, true);
        }
        for (Object[] field : new Object[][]{{ILocationClient.class, "client"}, {ActivitiesStack.class, "instance"},
                {EventBus.class, "defaultInstance"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        PushMessageReceiver.msgListeners.clear();
        System.clearProperty("imoney.location");
    }

    /**
     * Lets the requests and image loads still in flight deliver on this test's main looper: one that landed after
     * the test would lay out an old window while Robolectric sets up the next test.
     */
    private static void settleWorkers() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while ((busyWorkers() || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
    }

    private static boolean busyWorkers() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            if (name.equals("HttpUtils") || name.equals("BitmapUtils")) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.lidroid.xutils.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next activity that the app starts and creates it from that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(intent[0].getComponent());
        org.junit.Assert.assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its last row, which makes the paged lists ask for the next page. */
    protected static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(100);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new account in the server's store. */
    protected static Map<String, String> newAccount(String mobile, String password) {
        return SERVER.store().addUser(mobile, password);
    }

    /** Logs in through LoginActivity and returns the MainActivity it opens. */
    protected static MainActivity login(String mobile, String password) {
        SPUtils.setFirstRun(RuntimeEnvironment.getApplication(), false);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_mobil_edt, mobile);
        type(login, R.id.login_pwd_edt, password);
        click(login, R.id.login_btn);
        MainActivity main = follow(MainActivity.class);
        waitFor(() -> IApplication.getInstance().getDb().findFirst(User.class) != null);
        return main;
    }

    /** Registers a fresh account with the server and logs in with it. */
    protected static MainActivity loginNew(String mobile) {
        newAccount(mobile, "123456");
        return login(mobile, "123456");
    }
}
