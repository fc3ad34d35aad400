/*
 * Drives the room service screen against a TestServer whose pending_sale_service path returns two
 * open invoices. Setup waits until both are listed in the upper table. Tests then select an
 * invoice into the lower table, clear it, complete it and check the JSON posted back; every call
 * goes to the same path. The static cells helper is shared with RestaurantTest for reading rows.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomServiceTest {
    /**
     * Each entry has an invoice number, a short descp shown in the queue as "R#  descp", and a
     * descp_full shown once the invoice is selected.
     */
    private static final String QUEUE = "{\"pending_service\":[{\"invoice_no\":\"11\",\"descp\":\"T1\","
            + "\"descp_full\":\"Tea x3\"},{\"invoice_no\":\"12\",\"descp\":\"T2\",\"descp_full\":\"Coffee x1\"}]}";
    private TestServer server;
    private RoomService roomService;
    private TableLayout queue;
    private TableLayout selected;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().answer("/app_api/pending_sale_service/", 200, QUEUE);
        server.signIn();
        roomService = Robolectric.buildActivity(RoomService.class).setup().get();
        queue = roomService.findViewById(R.id.topTableLayout);
        selected = roomService.findViewById(R.id.selectedItemTableLayout);
        TestServer.waitUntil(() -> queue.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void listsTheOpenServicesOfTheUser() throws Exception {
        // The queue has no header row, so row 0 is the first invoice.
        assertEquals("11|R#  T1", cells(queue, 0));
        assertEquals("12|R#  T2", cells(queue, 1));
        JSONObject request = new JSONObject(server.lastBody("POST /app_api/pending_sale_service/"));
        assertEquals(7, request.getJSONObject("data").getInt("user"));
        assertEquals("default", request.getString("db_name"));
    }

    @Test
    public void completeMarksTheSelectedInvoiceDoneAndReloads() throws Exception {
        // Selecting invoice 12 adds a header row and its full description; refresh then empties
        // the selection.
        queue.getChildAt(1).performClick();
        assertEquals("Inv #|Description", cells(selected, 0));
        assertEquals("12|Coffee x1", cells(selected, 1));
        roomService.findViewById(R.id.refreshButton).performClick();
        assertEquals(0, selected.getChildCount());

        queue.getChildAt(0).performClick();
        // The next answer lists only invoice 12, so the reload after completing 11 shrinks the
        // queue to one row.
        server.answer("/app_api/pending_sale_service/", 200, "{\"pending_service\":[{\"invoice_no\":\"12\","
                + "\"descp\":\"T2\",\"descp_full\":\"Coffee x1\"}]}");
        roomService.findViewById(R.id.completeButton).performClick();
        TestServer.waitUntil(() -> queue.getChildCount() == 1);
        assertEquals("12|R#  T2", cells(queue, 0));
        // The three POSTs are the initial load, the completion and the reload that follows it.
        assertEquals(3, server.count("POST /app_api/pending_sale_service/"));

        JSONObject done = null;
        // The completion is the only request carrying inv_status; its JSON starts at the first
        // brace, after "METHOD path ".
        for (String request : server.requests) {
            if (request.contains("\"inv_status\"")) {
                done = new JSONObject(request.substring(request.indexOf('{')));
            }
        }
        JSONObject entry = done.getJSONObject("data").getJSONArray("pending_service").getJSONObject(0);
        assertEquals("11", entry.getString("invoice_no"));
        // end_time must begin with today's ISO date, for example "2024-05-01" followed by a time.
        assertTrue(entry.getString("end_time").startsWith(LocalDate.now().toString()));
        assertEquals(1, entry.getInt("inv_status"));
        assertEquals("default", done.getString("db_name"));
    }

    @Test
    public void completeAnsweredWithoutABodyStillReloads() {
        queue.getChildAt(0).performClick();
        // A 201 with an empty body must still lead to the reload, which the third POST shows.
        server.answer("/app_api/pending_sale_service/", 201, "");
        roomService.findViewById(R.id.completeButton).performClick();
        TestServer.waitUntil(() -> server.count("POST /app_api/pending_sale_service/") == 3);
    }

    @Test
    public void completeWithNothingSelectedSaysTheTableIsEmpty() {
        // With nothing selected, only a toast appears and no POST is sent beyond the initial load.
        roomService.findViewById(R.id.completeButton).performClick();
        assertEquals("Table is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.count("POST /app_api/pending_sale_service/"));
    }

    /** The texts of a table row's cells, joined by "|". */
    static String cells(TableLayout table, int row) {
        // The row must be a TableRow whose children are all TextViews; a missing row or another
        // child type throws instead of returning text.
        TableRow tableRow = (TableRow) table.getChildAt(row);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < tableRow.getChildCount(); i++) {
            text.append(i == 0 ? "" : "|").append(((TextView) tableRow.getChildAt(i)).getText());
        }
        return text.toString();
    }
}
