package com.example.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Order-entry screen. It loads products and table occupancy from the server, builds a bill in a
 * TableLayout whose row 0 is always the header, and posts the finished order for a chosen table.
 */
public class Restaurant extends AppCompatActivity implements TablesAdapter.OnItemClickListener{

    private ApiService apiService;
    private ArrayAdapter<String> adapter;
    /**
     * Each entry is one element of the server's "prod_rec" array, keyed by product key with an
     * object holding at least "name" and "rate". Parsing only appends to this list, so every new
     * fetch adds its products after the old ones.
     */
    List<JSONObject> productsDetails = new ArrayList<>();
    SharedPreferences sharedPreferences;
    RecyclerView tablesRecyclerView;
    TablesAdapter t_adapter;
    private String serverURL;
    private String dbName;
    EditText editTextTableName;
    TableLayout tableItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant);

        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        serverURL = sharedPreferences.getString("serverURL", null);
        dbName = sharedPreferences.getString("dbName", null);
        if(serverURL == null){
            Toast.makeText(this, "Server URL Not Found", Toast.LENGTH_SHORT).show();
        }
        if(dbName == null){
            Toast.makeText(this, "Server dbName Not Found", Toast.LENGTH_SHORT).show();
        }
        // A missing id falls back to 0, which is then posted as the order's user.
        final int userId = sharedPreferences.getInt("userId", 0);
        // Initialize Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://" + serverURL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // A null serverURL from the prefs becomes the literal host "null" here, so the calls fail
        // later rather than the screen closing.
        apiService = retrofit.create(ApiService.class);
        // Fetch items from API
        fetchItemsFromAPI();
        // Both calls are asynchronous and return after this line, so listItems below is built
        // while productsDetails is still empty. The product names reach the adapter only through
        // parseProductsDetails.
        makeApiCall();
        // Find views
        editTextTableName = findViewById(R.id.editTextTableName);
        AutoCompleteTextView autoCompleteProductName = findViewById(R.id.autoCompleteProductName);
        EditText editTextQuantity = findViewById(R.id.editTextQuantity);
        // Defaults to one unit; the listeners below clear it on focus or tap so the user can type
        // a count without deleting the 1.
        editTextQuantity.setText("1");
        // Add an OnFocusChangeListener to the EditText
        editTextQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // EditText is focused, clear the text
                    editTextQuantity.setText("");
                }
            }
        });
        // Add an OnClickListener to the EditText
        editTextQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear the text when the EditText is clicked
                editTextQuantity.setText("");
            }
        });
        Button buttonAdd = findViewById(R.id.buttonAdd);
        Button buttonCheckRoom = findViewById(R.id.checkRoom);
        Button buttonSave = findViewById(R.id.buttonSave);
        tableItems = findViewById(R.id.tableItems);
        // Usually empty at this point, because the product fetch has not completed yet.
        List<String> listItems = getProductNamesFromDetails(productsDetails);
        // Set up the adapter for AutoCompleteTextView
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, listItems);
        autoCompleteProductName.setAdapter(adapter);
        // Set OnClickListener for the check Room button
        buttonCheckRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the new activity when the button is clicked
                Intent intent = new Intent(Restaurant.this, CheckRooms.class);
                startActivity(intent);
            }
        });

        // Set OnClickListener for the add button
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String productName = autoCompleteProductName.getText().toString().trim();
                String quantityStr = editTextQuantity.getText().toString().trim();

                // Both fields are required. Nothing is shown to the user, the tap is just ignored.
                if (productName.isEmpty() || quantityStr.isEmpty()) {
                    // Handle empty fields
                    return;
                }

                // Text that is not an integer, for example a value too large for int, is ignored
                // like an empty field.
                int quantity;
                try {
                    quantity = Integer.parseInt(quantityStr);
                } catch (NumberFormatException e) {
                    return;
                }

                // Retrieve the product's details from productsDetails
                JSONObject itemDetails = null;

                // Iterate over productsDetails to find the product
                for (JSONObject productDetail : productsDetails) {
                    // The typed text matches a product key, or the "name" field that the dropdown
                    // offers. The first match in the list wins.
                    if (productDetail.has(productName)) {
                        itemDetails = productDetail.optJSONObject(productName);
                        break; // Found the product, exit the loop
                    }
                    Iterator<String> keys = productDetail.keys();
                    while (itemDetails == null && keys.hasNext()) {
                        JSONObject detail = productDetail.optJSONObject(keys.next());
                        if (detail != null && productName.equals(detail.optString("name"))) {
                            itemDetails = detail;
                        }
                    }
                    if (itemDetails != null) {
                        break;
                    }
                }

                if(itemDetails == null){
                    // Product not found
                    return;
                }

                try {
                    double rate = itemDetails.getDouble("rate");
                    // For example 3 units at rate 2.5 give a total of 7.5. It is shown with
                    // String.valueOf, so whole rates appear as "2.0".
                    double total = quantity * rate;

                    // Add row to TableLayout
                    if (tableItems.getChildCount() == 0) {
                        // If there are no children in tableItems, add the header row
                        TableRow headerRow = new TableRow(Restaurant.this);
                        headerRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                        // Add headers to the header row
                        headerRow.addView(createTextView( "Description",true));
                        headerRow.addView(createTextView("Qty",true));
                        headerRow.addView(createTextView("Rate",true));
                        headerRow.addView(createTextView("Total",true));

                        // Add the header row to tableItems
                        tableItems.addView(headerRow);
                    }
                    //Add Each Item of Table to table
                    TableRow row = new TableRow(Restaurant.this);
                    // Column order must stay description, qty, rate, total, because the save
                    // handler reads the cells back by index 0 to 2.
                    row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    row.addView(createTextView(productName,false));
                    row.addView(createTextView(String.valueOf(quantity),false));
                    row.addView(createTextView(String.valueOf(rate),false));
                    row.addView(createTextView(String.valueOf(total),false));
                    // Add click listener for row removal confirmation
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Show confirmation popup
                            showConfirmationPopup(row);
                        }
                    });
                    tableItems.addView(row);

                    // Clear fields for next entry
                    autoCompleteProductName.setText("");
                    // Resets the quantity to the same default as on start, ready for the next
                    // item.
                    editTextQuantity.setText("1");
                    autoCompleteProductName.requestFocus();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Handle JSON parsing error
                }
            }
        });

// Set OnClickListener for the save button
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tableName = editTextTableName.getText().toString().trim();
                // Construct JSON object to post the record
                JSONObject recordToPost = new JSONObject();
                JSONObject dataObject = new JSONObject();
                JSONObject itemsObject = new JSONObject();

                    // Iterate through table rows to collect details
                    int numRows = tableItems.getChildCount();
                    // Child 0 is the header whenever any item exists. Starting at 1 skips it, and
                    // with no items the loop simply does not run.
                    for (int i = 1; i < numRows; i++) { // Start from index 1 to skip the header row
                        TableRow row = (TableRow) tableItems.getChildAt(i);
                        TextView productNameTextView = (TextView) row.getChildAt(0);
                        TextView quantityTextView = (TextView) row.getChildAt(1);
                        TextView rateTextView = (TextView) row.getChildAt(2);

                        String productName = productNameTextView.getText().toString().trim();
                        // Quantity and rate are parsed back from the text shown in the cells, so
                        // their display format must stay parseable.
                        int quantity = Integer.parseInt(quantityTextView.getText().toString().trim());
                        double rate = Double.parseDouble(rateTextView.getText().toString().trim());

                    JSONObject itemRecord = new JSONObject();
                    try {
                        // Items are keyed by name, so the quantities of rows with the same product
                        // are added up, and the last row's rate is sent.
                        JSONObject earlierRow = itemsObject.optJSONObject(productName);
                        if (earlierRow != null) {
                            quantity += earlierRow.getInt("qty");
                        }
                        itemRecord.put("qty", quantity);
                        itemRecord.put("name", productName);
                        itemRecord.put("rate", rate);
                        itemsObject.put(productName, itemRecord);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Create a new JSONArray
                JSONArray itemsArray = new JSONArray();

                // Add itemsObject to itemsArray
                itemsArray.put(itemsObject);
                try {
                    // Update items array in dataObject
                    dataObject.put("items", itemsArray);
                    dataObject.put("user", userId);
                    dataObject.put("table", tableName);
                    // These flags are sent as the strings "False", not as JSON booleans.
                    dataObject.put("get_data_pending", "False");
                    dataObject.put("repost_data_pending", "False");

                    // Update data object in recordToPost
                    recordToPost.put("data", dataObject);
                    // Shop id 1 is fixed, the same value the product request sends.
                    recordToPost.put("shops_id", 1);
                    recordToPost.put("db_name", dbName);

                    // Log the JSON object
                    Log.d("RecordToPost", recordToPost.toString());

                    // Call method to post record to API; the rows are cleared once it is accepted
                    postRecordToServer(recordToPost, numRows);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Handle JSON parsing error
                }
            }
        });



        // Set TextWatcher to dynamically filter suggestions
        autoCompleteProductName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Not needed for dynamic filtering
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filter the suggestions dynamically as the user types
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Not needed for dynamic filtering
            }
        });

    }

    /**
     * Requests the product catalogue for the fixed shop and the stored database. Retrofit runs the
     * callbacks on the main thread, so the adapter can be updated directly there.
     */
    private void fetchItemsFromAPI() {
        // Construct JSON object for the request
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("shops_id", 1);
            jsonRequest.put("db_name", dbName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("RecordToPost", jsonRequest.toString());
        Call<ResponseBody> call = apiService.getProducts(jsonRequest.toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // A body can be read only once, so the string is kept and passed on for
                        // parsing.
                        String responseData = response.body().string();
                        Log.d("API Response", responseData);
                        parseProductsDetails(responseData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("API Error", "Else Failed to get products: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("API Error", "Failed to get products: " + t.getMessage());
            }
        });
    }
    private void parseProductsDetails(String responseData) {
        try {
            JSONObject jsonResponse = new JSONObject(responseData);
            JSONArray jsonArray = jsonResponse.getJSONArray("prod_rec");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                productsDetails.add(item);
            }
            // Extract product names and update the autocomplete adapter data
            List<String> productNames = getProductNamesFromDetails(productsDetails);
            // The adapter is rebuilt from the whole list each time, so it always mirrors
            // productsDetails, duplicates included.
            adapter.clear();
            adapter.addAll(productNames);
            adapter.notifyDataSetChanged(); // Notify adapter about data set change
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private List<String> getProductNamesFromDetails(List<JSONObject> productsDetails) {
        List<String> productNames = new ArrayList<>();
        for (JSONObject product : productsDetails) {
            productNames.addAll(getProductNamesFromJSONObject(product));
        }
        return productNames;
    }

    /**
     * Every key of one product object is expected to map to an object with a "name". Keys that
     * fail this are logged and skipped, and the rest are still collected.
     */
    private List<String> getProductNamesFromJSONObject(JSONObject product){
        List<String> productNames = new ArrayList<>();

        Iterator<String> keys = product.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                JSONObject value = product.getJSONObject(key);
                String productName = value.getString("name");
                productNames.add(productName);
            } catch (JSONException e) {
                e.printStackTrace();
                // Handle JSON parsing error
            }
        }
        return productNames;
    }

    /**
     * Once the server has accepted the order, the first numRows rows of the bill are cleared;
     * otherwise they stay so that the order can be saved again. After any answer the tables are
     * reloaded.
     */
    private void postRecordToServer(JSONObject recordToPost, int numRows) {
        Call<Void> call = apiService.postRecord(recordToPost.toString());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Log.d("POST", "Record posted successfully!");
                    // Remove the posted item rows, keeping the header row, so the next add does
                    // not create a second one. A row may have been removed while waiting.
                    int postedRows = Math.min(numRows, tableItems.getChildCount());
                    if (postedRows > 1) {
                        tableItems.removeViews(1, postedRows - 1);
                    }
                    editTextTableName.setText("");
                } else {
                    Log.e("POST", "test Failed to post record: " + response.message());
                    Toast.makeText(Restaurant.this, "The order was not saved", Toast.LENGTH_SHORT).show();
                }
                // Reloads the table occupancy so the view reflects the new order.
                makeApiCall();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("POST", "Failed to post record: .." + t.getMessage());
                Toast.makeText(Restaurant.this, "The order was not saved", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Method to create a disabled EditText with specified text
    private EditText createDisabledEditText(String text) {
        EditText editText = new EditText(Restaurant.this);
        editText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        editText.setText(text);
        editText.setEnabled(false);
        return editText;
    }
    /**
     * Header cells get white bold text on the accent colour, item cells black text on white. Both
     * use 16px padding.
     */
    private TextView createTextView(String text,boolean ishead) {
        TextView textView = new TextView(Restaurant.this);
        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        textView.setPadding(16, 16, 16, 16);
        textView.setTextColor(ishead ? Color.WHITE : Color.BLACK);
        int color = Color.parseColor("#12a1b6");
        textView.setBackgroundColor(ishead ? color : Color.WHITE);
        textView.setTypeface(null, ishead ? Typeface.BOLD : Typeface.NORMAL);
        return textView;
    }


    private void makeApiCall() {
        // Define the API endpoint URL
        String urlString = "https://" + serverURL + "/app_api/get_tables/?selected_db=" + dbName;
        Log.i("Result:",urlString);
        // Create an AsyncTask to perform the API call in the background
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Any non-200 status or IOException yields null, and onPostExecute logs that case
                // without touching the table list.
                try {
                    // Create a URL object from the API endpoint URL
                    URL url = new URL(urlString);

                    // Create a HttpURLConnection object to establish a connection
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    // Set the request method to GET
                    connection.setRequestMethod("GET");

                    // Connect to the API endpoint
                    connection.connect();

                    // Get the response code
                    int responseCode = connection.getResponseCode();

                    // Check if the response code is successful (HTTP_OK)
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Read the response data from the InputStream
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        reader.close();
                        inputStream.close();

                        // Return the response data as a String
                        return response.toString();
                    } else {
                        // If the response code is not successful, return null
                        Log.e("Response", "Failed to fetch data. Response code: " + responseCode);
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If an exception occurs, return null
                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONObject tableRecord = jsonResponse.getJSONObject("table_record");
                        List<String[]> tableData = new ArrayList<>();
                        Iterator<String> keys = tableRecord.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Every value in "table_record" must be an integer. A single
                            // non-integer value aborts the whole list through the JSONException.
                            int value = tableRecord.getInt(key);
                            Log.i("Res ",key + " = " + value);
                            tableData.add(new String[]{key, String.valueOf(value)});
                        }
                        tablesRecyclerView = findViewById(R.id.tablesRecyclerView);
                        // A new adapter is created on every refresh instead of updating the
                        // existing one. Tapping a table calls onItemClick on this activity.
                        t_adapter = new TablesAdapter(getApplicationContext(), tableData, Restaurant.this);
                        tablesRecyclerView.setAdapter(t_adapter);
                        tablesRecyclerView.setLayoutManager(new LinearLayoutManager(Restaurant.this, RecyclerView.HORIZONTAL, false));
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

    @Override
    public void onItemClick(String text) {
        // This method will be triggered when an item in the RecyclerView is clicked
        // 'text' contains the text of the clicked item
        editTextTableName.setText(text);

    }


    /**
     * Asks before deleting an item row. Only the yes button removes it, while no or tapping
     * outside just dismisses, since the window is focusable.
     */
    private void showConfirmationPopup(TableRow tableRow) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_confirmation, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        Button btnYes = popupView.findViewById(R.id.btnYes);
        TextView messageTextView = popupView.findViewById(R.id.messageTextView);
        messageTextView.setText("Do you Really want to Remove this item?");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remove the row
                tableItems.removeView(tableRow);
                // Dismiss the popup window
                popupWindow.dismiss();
            }
        });


        Button btnNo = popupView.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss the popup window
                popupWindow.dismiss();
            }
        });
    }

}
