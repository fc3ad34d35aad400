/*
 * Drives the Bookings screen against a TestServer. The server answers the available-rooms search
 * for one two-night stay, with Deluxe 2 free at 5000 and Standard 3 free at 3000, and it serves a
 * small PDF as invoice 1003. The tests fill in the dates, search, and type room counts into the
 * RecyclerView rows. They then press estimate or post and check the total field, the JSON sent to
 * bookings_info, the saved invoice file and the share chooser. searchAndType is the shared first
 * step, and the test's own bookings_info answer decides whether a download follows.
 */
package com.example.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.app.databinding.ActivityBookingsBinding;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BookingsTest {
    /**
     * Begins with a PDF header; the post test compares the saved invoice file with it byte for
     * byte.
     */
    private static final byte[] PDF = "%PDF-1.4 invoice 1003".getBytes(StandardCharsets.US_ASCII);
    private TestServer server;
    private Bookings bookings;
    private File invoice;

    @Before
    public void setUp() throws Exception {
        server = new TestServer()
                .answer("/app_api/get_available_rooms/2026-12-20__2026-12-22/", 200,
                        "{\"room_record\":{\"Deluxe\":2,\"Standard\":3},\"cat_with_rat\":{\"Deluxe\":5000,\"Standard\":3000}}")
                .answer("/app_api/generate-pdf/1003/", 200, PDF, "application/pdf");
        server.signIn();
        // The permissions are granted before the activity is built, so they are already held when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        bookings = Robolectric.buildActivity(Bookings.class).setup().get();
        // The file the post flow should write the invoice to, inside the app's external Downloads
        // folder.
        invoice = new File(bookings.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "downloaded_invoice.pdf");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void searchListsFreeRoomsAndEstimateSumsRateTimesRoundedCount() {
        // 2.6 is typed for Deluxe. The total of (3 × 5000 + 1 × 3000) × 2 nights = 36000 shows
        // that the count is rounded up to 3, not cut to 2.
        searchAndType("2.6", "1");
        assertEquals("Deluxe|2", row(0));
        assertEquals("Standard|3", row(1));
        bookings.findViewById(R.id.estimate_button).performClick();
        assertEquals("36000", text(R.id.grand_total_amt_ent));
    }

    @Test
    public void estimateAndPostCountRowsThatAreScrolledOutOfView() throws Exception {
        server.answer("/app_api/bookings_info/", 200, "{\"success\":false,\"message\":\"full\"}");
        searchAndType("", "");
        RecyclerView rooms = bookings.findViewById(R.id.recyclerViewR);
        // Shrinking the list to one row's height leaves a single row view, so scrolling makes the
        // Deluxe row's view get reused.
        rooms.getLayoutParams().height = rooms.getChildAt(0).getHeight();
        rooms.requestLayout();
        TestServer.waitUntil(() -> rooms.getChildCount() == 1);
        EditText deluxe = rooms.getChildAt(0).findViewById(R.id.editText);
        deluxe.requestFocus();
        deluxe.setText("2");
        // After the scroll the reused view shows Standard; the check that textView2 reads 3 free
        // rooms confirms that the typed 1 went to Standard.
        rooms.scrollToPosition(1);
        TestServer.waitUntil(() -> rooms.findViewHolderForAdapterPosition(0) == null);
        ((EditText) rooms.getChildAt(0).findViewById(R.id.editText)).setText("1");
        assertEquals("3", ((TextView) rooms.getChildAt(0).findViewById(R.id.textView2)).getText().toString());

        bookings.findViewById(R.id.estimate_button).performClick();
        // 26000 = (2 × 5000 + 1 × 3000) × 2 nights, which shows the Deluxe count typed before
        // scrolling was kept even though its view was reused.
        assertEquals("26000", text(R.id.grand_total_amt_ent));
        bookings.findViewById(R.id.post_button).performClick();
        TestServer.waitUntil(() -> server.count("POST /app_api/bookings_info/") == 1);
        JSONObject body = new JSONObject(server.lastBody("POST /app_api/bookings_info/"));
        // Each typed count is sent as a float, then *, the category and a bar, in list order.
        assertEquals("2.0*Deluxe|1.0*Standard|",
                body.getJSONObject("data").getJSONObject("bookings_info").getString("rooms_categories"));
    }

    @Test
    public void postSendsTheBookingThenSavesAndSharesTheInvoice() throws Exception {
        // The answer's message 1003 matches the generate-pdf path served in setUp.
        server.answer("/app_api/bookings_info/", 200, "{\"success\":true,\"message\":\"1003\"}");
        searchAndType("2", "");
        bookings.findViewById(R.id.estimate_button).performClick();
        set(R.id.name_ent, "Sara");
        set(R.id.no_of_persons_ent, "2");
        set(R.id.cash_ent, "1000");
        set(R.id.online_ent, "500");
        bookings.findViewById(R.id.post_button).performClick();
        // The test waits for the share chooser, so by then the invoice file should already be on
        // disk.
        TestServer.waitUntil(() -> shadowOf(bookings).peekNextStartedActivity() != null);

        JSONObject body = new JSONObject(server.lastBody("POST /app_api/bookings_info/?selected_db=default"));
        JSONObject info = body.getJSONObject("data").getJSONObject("bookings_info");
        // Standard was left empty, so only Deluxe is sent; 20000 = 2 × 5000 × 2 nights.
        assertEquals("2.0*Deluxe|", info.getString("rooms_categories"));
        assertEquals(20000, info.getInt("total_amount"));
        // amount_transaction is cash plus online: 1000 + 500 = 1500.
        assertEquals(1500, info.getInt("amount_transaction"));
        assertEquals("Sara", info.getString("name"));
        assertEquals("2026-12-20", info.getString("checkin_date"));
        assertEquals("2026-12-22", info.getString("checkout_date"));
        assertEquals("WALK-IN", info.getString("booking_type"));
        assertEquals("", info.getString("inv_no"));

        assertArrayEquals(PDF, Files.readAllBytes(invoice.toPath()));
        Intent chooser = shadowOf(bookings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.example.app.provider", uri.getAuthority());
        // The read grant lets the app chosen in the chooser open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void estimateWithoutDatesAndEstimateOrPostBeforeASearchGoOn() throws Exception {
        bookings.findViewById(R.id.estimate_button).performClick();
        // With no dates the estimate only shows a toast. Dates set without a search leave no rows,
        // so the estimate is 0, and the post still goes out with an empty rooms_categories.
        assertEquals("Pick the start and end dates", ShadowToast.getTextOfLatestToast());
        set(R.id.start_date_edit_text, "2026-12-20");
        set(R.id.end_date_edit_text, "2026-12-22");
        bookings.findViewById(R.id.estimate_button).performClick();
        assertEquals("0", text(R.id.grand_total_amt_ent));
        bookings.findViewById(R.id.post_button).performClick();
        TestServer.waitUntil(() -> server.count("POST /app_api/bookings_info/") == 1);
        JSONObject body = new JSONObject(server.lastBody("POST /app_api/bookings_info/"));
        assertEquals("", body.getJSONObject("data").getJSONObject("bookings_info").getString("rooms_categories"));
    }

    @Test
    public void postThatIsNotStoredDownloadsNothing() throws Exception {
        server.answer("/app_api/bookings_info/", 200, "{\"success\":false,\"message\":\"only 0 Deluxe rooms free\"}");
        searchAndType("2", "");
        bookings.findViewById(R.id.post_button).performClick();
        TestServer.waitUntil(() -> server.count("POST /app_api/bookings_info/") == 1);
        // Settling lets any follow-up work run before the checks that no invoice was fetched,
        // saved or shared.
        TestServer.settle();
        assertEquals(0, server.count("GET /app_api/generate-pdf/"));
        assertFalse(invoice.exists());
        assertNull(shadowOf(bookings).getNextStartedActivity());
    }

    @Test
    public void voucherLookupFillsTheForm() {
        server.answer("/app_api/get_bookings_info_with_inv/1003/", 200, "{\"bookings_info\":{\"inv_no\":1003,"
                + "\"total_amount\":15000,\"name\":\"Sara\",\"contact\":\"0300\",\"address\":\"Lahore\","
                + "\"cnic\":\"35202\",\"adults\":\"2\",\"kids\":\"1\",\"cash\":1000,\"online\":500,\"card\":250,"
                + "\"booking_type\":\"B & B BTC\",\"checkin_date\":\"2026-12-20\",\"checkout_date\":\"2026-12-22\"}}");
        set(R.id.voucherEditText, "1003");
        bookings.findViewById(R.id.search_voucher_btn).performClick();
        TestServer.waitUntil(() -> text(R.id.name_ent).equals("Sara"));
        assertEquals("15000", text(R.id.grand_total_amt_ent));
        assertEquals("0300|Lahore|35202|2|1", text(R.id.phone_ent) + "|" + text(R.id.adrs_ent) + "|"
                + text(R.id.cnic_ent) + "|" + text(R.id.no_of_persons_ent) + "|" + text(R.id.no_of_kids_ent));
        // The advance is the sum of the three payments: 1000 + 500 + 250 = 1750.
        assertEquals("1750", text(R.id.advance_ent));
        assertEquals("1000|500|250", text(R.id.cash_ent) + "|" + text(R.id.online_ent) + "|" + text(R.id.swipe_ent));
        assertEquals("B & B BTC", ((Spinner) bookings.findViewById(R.id.inv_type_spinner)).getSelectedItem());
        assertEquals("2026-12-20", text(R.id.start_date_edit_text));
        assertEquals("2026-12-22", text(R.id.end_date_edit_text));
    }

    @Test
    public void bindingInflatesTheRealLayout() {
        // Inflates the generated binding on its own, to check that its fields point at the views
        // with the same IDs.
        ActivityBookingsBinding binding = ActivityBookingsBinding.inflate(LayoutInflater.from(bookings));
        assertTrue(binding.getRoot() instanceof ScrollView);
        assertEquals("Post", binding.postButton.getText().toString());
        assertEquals(binding.getRoot().findViewById(R.id.voucher_lb), binding.voucherLb);
        assertEquals(binding.getRoot().findViewById(R.id.recyclerViewR), binding.recyclerViewR);
    }

    /** Searches the dates, then types the room counts for the two categories. */
    private void searchAndType(String deluxe, String standard) {
        set(R.id.start_date_edit_text, "2026-12-20");
        set(R.id.end_date_edit_text, "2026-12-22");
        bookings.findViewById(R.id.search_button).performClick();
        RecyclerView rooms = bookings.findViewById(R.id.recyclerViewR);
        // Waits for both rows, Deluxe first and then Standard; child indexes 0 and 1 assume that
        // both rows are on screen.
        TestServer.waitUntil(() -> rooms.getChildCount() == 2);
        ((EditText) rooms.getChildAt(0).findViewById(R.id.editText)).setText(deluxe);
        ((EditText) rooms.getChildAt(1).findViewById(R.id.editText)).setText(standard);
    }

    private String row(int position) {
        RecyclerView rooms = bookings.findViewById(R.id.recyclerViewR);
        // Reads a row as category|free count, for example Deluxe|2.
        return ((TextView) rooms.getChildAt(position).findViewById(R.id.textView1)).getText() + "|"
                + ((TextView) rooms.getChildAt(position).findViewById(R.id.textView2)).getText();
    }

    private void set(int id, String value) {
        ((EditText) bookings.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((TextView) bookings.findViewById(id)).getText().toString();
    }
}
