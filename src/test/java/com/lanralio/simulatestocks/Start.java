/*
 * Launches the app as a launcher would: it starts StubServer, asks the package manager for the
 * package's launch Intent and opens that activity. For 30 rounds it then opens each activity the
 * current top one starts, building a stack. Afterwards it draws each activity's decor view into a
 * PNG under target, top first, and prints the texts of the visible TextViews in each.
 */
package com.lanralio.simulatestocks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the app the way a launcher does (the manifest's MAIN/LAUNCHER activity), follows the
 * activities it starts, lets the main looper run, then writes target/screen.png and prints the visible texts.
 * Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start {

    @Test
    public void start() throws Exception {
        stubserver.StubServer.ensureStarted(); // the app's servers, stood in for (stubs/server)
        Context context = RuntimeEnvironment.getApplication();
        // The package manager hands out the same Intent a launcher gets, so the manifest decides
        // which activity opens first.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names no MAIN/LAUNCHER activity", launch);
        java.util.List<Activity> stack = new java.util.ArrayList<Activity>();
        stack.add(open(launch));
        // Each round runs 100 ms of looper time, then sleeps 100 ms of real time so network
        // threads can answer; that is about 3 seconds in all.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            Intent next;
            // Follows only the top activity's started Intents, and each opened one becomes the new
            // top. An Intent with no component, an implicit one, ends this round's drain and is
            // dropped.
            while ((next = shadowOf(stack.get(stack.size() - 1)).getNextStartedActivity()) != null
                    && next.getComponent() != null)
                stack.add(open(next));
        }
        // The top activity is target/screen.png; each one under it, target/screen-<depth>.png.
        for (int depth = 0; depth < stack.size(); depth++) {
            Activity activity = stack.get(stack.size() - 1 - depth);
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor's laid-out size under the configured qualifiers, 360x640
            // dp at hdpi; drawing real pixels relies on the NATIVE graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(depth == 0 ? "target/screen.png" : "target/screen-" + depth + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println((depth == 0 ? "Top activity: " : "Under it: ") + activity.getClass().getName()
                    + ", screenshot: " + png.getAbsolutePath());
            System.out.println("Texts on screen:");
            printTexts(decor);
        }
    }

    private static Activity open(Intent intent) {
        // Started Intents here name their target class, which Class.forName loads by that name.
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type = null;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // fail throws, so a null type never reaches buildActivity.
            fail("The launcher activity " + name + " is not in the build yet");
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A view that is not shown, because it or an ancestor is hidden, is skipped with its whole
        // subtree.
        if (!view.isShown())
            return;
        // Prints depth-first in child order, indented by two spaces, and skips empty texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
