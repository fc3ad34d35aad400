/*
 * run seeds the preferences, builds the login activity, waits for its staff fetch and then logs in
 * when asked. press clicks a view and follows any activity the click started. find locates a
 * button by its visible text. Every screen reached passes through show, which writes a PNG and
 * prints the texts on it. The activity that press returns is the one the next step acts on.
 */
package com.example.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host for a try-out, not a test (mvn test leaves it out): stores the server given with
 * -Dserver (and -Ddb) as the app's setting, starts the launcher activity as Android would, waits for
 * its staff fetch, and writes each screen it shows to target/screens/ with the texts on it. With
 * -Duser and -Dpassword it types them into the login screen and presses the button, and with
 * -Dopen (a main-screen button's word) it presses that button too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Without -Dserver or -Ddb, the setting falls back to a local default server and the
        // database name default; commit writes at once, so the activity already sees both in
        // onCreate.
        prefs.edit().putString("serverURL", System.getProperty("server", "127.0.0.1:8443"))
                .putString("dbName", System.getProperty("db", "default")).commit();
        // The package manager's launch intent is passed to LoginActivity, so the screen starts
        // with the intent Android would give it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Login is only tried once a userAccess entry is stored, which happens after the staff
        // list has arrived.
        TestServer.waitUntil(() -> prefs.contains("userAccess"));
        System.out.println("Staff list fetched from " + prefs.getString("serverURL", null));
        show(activity);

        if (System.getProperty("user") != null) {
            ((EditText) activity.findViewById(R.id.editTextEmail)).setText(System.getProperty("user"));
            ((EditText) activity.findViewById(R.id.editTextPassword)).setText(System.getProperty("password"));
            activity = press(activity, activity.findViewById(R.id.cirLoginButton));
            String open = System.getProperty("open");
            // The -Dopen button is looked up only if the login click led to MainActivity; after a
            // failed login press returns the login screen and nothing more is pressed.
            if (open != null && activity instanceof MainActivity) {
                activity = press(activity, find(activity.getWindow().getDecorView(), open));
            }
        }
    }

    /** Clicks the view, then starts and shows the activity that the click asked for, if any. */
    private static Activity press(Activity activity, View view) throws Exception {
        view.performClick();
        TestServer.waitUntil(() -> true);
        // getNextStartedActivity removes the intent from the queue, so a later press sees only
        // what its own click started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            show(activity);
            return activity;
        }
        Class<? extends Activity> screen =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(screen, next).setup().get();
        // The two-second sleep gives the new screen's background requests time to answer before it
        // is drawn.
        Thread.sleep(2000);
        TestServer.waitUntil(() -> true);
        show(started);
        return started;
    }

    /**
     * Depth-first search that returns the first TextView, buttons included, whose text equals the
     * word exactly, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named by the activity's simple class name, so showing the same screen twice
        // overwrites its earlier picture.
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden text views are skipped; buttons are TextViews too, so their labels print
        // alongside labels and fields.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field prints its hint in square brackets instead; a view with neither text
            // nor hint prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + text.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
