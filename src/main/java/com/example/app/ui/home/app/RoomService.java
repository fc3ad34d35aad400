package com.example.app.ui.home.app;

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

import com.example.app.FetchDataTask;
import com.example.app.MainActivity;
import com.example.app.R;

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

/**
 * Screen that lists pending room services for the stored user, shows one chosen service below the
 * list, and posts a completion for it to the server.
 */
public class RoomService extends AppCompatActivity {

    private TableLayout topTableLayout;
    private TableLayout selectedItemTableLayout;
    private List<List<String>> data;
    private String serverURL;
    private static final String TAG = "RoomService";
    /**
     * Static, so every instance of this screen shares the last user id read in onCreate.
     */
    private static int userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_service);
        data = new ArrayList<>();
        //get topTableLayout
        topTableLayout = findViewById(R.id.topTableLayout);

        //get userId for fetchDataTask
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        serverURL = MainActivity.serverURL;

        // Falls back to 0 when no id was stored, and that 0 is passed on to FetchDataTask
        // unchanged.
        userId = sharedPreferences.getInt("userId", 0); //default value

        //call function to get Service data
        getOnlineServiceData();

        //implement functionality on selectedItemTableLayout
        selectedItemTableLayout = findViewById(R.id.selectedItemTableLayout);

        //refresh button to clear selectedItems from selectedItemTableLayout
        Button refresh = findViewById(R.id.refreshButton);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelectedItemTable();
            }
        });

        //complete task button
        Button completeTask = findViewById(R.id.completeButton);
        completeTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskCompleteMark();
            }
        });
    }

    private void getOnlineServiceData(){
        // The task is given topTableLayout and the id; its result only reaches this screen through
        // the listener set next.
        FetchDataTask fetchDataTask = new FetchDataTask(topTableLayout, userId);
        fetchDataTask.setOnDataFetchedListener(new FetchDataTask.OnDataFetchedListener() {
            @Override
            public void onDataFetched(JSONArray jsonArray) {
                //update UI
                if(jsonArray != null){
                    processData(jsonArray);
                    populateTopTable();
                }
            }
        });
        fetchDataTask.execute();
    }

    //process retrieved data
    private void processData(JSONArray jsonArray) {

        // Each fetch replaces the list rather than appending, so repeated refreshes never
        // duplicate rows.
        data.clear();

        for (int i = 0; i < jsonArray.length(); i++) {
            // A row missing any of the three keys is logged and skipped, so the list can be
            // shorter than the array.
            try {
                String invoiceNo = jsonArray.getJSONObject(i).getString("invoice_no");
                String tableId = jsonArray.getJSONObject(i).getString("descp");
                String service = jsonArray.getJSONObject(i).getString("descp_full");
                //add data to list
                List<String> rowData = new ArrayList<>();
                // Order matters: populateTopTable reads index 0 as the service text, 1 as the
                // invoice and 2 as the table id.
                rowData.add(service);
                rowData.add(invoiceNo);
                rowData.add(tableId);
                //add row to data
                data.add(rowData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void populateTopTable(){
        // The table is rebuilt from the data list each time, so old rows and their click handlers
        // are dropped.
        topTableLayout.removeAllViews();
        for (List<String> rowData : data) {
            String service = rowData.get(0);
            String invoiceNo = rowData.get(1);
            String tableId = rowData.get(2);

            // Create a new TableRow
            TableRow tableRow = new TableRow(this);
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 8);

            int color = Color.parseColor("#12a1b6");

            // Create TextViews for each cell with different color and padding
            TextView invoiceNoText = new TextView(this);
            invoiceNoText.setText(invoiceNo);
            invoiceNoText.setTextColor(color);
            invoiceNoText.setPadding(16, 12, 16, 12);
            invoiceNoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tableRow.addView(invoiceNoText, params);

            // Clicking the row shows it in the selected item table
            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handle row click
                    selectedItemTableLayout.removeAllViews();
                    displaySelectedItem(invoiceNo, service);
                }
            });

            // Create a TextView for the tableId
            TextView tableIdText = new TextView(this);
            tableIdText.setText("R#  " + tableId);
            tableIdText.setTextColor(Color.WHITE);
            tableIdText.setPadding(16, 12, 16, 12);
            tableIdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tableIdText.setTypeface(null, Typeface.BOLD);
            //to keep textView right side of the tableRow
            TableRow.LayoutParams textViewParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            tableIdText.setLayoutParams(textViewParams);

            tableIdText.setBackgroundResource(R.drawable.table_row_background);

            // Add the TextView to the TableRow
            tableRow.addView(tableIdText, params);

            // Add the TableRow to the TableLayout
            topTableLayout.addView(tableRow);
        }
    }

    //empty the table layout
    private void clearSelectedItemTable() {
        // Clear the selected item table layout
        selectedItemTableLayout.removeAllViews();
    }

    //selectedItemTableLayout settings...
    private void displaySelectedItem(String invoiceNo, String service) {
        // Check if the table already has rows
        if (selectedItemTableLayout.getChildCount() == 0) {
            // If the table is empty, add a header row
            addHeaderRow();
        }

        // Create a new TableRow
        TableRow tableRow = new TableRow(this);
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 8, 0, 8);

        // Create a TextView for the invoiceNo
        TextView invoiceTextView = new TextView(this);
        invoiceTextView.setText(invoiceNo);
        invoiceTextView.setTextColor(Color.WHITE);
        invoiceTextView.setPadding(16, 12, 16, 12);
        invoiceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        invoiceTextView.setTypeface(null, Typeface.BOLD);

        // Use TableRow layout parameters to set it to the right side of the TableRow
        TableRow.LayoutParams textViewParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        invoiceTextView.setLayoutParams(textViewParams);

        //set background Resource
        invoiceTextView.setBackgroundResource(R.drawable.table_row_background);

        // Add the TextView to the TableRow
        tableRow.addView(invoiceTextView);

        // Create a TextView for the service
        TextView serviceTextView = new TextView(this);
        serviceTextView.setText(service);
        serviceTextView.setTextColor(Color.WHITE);
        serviceTextView.setPadding(16, 12, 16, 12);
        serviceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        serviceTextView.setTypeface(null, Typeface.BOLD);

        // Use TableRow layout parameters to set it to the right side of the TableRow
        TableRow.LayoutParams serviceTextViewParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        serviceTextView.setLayoutParams(serviceTextViewParams);

        serviceTextView.setBackgroundResource(R.drawable.table_row_background);

        // Add the service TextView to the TableRow at the right side
        tableRow.addView(serviceTextView);

        // Add the TableRow to the TableLayout
        selectedItemTableLayout.addView(tableRow, params);
    }

    // Add a header row to the table
    private void addHeaderRow() {
        // Create a new TableRow for the header
        TableRow headerRow = new TableRow(this);
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

        // Set header background color
        headerRow.setBackgroundColor(Color.parseColor("#12a1b6"));

        // Create TextViews for the header cells
        TextView headerInvoice = new TextView(this);
        headerInvoice.setText("Inv #"); // Header text for invoice
        headerInvoice.setTextColor(Color.WHITE);
        headerInvoice.setPadding(16, 12, 16, 12);
        headerInvoice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        headerInvoice.setTypeface(null, Typeface.BOLD);
        // Set layout parameters to make the TextView occupy the entire row
        TableRow.LayoutParams invoiceParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        headerInvoice.setLayoutParams(invoiceParams);
        headerRow.addView(headerInvoice);

        TextView headerService = new TextView(this);
        headerService.setText("Description"); // Header text for the service
        headerService.setTextColor(Color.WHITE);
        headerService.setPadding(16, 12, 16, 12);
        headerService.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        headerService.setTypeface(null, Typeface.BOLD);
        // Set layout parameters to make the TextView occupy the entire row
        TableRow.LayoutParams serviceParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        headerService.setLayoutParams(serviceParams);
        headerRow.addView(headerService);

        // Add the header row to the TableLayout
        selectedItemTableLayout.addView(headerRow, params);
    }

    //completeMark task
    private void taskCompleteMark() {
        // Check if the TableLayout has at least one row
        if (selectedItemTableLayout.getChildCount() > 0) {
            // Get the first row after the header
            TableRow firstRow = (TableRow) selectedItemTableLayout.getChildAt(1);

            // Check if the first row has at least one cell
            if (firstRow.getChildCount() > 0) {
                // Get the first cell (invoiceNo) from the first row
                View firstCellView = firstRow.getChildAt(0);

                // Only a TextView cell yields an invoice; any other view sends nothing and shows
                // no message.
                if (firstCellView instanceof TextView) {
                    TextView invoiceNoView = (TextView) firstCellView;
                    String invoiceNo = invoiceNoView.getText().toString();

                    // Create JSON object using invoiceNo
                    JSONObject data = createPostData(invoiceNo);

                    // Perform the post request
                    new PostDataTask().execute(data.toString());
                }
            }
        } else {
            // Table is empty, display a Toast message
            Toast.makeText(this, "Table is empty", Toast.LENGTH_SHORT).show();
        }
    }

    //serviceEndTime
    private JSONObject createPostData(String invoiceNo){
        JSONObject data = new JSONObject();
        JSONArray pendingServiceArray = new JSONArray();
        try {
            JSONObject pendingServiceObject = new JSONObject();
            pendingServiceObject.put("invoice_no", invoiceNo);
            // The time the service is marked complete.
            pendingServiceObject.put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
            // inv_status 1 is the value this screen sends to mark the service complete.
            pendingServiceObject.put("inv_status", 1);
            pendingServiceArray.put(pendingServiceObject);

            JSONObject dataObject = new JSONObject();
            dataObject.put("pending_service", pendingServiceArray);
            dataObject.put("old_pending_service", new JSONArray());

            data.put("data", dataObject);
            data.put("deleted_val", new JSONObject());
            data.put("shops_id", 1);
            data.put("db_name", "default");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Sends the JSON body built by createPostData off the main thread and reloads the list once
     * any response body is read.
     */
    private class PostDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // serverURL is MainActivity.serverURL as read in onCreate, put after the https prefix
            // without checks.
            String urlString = "https://" + serverURL + "/app_api/pending_sale_service/";

            try {
                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");

                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                // The body is written as UTF-8 bytes, in line with the JSON content type set
                // above.
                os.write(params[0].getBytes(StandardCharsets.UTF_8));
                os.flush();

                // Check the response code
                int responseCode = urlConnection.getResponseCode();
                InputStream responseStream;
                // Any status other than 200 reads the error stream, so a failed request still
                // returns a body and counts as a response.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    responseStream = urlConnection.getInputStream();
                } else {
                    // If the response code is not HTTP_OK, read from the error stream
                    responseStream = urlConnection.getErrorStream();
                }

                StringBuilder response = new StringBuilder();
                // Without a body there is no error stream, and the response stays empty.
                if (responseStream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    responseStream.close();
                }

                os.close();

                return response.toString();
            } catch (IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // Handle the response if needed
            if (response != null) {
                // Post request successful

                // get updated data after post
                getOnlineServiceData();

                Log.d(TAG, "Response: " + response);
            } else {
                // Error occurred during the post request
                Log.e(TAG, "Error: No response from server");
            }
        }
    }
}
