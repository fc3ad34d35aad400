/*
 * Runs a booking screen where the user picks check-in and check-out dates, fetches the room
 * categories free in that range with their rates, types how many rooms of each to take, estimates
 * a total and posts the booking. The availability search fills the static rates map and the rows
 * behind the RecyclerView adapter. Estimating and posting both read those rows back through
 * typedRoomCount, so a search must come first for any rooms to count. A successful post yields an
 * invoice id, whose PDF is downloaded and handed to a share intent. A voucher search instead
 * refills the form from a saved booking.
 */
package com.example.app;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Bookings extends AppCompatActivity {
    private ListView listView;
    /**
     * Maps each category to its rate as sent in cat_with_rat by the availability search. Being
     * static, it is shared by every instance of this activity and keeps entries from earlier
     * searches, because a new search overwrites matching keys but removes none.
     */
    public static HashMap<String, Integer> rates = new HashMap<>();
    private ListViewAdapter adapter;
    /**
     * Stays null until the first availability search answers; the estimate and post handlers check
     * for null before reading rows from it.
     */
    private MyAdapter adapterR;
    private Button estimateButton;
    private EditText grand_total_amt_ent,voucherEditText;
    private Button search_voucher_btn;
    private RecyclerView recyclerView;
    EditText name_ent,cash_date_ent,online_date_ent,swipe_date_ent;
    EditText phone_ent;
    EditText adrs_ent;
    EditText cnic_ent;
    EditText no_of_kids_ent;
    EditText no_of_persons_ent;
    EditText advance_ent;
    Spinner inv_type_spinner;
    EditText cash_ent;
    EditText online_ent;
    EditText swipe_ent;
    /**
     * Copied from MainActivity's static fields in onCreate and placed into the search, voucher and
     * PDF URLs.
     */
    private String serverURL;
    private String dbName;
    private EditText startDateEditText;
    private EditText endDateEditText;
    private Button searchButton,post_button;
    private CheckBox checkbox1, checkbox2;
    /**
     * Lets onRequestPermissionsResult tell this storage request apart from any other permission
     * answer.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookings);
        // Request permissions if not granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Asks for write and read storage together when write is not yet granted. The answer
            // arrives later in onRequestPermissionsResult, and onCreate carries on without waiting
            // for it.
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSIONS);
        }
        // Both helpers look up their own views by id, so they can run before the fields below are
        // bound.
        adjustCheckBoxes();
        adjustSpinner();
        name_ent = findViewById(R.id.name_ent);
        phone_ent = findViewById(R.id.phone_ent);
        adrs_ent = findViewById(R.id.adrs_ent);
        cnic_ent = findViewById(R.id.cnic_ent);
        no_of_persons_ent = findViewById(R.id.no_of_persons_ent);
        // Voucher search
        voucherEditText = findViewById(R.id.voucherEditText);
        search_voucher_btn = findViewById(R.id.search_voucher_btn);

        no_of_kids_ent = findViewById(R.id.no_of_kids_ent);
        advance_ent = findViewById(R.id.advance_ent);
        inv_type_spinner = findViewById(R.id.inv_type_spinner);
        cash_ent = findViewById(R.id.cash_ent);
        online_ent = findViewById(R.id.online_ent);
        swipe_ent = findViewById(R.id.swipe_ent);
        cash_date_ent = findViewById(R.id.cash_date_ent);
        online_date_ent = findViewById(R.id.online_date_ent);
        swipe_date_ent = findViewById(R.id.swipe_date_ent);

        TextView preBookingsLabel = findViewById(R.id.pre_bookings_label);
        preBookingsLabel.setText("Pre Bookings");

        serverURL = MainActivity.serverURL;
        dbName = MainActivity.dbName;
        startDateEditText = findViewById(R.id.start_date_edit_text);
        grand_total_amt_ent = findViewById(R.id.grand_total_amt_ent);
        // Every date field opens the same picker, which writes yyyy-MM-dd text back into the field
        // that was tapped.
        startDateEditText.setOnClickListener(v -> showDatePickerDialog(startDateEditText));
        cash_date_ent.setOnClickListener(v -> showDatePickerDialog(cash_date_ent));
        online_date_ent.setOnClickListener(v -> showDatePickerDialog(online_date_ent));
        swipe_date_ent.setOnClickListener(v -> showDatePickerDialog(swipe_date_ent));
        endDateEditText = findViewById(R.id.end_date_edit_text);

        endDateEditText.setOnClickListener(v -> showDatePickerDialog(endDateEditText));

        searchButton = findViewById(R.id.search_button);
        post_button = findViewById(R.id.post_button);
        // Search rebuilds the room rows for the dates as typed; post sends the form as it
        // currently stands, including the grand total field.
        searchButton.setOnClickListener(v -> makeApiCall());
        post_button.setOnClickListener(v -> postDataToAPI());
        estimateButton = findViewById(R.id.estimate_button);
        // Sums, over all rows, nights times rate times rounded room count, and writes the result
        // into the grand total field.
        estimateButton.setOnClickListener(v -> {
            String startDate = startDateEditText.getText().toString();
            String endDate = endDateEditText.getText().toString();
            long daysBetween =0;
            // java.time needs API 26. On older devices the parse is skipped and daysBetween stays
            // 0, so every row adds 0 and the total shown is 0.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                try {
                    LocalDate startDateL = LocalDate.parse(startDate, formatter);
                    LocalDate endDateL = LocalDate.parse(endDate, formatter);

                    // Counts whole days from check-in to check-out, e.g. one date and the next
                    // gives 1. Both fields must hold yyyy-MM-dd text, as the date picker writes.
                    daysBetween = ChronoUnit.DAYS.between(startDateL, endDateL);
                } catch (DateTimeParseException e) {
                    // An empty field or text not in yyyy-MM-dd form ends here, and the total field
                    // keeps its previous value.
                    Toast.makeText(Bookings.this, "Pick the start and end dates", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Each row's product is a long because daysBetween is long, and the compound +=
            // narrows the running sum back to int.
            int total_amt = 0;
            // Get data from the adapter; before any search there are no rows.
            List<String[]> items = adapterR == null ? new ArrayList<>() : adapterR.getData();

            // Get the RecyclerView
            RecyclerView recyclerView = findViewById(R.id.recyclerViewR);

            // Loop through each item
            for (int i = 0; i < items.size(); i++) {
                // Get the current item
                String[] item = items.get(i);
                // Reads the on-screen field for rows that are laid out and stores that text in
                // item[0], so the post handler sees the same value later.
                float editTextValue = typedRoomCount(recyclerView, i, item);
                // Each row adds its category rate times the rounded room count times the nights,
                // e.g. a rate of 5000, an entry of "2.6" (rounded to 3) and 2 nights add 30000.
                // The rates map is filled by makeApiCall, keyed by the category held in item[1].
                total_amt += rates.get(item[1]) * Math.round(editTextValue) * daysBetween;
            }

            // The post handler reads this field back as total_amount, so any hand edit made here
            // after estimating is what gets sent.
            grand_total_amt_ent.setText(String.valueOf(total_amt));
        });

// Initialize RecyclerView
        recyclerView = findViewById(R.id.recyclerViewR);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The voucher search fills the form from a saved booking but leaves the room rows as they
        // are.
        search_voucher_btn.setOnClickListener(v -> searchVoucher());
    }

    /**
     * Fills the booking type spinner with fixed labels. postDataToAPI sends the selected label as
     * booking_type, and searchVoucher selects a label by matching the saved text exactly against
     * these strings.
     */
    private void adjustSpinner(){
        Spinner spinner = findViewById(R.id.inv_type_spinner);
        String[] items = {"WALK-IN","B & B BTC", "ALL BTC", "B & B ENT", "ALL ENT"};

        // Create an ArrayAdapter to define the spinner's items
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_layout, items);
        // The closed spinner uses the app's spinner_layout, while the open list uses the
        // platform's standard dropdown row.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set the adapter to the spinner
        spinner.setAdapter(adapter);
    }

    /**
     * Makes the two checkboxes act as a pair, with the first checked at start and checking either
     * one clearing the other. Unchecking a box leaves both clear, since the listeners act only
     * when isChecked is true.
     */
    private void adjustCheckBoxes(){
        checkbox1 = findViewById(R.id.checkbox1);
        checkbox2 = findViewById(R.id.checkbox2);

        // Set checkbox1 to checked by default
        checkbox1.setChecked(true);

        // Set listeners to ensure only one checkbox is selected at a time
        checkbox1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Clearing the other box fires its listener with isChecked false, which does
                // nothing, so the two listeners never call each other in a loop.
                checkbox2.setChecked(false);
            }
        });

        checkbox2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkbox1.setChecked(false);
            }
        });

    }

    /**
     * Opens a date picker that starts on today and writes the chosen date into the given field as
     * zero-padded yyyy-MM-dd, the form the estimate handler parses.
     */
    private void showDatePickerDialog(EditText editText) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this,
                (view, yearStart, monthStart, dayStart) -> {
                    // The picker counts months from 0, so 1 is added: a March pick arrives as
                    // month 2 and is written as 03.
                    String date = String.format(Locale.getDefault(), "%04d-%02d-%02d", yearStart, monthStart + 1, dayStart);
                    editText.setText(date);
                }, year, month, day);
        dialog.show();
    }
    /**
     * Shows a centered popup with the given message and two buttons, each of which only closes it.
     */
    private void showPopupWindow(String msg) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root size attributes are not applied; the
        // WRAP_CONTENT sizes passed to the window decide its size.
        View popupView = inflater.inflate(R.layout.popup_window_layout, null);

        // The final true makes the popup focusable, so it takes key input such as the back button.
        PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        TextView messageTextView = popupView.findViewById(R.id.messageTextView);
        messageTextView.setText(msg);

        Button printVoucher = popupView.findViewById(R.id.printVouchaer);
        printVoucher.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        Button btnNo = popupView.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Fetches the categories free between the typed dates, joined into the path with a double
     * underscore. The answer must hold room_record, mapping each category to its free room count,
     * and cat_with_rat, mapping each category to its rate. The rates go into the static map, and
     * each room_record entry becomes one row of typed text, category and count.
     */
    private void makeApiCall() {
        String checkInDate = startDateEditText.getText().toString();
        String checkOutDate = endDateEditText.getText().toString();
        String apiUrl =  "https://"+serverURL+"/app_api/get_available_rooms/"+checkInDate+"__"+checkOutDate+"/?selected_db="+dbName;
        Log.i("Result:",apiUrl);
        // The GET runs in doInBackground off the main thread, and onPostExecute handles the result
        // on the main thread, where views may be changed.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    URL url = new URL(apiUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    int responseCode = urlConnection.getResponseCode();
                    // Any status other than 200 returns null, which onPostExecute only logs; the
                    // user sees no message.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream in = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder result = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Lines are joined without their breaks; JSON treats breaks between
                            // tokens as whitespace, so parsing is unaffected.
                            result.append(line);
                        }
                        reader.close();
                        in.close();
                        return result.toString();
                    } else {
                        Log.e("Response", "Failed to fetch data. Response code: " + responseCode);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    try {
                        Log.i("Result",result);
                        JSONObject jsonObject = new JSONObject(result);
                        // getJSONObject throws JSONException when either key is missing or is not
                        // an object, which skips the whole update, rates included.
                        JSONObject rooms = jsonObject.getJSONObject("room_record");
                        JSONObject catWithRat = jsonObject.getJSONObject("cat_with_rat");

                        Iterator<String> keys = catWithRat.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            int value = catWithRat.getInt(key);
                            // put replaces the rate of a category already in the map; categories
                            // absent from this answer keep their old rate.
                            rates.put(key,value);
                            Log.i("RAtes ",key +" =  "+value);
                        }

                        List<String[]> itemList = new ArrayList<>();

                        // Populate itemList from room_record data
                        Iterator<String> roomKeys = rooms.keys();
                        while (roomKeys.hasNext()) {
                            String key = roomKeys.next();
                            int count = rooms.getInt(key);
                            String[] roomData = {"", key,String.valueOf(count)}; // "" for input, key for room category, String.valueOf(count) for number of rooms
                            itemList.add(roomData);
                        }
                        // A new adapter replaces the old one, and every row starts with empty
                        // text, so counts typed before this search are dropped.
                        adapterR = new MyAdapter(Bookings.this,itemList);

                        recyclerView.setAdapter(adapterR);
                        adapterR.notifyDataSetChanged(); // Notify adapter of data change
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Response", "Error parsing JSON: " + e.getMessage());
                    }
                } else {
                    Log.e("Response", "Failed to fetch data.");
                }
            }
        }.execute();

    }

    /**
     * Builds the booking JSON from the form and POSTs it; on success the server's message is taken
     * as the invoice id and its PDF is fetched. Room rows are sent only when the voucher field
     * reads as 0 and a search has built the rows. An empty or non-numeric voucher also reads as 0;
     * otherwise rooms_categories goes out empty.
     */
    private void postDataToAPI() {
        String rooms="";
        // Get data from the adapter
        if(getIntFromEditText(voucherEditText)==0 && adapterR != null) {
            List<String[]> items = adapterR.getData();

            // Get the RecyclerView
            RecyclerView recyclerView = findViewById(R.id.recyclerViewR);

            // Loop through each item
            for (int i = 0; i < items.size(); i++) {
                // Get the current item
                String[] item = items.get(i);
                float editTextValue = typedRoomCount(recyclerView, i, item);
                if (editTextValue > 0) {
                    // Rows typed as zero or left empty are left out. Each kept row adds its count
                    // as float text, a star, the category and a bar, e.g. 2 rooms of category C
                    // give 2.0*C|, and the last bar stays on the string.
                    rooms += String.valueOf(editTextValue) + "*" + item[1] + "|";
                }
            }
        }

        String startDate = startDateEditText.getText().toString();
        String endDate = endDateEditText.getText().toString();
        // The raw voucher text goes into inv_no, even when it also disabled room collection above.
        String inv_no = voucherEditText.getText().toString();

        String inv = inv_type_spinner.getSelectedItem().toString();
        int cash_amt = getIntFromEditText(cash_ent);
        int online_amt = getIntFromEditText(online_ent);
        int card_amt  = getIntFromEditText(swipe_ent);
        int total_amt = getIntFromEditText(grand_total_amt_ent);
        // Sums the parsed payment fields, e.g. cash 1000, online 500 and card empty give 1500; the
        // raw text of each field is also sent separately as cash, online and card.
        int amount_transaction = cash_amt+online_amt+card_amt;
        // JSON data to be sent in the POST request
        JSONObject postData = new JSONObject();
        try {
            JSONObject dataObject = new JSONObject();
            JSONObject bookingsInfoObject = new JSONObject();

            bookingsInfoObject.put("inv_no", inv_no);
            // amount, tax, and later user, shops_id and db_name are fixed values here rather than
            // read from the form.
            bookingsInfoObject.put("amount", 1);
            bookingsInfoObject.put("tax", 1);
            bookingsInfoObject.put("amount_transaction", amount_transaction);
            bookingsInfoObject.put("total_amount", total_amt);
            bookingsInfoObject.put("date", startDate);
            // getText() returns an Editable rather than a String; JSONObject keeps it as given and
            // writes its toString() text when the body is serialized.
            bookingsInfoObject.put("name", name_ent.getText());
            bookingsInfoObject.put("cnic", cnic_ent.getText());
            bookingsInfoObject.put("contact", phone_ent.getText());
            bookingsInfoObject.put("address", adrs_ent.getText());
            bookingsInfoObject.put("rooms_categories", rooms);
            bookingsInfoObject.put("adults", no_of_persons_ent.getText());
            bookingsInfoObject.put("kids", no_of_kids_ent.getText());
            bookingsInfoObject.put("checkin_date",startDate);
            bookingsInfoObject.put("checkout_date", endDate);
            bookingsInfoObject.put("cash", cash_ent.getText());
            bookingsInfoObject.put("online", online_ent.getText());
            bookingsInfoObject.put("card", swipe_ent.getText());
            bookingsInfoObject.put("descp1", "");
            bookingsInfoObject.put("descp2", "");
            bookingsInfoObject.put("descp3", "");
            bookingsInfoObject.put("mode", "");
            bookingsInfoObject.put("booking_type", inv);
            bookingsInfoObject.put("cash_date", cash_date_ent.getText());
            bookingsInfoObject.put("online_date", online_date_ent.getText());
            bookingsInfoObject.put("card_date", swipe_date_ent.getText());

            dataObject.put("bookings_info", bookingsInfoObject);
            dataObject.put("user", 1);

            postData.put("data", dataObject);
            postData.put("shops_id", 1);
            postData.put("db_name", "default");
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with the keys put before
            // it.
            e.printStackTrace();
        }

        // AsyncTask to handle the POST request
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String invID=null;
                try {
                    // Reads MainActivity's fields at send time, while the PDF link below uses the
                    // copies taken in onCreate.
                    String apiUrl = "https://"+MainActivity.serverURL+"/app_api/bookings_info/?selected_db="+MainActivity.dbName;
                    URL url = new URL(apiUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setDoOutput(true);

                    // Write the JSON data to the request body
                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(postData.toString());
                    writer.flush();
                    // Closing the writer ends the request body; the response code is read only
                    // after that.
                    writer.close();
                    os.close();

                    // Get the response code
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Read the response
                        InputStream in = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder result = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        reader.close();
                        in.close();
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // optBoolean gives false when success is missing, and then null is
                        // returned; a non-200 status or any exception also ends with null.
                        boolean success = jsonObject.optBoolean("success");
                        if (success) {
                            // optString never returns null, so any answer marked as success leads
                            // to the PDF download.
                            invID = jsonObject.optString("message");
                        }
                        return invID;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return invID;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // null stands for every failure path of the background step, so a single toast
                // reports all of them.
                if (result != null) {
                    // Handle the response
                    String apiUrlPdf = "https://"+serverURL+"/app_api/generate-pdf/"+result+"/?selected_db="+dbName;
                    downloadAndSharePDF(apiUrlPdf);
                } else {
                    Toast.makeText(Bookings.this, "The booking was not saved", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
    /**
     * The room count typed for one row. A row that is laid out is read from its field, and the
     * text is kept in item[0], even when it is empty; findViewHolderForAdapterPosition returns null
     * for rows that are not laid out at the moment, and they count with the text kept there. Throws
     * NumberFormatException on non-numeric text, which the callers do not catch.
     */
    private float typedRoomCount(RecyclerView recyclerView, int position, String[] item) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof MyAdapter.ViewHolder) {
            item[0] = ((MyAdapter.ViewHolder) viewHolder).editText.getText().toString();
        }
        // A blank count returns 0, and text such as 2.6 returns 2.6f, which the estimate rounds to
        // 3 while the post sends it as 2.6.
        return item[0].isEmpty() ? 0.0f : Float.parseFloat(item[0]);
    }

    /**
     * Reads a field as an int. Blank text gives 0 and whole numbers parse directly. Decimals are
     * truncated toward zero, e.g. 2.9 gives 2 and -1.5 gives -1. Text too large for int fails the
     * first parse and the float cast clamps it, so 3000000000 gives 2147483647. Anything else
     * gives 0 after its stack trace is logged.
     */
    private int getIntFromEditText(EditText editText) {
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        } else {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                try {
                    return (int) Float.parseFloat(text);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    return 0;
                }
            }
        }
    }

    /**
     * Downloads the invoice PDF on a plain background thread into the app's external downloads
     * folder under a fixed name, so each download replaces the last, then offers it for sharing.
     * Any failure shows one toast on the main thread.
     */
    private void downloadAndSharePDF(String apiUrlPdf) {

        new Thread(() -> {
            try {
                URL url = new URL(apiUrlPdf);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Save the file to the app's external downloads folder
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),  "downloaded_invoice.pdf");

                    // Both streams close automatically when this block ends, after sharePDF has
                    // been called from inside it on this background thread.
                    try (InputStream input = connection.getInputStream();
                         FileOutputStream output = new FileOutputStream(file)) {

                        // Copies in 1 KB chunks, writing only the bytes each read returned, until
                        // read gives -1 at the end of the stream.
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = input.read(buffer)) != -1) {
                            output.write(buffer, 0, bytesRead);
                        }

                        // Share the downloaded file
                        sharePDF(file);
                    }
                } else {
                    // A non-200 status is turned into an exception so that it takes the same toast
                    // path as network and file errors.
                    throw new IOException("HTTP response code: " + responseCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Toasts must be shown from the main thread, so the message is posted there with
                // runOnUiThread.
                runOnUiThread(() -> Toast.makeText(Bookings.this, "The invoice could not be downloaded", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }
    /**
     * Wraps the file in a content URI from the FileProvider registered under the package name plus
     * .provider and sends it in an ACTION_SEND intent that grants the receiver read access. The
     * authority must match the provider declared in the manifest, or getUriForFile throws
     * IllegalArgumentException.
     */
    private void sharePDF(File file) {
        Uri fileUri = FileProvider.getUriForFile(
                this,
                getApplicationContext().getPackageName() + ".provider",
                file
        );

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setPackage limits the intent to the single app package named here.
        shareIntent.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(shareIntent, "Share PDF using"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Only the first result, the write permission, is checked; a denial shows a toast and
            // the screen keeps working.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
            } else {
                // Permission denied
                Toast.makeText(this, "Storage permission is required to download and share the PDF.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Loads a saved booking by voucher number and fills the form from its bookings_info object. It
     * sets the total, contact details, guest counts, payment amounts, booking type and dates, but
     * leaves the room rows and payment dates as they were.
     */
    private void searchVoucher() {
        String voucherNo = voucherEditText.getText().toString();
        String apiUrl = "https://"+serverURL+"/app_api/get_bookings_info_with_inv/"+voucherNo+"/?selected_db="+dbName;
        Log.i("Voucher API Call:",apiUrl);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    URL url = new URL(apiUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream in = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder result = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        reader.close();
                        in.close();
                        return result.toString();
                    } else {
                        Log.e("Response", "Failed to fetch data. Response code: " + responseCode);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    try {
                        Log.i("Result",result);
                        JSONObject jsonObject = new JSONObject(result);
                        // Each getter throws JSONException on a missing key, so fields set before
                        // that key keep their new text and the rest keep their old text.
                        JSONObject bookingsInfo = jsonObject.getJSONObject("bookings_info");
                        // Fill the invoice fields with the received data
                        grand_total_amt_ent.setText(bookingsInfo.getString("total_amount"));
                        name_ent.setText(bookingsInfo.getString("name"));
                        phone_ent.setText(bookingsInfo.getString("contact"));
                        adrs_ent.setText(bookingsInfo.getString("address"));
                        cnic_ent .setText(bookingsInfo.getString("cnic"));
                        no_of_persons_ent.setText(bookingsInfo.getString("adults"));
                        no_of_kids_ent.setText(bookingsInfo.getString("kids"));
                        // The advance field shows the sum of the three payments, e.g. 1000, 500
                        // and 0 give 1500; getInt throws when any of them is not numeric, which
                        // skips every field after it.
                        advance_ent.setText(String.valueOf(bookingsInfo.getInt("cash") + bookingsInfo.getInt("online") + bookingsInfo.getInt("card")));
                        cash_ent.setText(bookingsInfo.getString("cash"));
                        online_ent.setText(bookingsInfo.getString("online"));
                        swipe_ent.setText(bookingsInfo.getString("card"));
                        // Assuming `inv_type_spinner` is already initialized
                        String bookingType = bookingsInfo.getString("booking_type");
                        ArrayAdapter<String> inv_type = (ArrayAdapter<String>) inv_type_spinner.getAdapter();
                        // getPosition returns -1 when the saved type matches none of the spinner
                        // labels exactly.
                        int position = inv_type.getPosition(bookingType);
                        inv_type_spinner.setSelection(position);
                        startDateEditText.setText(bookingsInfo.getString("checkin_date"));
                        endDateEditText.setText(bookingsInfo.getString("checkout_date"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Response", "Error parsing JSON: " + e.getMessage());
                    }
                } else {
                    Log.e("Response", "Failed to fetch data.");
                }
            }
        }.execute();

    }
}
