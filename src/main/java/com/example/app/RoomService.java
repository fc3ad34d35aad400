/*
 * Shows the pending room-service orders fetched for the stored user, lets the user pick one into a
 * detail table, and posts a completion record for the picked order to the server. onCreate reads
 * the server address and database name from MainActivity's static fields and the user id from
 * preferences, then starts a fetch. The fetch's JSON array is flattened by processData into the
 * data list and drawn by populateTopTable. Clicking a top row replaces the detail table with a
 * header plus that order's invoice number and full description. The complete button reads that
 * invoice number back out of the detail table, sends it through PostDataTask and, on any reply,
 * fetches and redraws the list again.
 */
package com.example.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomService extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity; each onCreate overwrites it from
     * preferences before the first fetch uses it.
     */
    private static int userId;
    private static final String TAG="RoomService";
    private TableLayout topTableLayout;
    private String serverURL;
    private String dbName;

    /**
     * Each inner list holds exactly three strings in a fixed order: full description, invoice
     * number, short description. populateTopTable reads them back by index 0, 1 and 2, so both
     * methods must change together.
     */
    private List<List<String>> data=new ArrayList<>();


    /**
     * Holds either nothing or a header row followed by the rows for the picked order;
     * taskCompleteMark depends on that layout.
     */
    private TableLayout selectedItemTableLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_service);
        topTableLayout = findViewById(R.id.topTableLayout);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Access serverURL and dbName from MainActivity, userId from SharedPreferences
        serverURL = MainActivity.serverURL;
        dbName=MainActivity.dbName;
        // Falls back to 0 when no user id has been stored, and that 0 is then passed to the fetch.
        userId = sharedPreferences.getInt("userId", 0);
        getOnlineServiceData();
        selectedItemTableLayout = findViewById(R.id.selectedItemTableLayout);
        Button button=findViewById(R.id.refreshButton);

        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clearSelectedItemTable();
            }
        });

        Button completeButton=findViewById(R.id.completeButton);

        completeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                taskCompleteMark();
            }
        });
    }

    private void getOnlineServiceData() {
        // The task is given the top table and the user id; its listener delivers the parsed JSON
        // array that drives both processData and populateTopTable.
        FetchDataTask fetchDataTask = new FetchDataTask(topTableLayout, userId);
        fetchDataTask.setOnDataFetchedListener(new FetchDataTask.OnDataFetchedListener() {
            @Override
            public void onDataFetched(JSONArray jsonArray) {
                // A null array leaves the data list and the top table exactly as they were, so a
                // failed fetch keeps the last list on screen.
                if (jsonArray != null) {
                    processData(jsonArray);
                    populateTopTable();
                }
            }
        });
        fetchDataTask.execute();
    }
    private void processData(JSONArray jsonArray) {
        // Clearing first keeps a refetch after completion from appending the same orders twice.
        data.clear(); // Clear previous data
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // getString throws when a key is missing, and the catch below then skips the whole
                // entry. An array of five objects with one lacking "descp_full" yields four rows.
                String invoiceNumber = jsonArray.getJSONObject(i).getString("invoice_no");
                String description = jsonArray.getJSONObject(i).getString("descp");
                String description_full = jsonArray.getJSONObject(i).getString("descp_full");


                List<String> row = new ArrayList<>();
                row.add(description_full);
                row.add(invoiceNumber);
                row.add(description);
                data.add(row); // Store the row data in the list
            } catch (Exception e) {
                e.printStackTrace(); // Print the exception stack trace
            }
        }
    }

    private void populateTopTable() {
        // Rows are rebuilt from scratch on every fetch, so old row views and their click listeners
        // are discarded.
        topTableLayout.removeAllViews();

        for (List<String> rowData : data) {
            String full_description=rowData.get(0);
            String invoiceNumber = rowData.get(1);
            String description = rowData.get(2);

            TableRow row = new TableRow(this);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            // setMargins and setPadding take raw pixels, while setTextSize below is given in
            // scaled pixels, so spacing and text scale differently across screen densities.
            layoutParams.setMargins(0, 8, 0, 8);
            // Convert hexadecimal color code to integer
            int color = Color.parseColor("#12a1b6");

            TextView invoiceNumberTextView = new TextView(this);
            invoiceNumberTextView.setText(invoiceNumber);
            invoiceNumberTextView.setTextColor(color);
            invoiceNumberTextView.setPadding(16, 12, 16, 12);

            invoiceNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

            row.addView(invoiceNumberTextView, layoutParams);

            // Set click listener for the clicked row
            row.setOnClickListener(new View.OnClickListener() {
                // The listener captures this row's own invoice number and full description, so a
                // later rebuild of the data list does not change what an existing row shows.
                @Override
                public void onClick(View v) {
                    // Clear previous selected items
                    selectedItemTableLayout.removeAllViews();
                    // Display selected invoice number and description in the second table
                    displaySelectedItem(invoiceNumber, full_description);
                }
            });

            TextView descriptionTextView = new TextView(this);
            // The short description is shown with an "R#  " prefix, while the detail table later
            // shows the full description instead.
            descriptionTextView.setText("R#  "+description);
            descriptionTextView.setTextColor(Color.WHITE); // Set text color to white
            descriptionTextView.setPadding(16, 12, 16, 12);
            descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            descriptionTextView.setTypeface(null, Typeface.BOLD);
            descriptionTextView.setLayoutParams(new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
            descriptionTextView.setBackgroundResource(R.drawable.table_row_background);

            row.addView(descriptionTextView, layoutParams);

            topTableLayout.addView(row);
        }
    }

    /**
     * Empties the detail table, header included, so taskCompleteMark will show the empty-table
     * toast until another row is picked.
     */
    private void clearSelectedItemTable() {
        selectedItemTableLayout.removeAllViews();
    }

    private void displaySelectedItem(String invoiceNumber, String description) {
        // Check if it's the first row being added, if so, add headers first
        if (selectedItemTableLayout.getChildCount() == 0) {
            addHeaderRow();
        }

        TableRow row = new TableRow(this);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        // The row is added with a width that fills the table; each cell's width comes from its
        // equal weight of 1, so the two columns split the row evenly.
        layoutParams.setMargins(0, 8, 0, 8);

        TextView invoiceNumberTextView = new TextView(this);
        invoiceNumberTextView.setText(invoiceNumber);
        invoiceNumberTextView.setTextColor(Color.WHITE); // Set text color to white
        invoiceNumberTextView.setPadding(16, 12, 16, 12);
        invoiceNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        invoiceNumberTextView.setTypeface(null, Typeface.BOLD);
        invoiceNumberTextView.setLayoutParams(new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        invoiceNumberTextView.setBackgroundResource(R.drawable.table_row_background);

        row.addView(invoiceNumberTextView);

        TextView descriptionTextView = new TextView(this);
        descriptionTextView.setText(description);
        descriptionTextView.setTextColor(Color.WHITE); // Set text color to white
        descriptionTextView.setPadding(16, 12, 16, 12);
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        descriptionTextView.setTypeface(null, Typeface.BOLD);
        descriptionTextView.setLayoutParams(new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        descriptionTextView.setBackgroundResource(R.drawable.table_row_background);

        row.addView(descriptionTextView);

        // Because the header is added only when the table was empty, a header and a data row
        // always go in together. The top-row click path empties the table first, so it holds
        // exactly two children afterwards.
        selectedItemTableLayout.addView(row, layoutParams);
    }

    /**
     * Builds the teal header row with the same weighted two-column layout as the data rows, so the
     * headings line up over the invoice and description cells.
     */
    private void addHeaderRow() {
        TableRow headerRow = new TableRow(this);
        TableRow.LayoutParams headerLayoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);



        // Set background color for the header row
        // Convert hexadecimal color code to integer
        int color = Color.parseColor("#12a1b6");
        headerRow.setBackgroundColor(color);

        // Add header text for the "Inv #" column
        TextView invHeader = new TextView(this);
        invHeader.setText("Inv #");
        invHeader.setTextColor(Color.WHITE); // Set text color to white
        invHeader.setPadding(16, 12, 16, 12);
        invHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        invHeader.setTypeface(null, Typeface.BOLD);
        invHeader.setLayoutParams(new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        headerRow.addView(invHeader);

        // Add header text for the "Description" column
        TextView descriptionHeader = new TextView(this);
        descriptionHeader.setText("Description");
        descriptionHeader.setTextColor(Color.WHITE); // Set text color to white
        descriptionHeader.setPadding(16, 12, 16, 12);
        descriptionHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        descriptionHeader.setTypeface(null, Typeface.BOLD);
        descriptionHeader.setLayoutParams(new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        headerRow.addView(descriptionHeader);

        // Add the header row to the table
        selectedItemTableLayout.addView(headerRow, headerLayoutParams);
    }

    private void taskCompleteMark() {
        // A non-zero child count means at least a header and one data row, since
        // displaySelectedItem adds them together. Index 1 is therefore the first data row, and
        // only its invoice number is posted.
        if (selectedItemTableLayout.getChildCount() > 0) {
            // Get the TableRow from the table at position 1
            TableRow tableRow = (TableRow) selectedItemTableLayout.getChildAt(1);
            // Assuming the first cell of the TableRow contains the invoice number
            if (tableRow.getChildCount() > 0) {
                View invoiceNumberCell = tableRow.getChildAt(0); // Assuming invoice number is in the first cell
                // The first cell of a data row is the invoice TextView from displaySelectedItem;
                // if it were anything else, nothing would be sent and no message would be shown.
                if (invoiceNumberCell instanceof TextView) {
                    // Get the invoice number
                    String invoiceNumber = ((TextView) invoiceNumberCell).getText().toString();
                    // Create JSON object for post body data
                    JSONObject postData = createPostData(invoiceNumber);
                    // Perform POST request
                    new PostDataTask().execute(postData.toString());
                }
            }

        } else {
            // Table is empty, show toast message
            Toast.makeText(this, "Table is empty", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Wraps one invoice in the body the pending_sale_service endpoint receives:
     * data.pending_service holds a single object with invoice_no, end_time and inv_status 1,
     * data.old_pending_service is an empty array, plus an empty deleted_val object, shops_id 1 and
     * db_name.
     */
    private JSONObject createPostData(String invoiceNumber) {
        JSONObject postData = new JSONObject();
        try {
            // Create JSON object for pending_service
            JSONArray pendingServiceArray = new JSONArray();
            JSONObject pendingServiceObject = new JSONObject();
            pendingServiceObject.put("invoice_no", invoiceNumber);
            // The time the service is marked complete.
            String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            pendingServiceObject.put("end_time", endTime);
            pendingServiceObject.put("inv_status", 1);
            pendingServiceArray.put(pendingServiceObject);

            // Create JSON object for data
            JSONObject dataObject = new JSONObject();
            dataObject.put("pending_service", pendingServiceArray);
            dataObject.put("old_pending_service", new JSONArray()); // Empty array
            postData.put("data", dataObject);
            postData.put("deleted_val", new JSONObject());
            // The shop id is a constant 1 here rather than a value read from settings.
            postData.put("shops_id", 1); // Shop ID
            postData.put("db_name", dbName); // Database name

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned even when a put failed, so the body may lack the later keys; the caller sends
        // it regardless.
        return postData;
    }

    /**
     * Being an inner class, the task reads the activity's serverURL and dbName and can call
     * getOnlineServiceData on it once the post finishes.
     */
    private class PostDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String jsonString = params[0];
            // serverURL holds only a host (and optional port), so the scheme and path are added
            // here.
            String endpoint = "https://"+serverURL+"/app_api/pending_sale_service/";
            String response = null;
            try {
                URL url = new URL(endpoint);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                // The JSON text is written as UTF-8 bytes, matching the declared content type, so
                // non-ASCII invoice text survives the upload.
                os.write(jsonString.getBytes(StandardCharsets.UTF_8));
                os.flush();
                // getResponseCode completes the request and blocks until the status line arrives;
                // this runs on the background thread, never on the UI thread.
                int responseCode = conn.getResponseCode();
                // Any status other than 200 reads the error stream, so an error body still counts
                // as a non-null response. Without a body there is no error stream and the response
                // is empty.
                InputStream is = responseCode == HttpURLConnection.HTTP_OK ?
                        conn.getInputStream() : conn.getErrorStream();
                StringBuilder result = new StringBuilder();
                if (is != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    // readLine drops line breaks, so a multi-line body is joined into one string
                    // with no separators.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    is.close();
                }
                os.close();
                // Only an IOException leaves response null; a reply with no readable body still
                // gives an empty string.
                response = result.toString();
            } catch (IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                // Any non-null reply, even an error status, triggers a refetch, so the top list is
                // reloaded whether or not the server accepted the completion.
                getOnlineServiceData();
                Log.d(TAG, "Response: " + response);
            } else {
                Log.e(TAG, "Error: No response from server");
            }
        }
    }

}
