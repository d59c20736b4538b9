/*
 * Runs the app inside Robolectric against SdkServerStandIn: start clears the program's static
 * state and starts the server, and stop shuts the server down after each test. launch, settle and
 * waitFor repeatedly idle the main looper and build every activity the application was asked to
 * start, recording each one in the shared activities list. find, top, view, click, type and the
 * toast readers then drive and read the UI from that list. start must run before any launch,
 * because it also empties the list.
 */
package com.zenbelix.wzcq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.floatwindow.FloatWindow;
import app.login.PayView;
import app.net.util.DialogUtil;
import app.net.util.NetworkClient;
import app.net.util.PermissionHelper;
import app.sdk.db.user.UserLoginStore;

import com.facebook.login.LoginManager;
import com.game.lxsdk.LXSDKManager;
import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.domain.OnLoginListener;
import com.game.lxsdk.ui.ChargeActivity;
import com.game.lxsdk.ui.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.SdkServerStandIn;

/**
 * The host for the examples and tests: runs the program in Robolectric the way Android would
 * (starts the activities it launches, lets the main looper and the background tasks run) against
 * the server stand-in, and reads back what the screen shows.
 */
public final class Host {
    /**
     * Captured once when the class loads, so start can put it back after a handler installed by
     * the program in an earlier test.
     */
    private static final Thread.UncaughtExceptionHandler FIRST_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Null after stop, so a second stop does nothing.
     */
    public static SdkServerStandIn server;
    /**
     * Every activity built by launch or startLaunched, oldest first; entries are removed only by
     * start, so finished activities stay in the list.
     */
    public static final List<Activity> activities = new ArrayList<>();

    /** Clears the program's static state left by an earlier run in this JVM, then starts the server. */
    public static SdkServerStandIn start() {
        // Each reset clears a singleton, listener or flag that would otherwise carry over from an
        // earlier test in the same JVM, such as loggedIn left true by an earlier login.
        LXSDKManager.instance = null;
        LXSDKManager.acontext = null;
        LXSDKManager.onlogoutlistener = null;
        LXSDKService.loggedIn = false;
        LXSDKService.loginRequest = null;
        LXSDKService.imageConfig = null;
        NetworkClient.instance = null;
        NetworkClient.context = null;
        UserLoginStore.instance = null;
        FloatWindow.instance = null;
        FloatWindow.rootView = null;
        LoginActivity.loginlistener = null;
        ChargeActivity.paymentListener = null;
        PayView.paid = false;
        DialogUtil.loadingDialog = null;
        PermissionHelper.instance = null;
        // Drops any Facebook login left by an earlier test, so a Facebook sign-in starts from
        // nothing.
        LoginManager.getInstance().logOut();
        Thread.setDefaultUncaughtExceptionHandler(FIRST_HANDLER);
        activities.clear();
        // Started only after the reset, with the Robolectric application as its context.
        server = SdkServerStandIn.start(RuntimeEnvironment.getApplication());
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Starts an activity as Android would, then every activity it launches, until all is quiet. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is
        // recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller.get());
        // Settling builds the activities this one launched while it was being set up.
        settle();
        return controller.get();
    }

    /** Runs the main looper and the background tasks for a while, starting launched activities. */
    public static void settle() {
        // The condition is never true, so this runs passes for 1500 ms and returns without
        // failing, because timeouts of 1500 ms or less do not throw.
        waitFor(() -> false, 1500);
    }

    /** Runs the program until the condition holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // Wall-clock time, because background tasks run on real threads while the looper is idled
        // here.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Each pass first runs all due main-looper messages and builds newly launched
            // activities, so even a condition that is already true gets one pass.
            shadowOf(Looper.getMainLooper()).idle();
            startLaunched();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Only timeouts above 1500 ms fail: waitFor(c) throws after about 10 s, while
                // settle's 1500 ms simply returns.
                if (timeoutMs > 1500) {
                    throw new AssertionError("timed out");
                }
                return;
            }
            try {
                // Sleeping 20 ms between passes lets background threads post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    /** Lets delayed messages (timers, the 3 s saved-user login) come due. */
    public static void advance(long ms) {
        // Moves the looper's clock forward so that delayed messages run; unlike waitFor it builds
        // no newly launched activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    private static void startLaunched() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains the application's queue of started-activity intents; one with no explicit
        // component is printed and skipped.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("[host] intent for another app: " + intent);
                continue;
            }
            try {
                // The component's class must be loadable in the test JVM; otherwise the test fails
                // with an AssertionError.
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // Built with the intent it was started with, so its extras reach the new activity.
                activities.add(Robolectric.buildActivity(type, intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in as a guest through the login screen that showLogin opens; returns what loginSuccess got. */
    public static LogincallBack guestLogin() {
        // A one-element array lets the anonymous listener hand its result back to this method.
        final LogincallBack[] result = new LogincallBack[1];
        LXSDKManager.getInstance(RuntimeEnvironment.getApplication()).showLogin(RuntimeEnvironment.getApplication(), false,
                new OnLoginListener() {
                    @Override
                    public void loginError(LoginErrorMsg error) {
                        // Any login error fails the caller at once, with the error's message.
                        throw new AssertionError(error.msg);
                    }

                    @Override
                    public void loginSuccess(LogincallBack callBack) {
                        result[0] = callBack;
                    }
                });
        // Settling first builds the LoginActivity that showLogin launched, which the click below
        // needs.
        settle();
        click(find(LoginActivity.class), "tv_quick_login");
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** The newest activity that is not finishing. */
    public static Activity top() {
        // Walks from the newest entry and skips finishing activities; returns null if every
        // activity is finishing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T find(Class<T> type) {
        // Unlike top, this may return an activity that is finishing; returns null if no instance
        // of the type was recorded.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (type.isInstance(activities.get(i))) {
                return (T) activities.get(i);
            }
        }
        return null;
    }

    public static <T extends View> T view(Activity activity, String idName) {
        // Looks the id name up in the activity's own package; getIdentifier returns 0 when no id
        // has that name.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    public static void type(Activity activity, String idName, String text) {
        Host.<EditText>view(activity, idName).setText(text);
    }

    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
    }

    /** The texts of every toast shown so far, oldest first. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The shown text is read by reflection from the field "text" of the toast's
            // Robolectric shadow.
            texts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        return texts;
    }

    public static String lastToast() {
        List<String> texts = toasts();
        // Null when no toast has been shown since the application was created.
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** The visible texts of a view tree: labels as they are, edit fields as text or [hint]. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is invisible or gone is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is also a TextView: an empty field prints its hint
        // in brackets, e.g. hint "Password" gives "[Password]".
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            out.add(edit.length() > 0 ? edit.getText().toString() : "[" + edit.getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Prints the top screen, any dialog showing over it, and every toast. */
    public static void print() {
        Activity top = top();
        System.out.println("== screen: " + (top == null ? "(none)" : top.getClass().getName()));
        if (top != null) {
            for (String text : texts(top.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        // Only the most recently created dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        for (String toast : toasts()) {
            System.out.println("== toast: " + toast);
        }
    }
}
