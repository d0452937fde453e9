package com.lanralio.simulatestocks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.net.DefaultUserNet;
import com.lanralio.simulatestocks.util.SharedKit;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/** Drives the app as a user would in tests: the stand-in server, screens with their callers' extras, a login. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the stand-in server (stubs/server) in this JVM. */
    public static void server() {
        stubserver.StubServer.ensureStarted();
    }

    /** Lets the main looper and the network threads run for about ms milliseconds. */
    public static void idle(int ms) {
        for (int waited = 0; waited < ms; waited += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles until the condition holds, for at most ms milliseconds; returns whether it held. */
    public static boolean until(java.util.function.BooleanSupplier condition, int ms) {
        for (int waited = 0; waited < ms && !condition.getAsBoolean(); waited += 100)
            idle(100);
        return condition.getAsBoolean();
    }

    /** The intent a caller builds: extras as name, value pairs (int, boolean, String or Serializable). */
    public static Intent intent(Class<?> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) bundle.putInt((String) extras[i], (Integer) v);
            else if (v instanceof Boolean) bundle.putBoolean((String) extras[i], (Boolean) v);
            else if (v instanceof String) bundle.putString((String) extras[i], (String) v);
            else bundle.putSerializable((String) extras[i], (Serializable) v);
        }
        return intent.putExtras(bundle);
    }

    /** Opens a screen the way the host does, then lets its first requests come back. */
    public static <T extends Activity> T open(Class<T> type, Object... extras) {
        T activity = Robolectric.buildActivity(type, intent(type, extras)).setup().get();
        idle(800);
        return activity;
    }

    /** Opens the screen that from last started, with the intent it built, as the host would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        until(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null, 10000);
        Intent i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), i.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, i).setup().get();
        idle(800);
        return activity;
    }

    /** The text a TextView of the screen shows. */
    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The text a TextView shows. */
    public static String text(android.view.View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    /** Drags the layout's content down past its header and lets go, as a pull to refresh. */
    public static void pull(android.view.ViewGroup layout) {
        idle(300);// the rows laid out, so the list knows it is at its top
        for (int[] touch : new int[][]{{0, 100}, {2, 300}, {2, 500}, {1, 500}}) {// down, move, move, up
            android.view.MotionEvent ev = android.view.MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0);
            layout.dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle(300);
    }

    /** Registers a new user on the stand-in server and logs in through LoginActivity; returns the mobile. */
    public static String login(String password) {
        server();
        String mobile = "139" + (10000000 + new java.util.Random().nextInt(89999999));
        final boolean[] answered = new boolean[1];
        new DefaultUserNet().register(mobile, password, password, new TextHttpResponseHandler() {
            public void onSuccess(int status, Header[] headers, String body) {
                answered[0] = true;
            }

            public void onFailure(int status, Header[] headers, String body, Throwable t) {
                answered[0] = true;
            }
        });
        for (int i = 0; i < 100 && !answered[0]; i++)
            idle(100);
        SharedKit.clearLogin(RuntimeEnvironment.getApplication());// the last user logs out first
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_usercode)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 100 && !SharedKit.isLogin(login); i++)
            idle(100);
        if (!SharedKit.isLogin(login))
            throw new AssertionError("login of " + mobile + " failed");
        return mobile;
    }
}
