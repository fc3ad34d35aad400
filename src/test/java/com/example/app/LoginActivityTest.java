/*
 * Runs LoginActivity against a TestServer whose get_saleman answer is STAFF: one user with
 * password s3cret and id 4, plus an access map. start saves the server in MyPrefs and waits until
 * the staff request reaches the server. startWithStaffFetched also waits until userAccess is
 * stored. logIn types the credentials and clicks the button, and the tests then check the started
 * activity, the toast and the saved user.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {
    /**
     * saleman_rec is a list of maps from user name to that user's pass, id and name; access is
     * stored as JSON text under userAccess.
     */
    private static final String STAFF = "{\"saleman_rec\":[{\"sara\":{\"pass\":\"s3cret\",\"id\":4,"
            + "\"name\":\"Sara\"}}],\"access\":{\"bookings\":1}}";
    private TestServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void startsWithTheThemeAndItsLayout() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.findViewById(R.id.editTextEmail) instanceof EditText);
        assertTrue(activity.findViewById(R.id.editTextPassword) instanceof EditText);
        assertTrue(activity.findViewById(R.id.cirLoginButton) instanceof Button);
    }

    @Test
    public void rightCredentialsSaveTheUserAndOpenTheMainScreen() {
        server.answer("/app_api/get_saleman/", 200, STAFF);
        LoginActivity activity = startWithStaffFetched();
        logIn(activity, "sara", "s3cret");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A match stores the id, the name and the access map as raw JSON text in MyPrefs.
        assertEquals(4, prefs.getInt("userId", 0));
        assertEquals("Sara", prefs.getString("userName", null));
        assertEquals("{\"bookings\":1}", prefs.getString("userAccess", null));
        // The staff list is the first request sent: a GET with the database as selected_db,
        // recorded with a trailing space.
        assertEquals("GET /app_api/get_saleman/?selected_db=default ", server.requests.get(0));
    }

    @Test
    public void wrongPasswordOrNoStaffListKeepsTheLoginScreen() {
        server.answer("/app_api/get_saleman/", 200, STAFF);
        LoginActivity activity = startWithStaffFetched();
        logIn(activity, "sara", "wrong");
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The prefs are cleared, so the userAccess from the first fetch is gone. With the 500
        // answer no list is stored, and the right password still fails with the fetch message.
        server.answer("/app_api/get_saleman/", 500, "{}");
        prefs.edit().clear().commit();
        // start only waits for the request to reach the server, not for userAccess, which the
        // failed fetch never stores.
        activity = start();
        logIn(activity, "sara", "s3cret");
        assertEquals("Unable to fetch user credentials. Please try again later.",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstStartDialogSavesTheServerAndFetchesTheStaffFromIt() {
        server.answer("/app_api/get_saleman/", 200, STAFF);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No server is saved yet, so the first start shows a dialog; its first field takes the
        // server and its second the database name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = editTexts(dialog.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText(server.host());
        fields.get(1).setText("default");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestServer.waitUntil(() -> prefs.contains("userAccess"));
        assertEquals(server.host(), prefs.getString("serverURL", null));
        assertEquals("default", prefs.getString("dbName", null));
        // Confirming the dialog saves both values and sends one staff request to the new server
        // with that database.
        assertEquals(1, server.count("GET /app_api/get_saleman/?selected_db=default"));
        logIn(activity, "sara", "s3cret");
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the screen with the server saved, and waits until its staff fetch reached it. */
    private LoginActivity start() {
        prefs.edit().putString("serverURL", server.host()).putString("dbName", "default").commit();
        int before = server.requests.size();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Comparing with the count taken before the build keeps the wait correct when earlier
        // requests are already recorded.
        TestServer.waitUntil(() -> server.requests.size() > before);
        return activity;
    }

    private LoginActivity startWithStaffFetched() {
        LoginActivity activity = start();
        TestServer.waitUntil(() -> prefs.contains("userAccess"));
        return activity;
    }

    private static void logIn(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText(user);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        activity.findViewById(R.id.cirLoginButton).performClick();
    }

    /**
     * Collects EditTexts depth-first in child order, so index 0 is the first field in the dialog's
     * layout; the list passed in is filled and returned.
     */
    private static List<EditText> editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
