package com.example.app.ui.home.app;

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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.app.CheckRooms;
import com.example.app.R;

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
 * Screen for building a table's order: products are picked by name, listed as rows under a header
 * row, and posted as one record for the chosen table.
 */
public class Restaurant extends AppCompatActivity implements TablesAdapter.OnItemClickListener{

    EditText editTextTableName;
    TableLayout tableItems;
    List<JSONObject> productsDetails = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ApiService apiService;
    TablesAdapter t_adapter;
    RecyclerView tablesRecyclerView;
    SharedPreferences sharedPreferences;

    private String serverURL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant);

        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        // Retrieve the server URL from SharedPreferences
        serverURL = sharedPreferences.getString("serverURL", null);
        // Execution continues after the toast, so the Retrofit base URL and the tables URL are
        // built with the text "null" as the host.
        if (serverURL == null) {
            // Handle the case where the server URL is not found
            Toast.makeText(this, "Server URL Not Found", Toast.LENGTH_SHORT).show();
        }
        // A stored userId of 0 is indistinguishable from a missing one and is posted as is in the
        // "user" field.
        int userId = sharedPreferences.getInt("userId", 0); // Default value 0 if not found

        // Create a Retrofit instance
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://" + serverURL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);

        // Both requests run asynchronously and finish in either order; neither depends on the
        // other.
        fetchItemsFromAPI();
        makeApiCall();

        editTextTableName = findViewById(R.id.editTextTableName);
        AutoCompleteTextView autoCompleteProductName = findViewById(R.id.autoCompleteProductName);
        EditText editTextQuantity = findViewById(R.id.editTextQuantity);
        editTextQuantity.setText("1");
        // Focusing or tapping the quantity field empties it so a new number can be typed over the
        // default "1".
        editTextQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editTextQuantity.setText("");
                }
            }
        });
        editTextQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextQuantity.setText("");
            }
        });
        Button buttonAdd = findViewById(R.id.buttonAdd);
        Button check_room = findViewById(R.id.checkRoom);
        Button buttonSave = findViewById(R.id.buttonSave);
        tableItems = findViewById(R.id.tableItems);

        // productsDetails is still empty here because fetchItemsFromAPI only enqueues its request,
        // so the adapter starts with no names and is filled later by parseProductsDetails.
        List<String> productNames = getProductNamesFromDetails(productsDetails);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, productNames);
        autoCompleteProductName.setAdapter(adapter);
        check_room.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(Restaurant.this, CheckRooms.class);
                startActivity(intent);
            }
        });
        // Set click listener for the Add button
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String productName = autoCompleteProductName.getText().toString().trim();
                String quantityStr = editTextQuantity.getText().toString().trim();

                // A quantity such as "abc" or one beyond int range passes this check and is then
                // ignored like an empty field.
                if (!productName.isEmpty() && !quantityStr.isEmpty()) {
                    int quantity;
                    try {
                        quantity = Integer.parseInt(quantityStr);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Find the corresponding product details based on the entered product name
                    JSONObject productDetails = null;
                    // Each element of productsDetails maps keys to product objects, so the typed
                    // text is looked up as a key, or as the "name" field that the dropdown shows.
                    for (JSONObject product : productsDetails) {
                        if (product.has(productName)) {
                            productDetails = product.optJSONObject(productName);
                            break;
                        }
                        Iterator<String> keys = product.keys();
                        while (productDetails == null && keys.hasNext()) {
                            JSONObject detail = product.optJSONObject(keys.next());
                            if (detail != null && productName.equals(detail.optString("name"))) {
                                productDetails = detail;
                            }
                        }
                        if (productDetails != null) {
                            break;
                        }
                    }
                    // An unknown product name adds nothing and gives no message.
                    if (productDetails != null) {
                        try {
                            double rate = productDetails.getDouble("rate");
                            // Example: quantity 3 at rate 12.5 gives an amount of 37.5.
                            double amount = quantity * rate;
                            // The header row is added only when the table is empty, so it is
                            // always child 0 and the Save loop skips it by starting at index 1.
                            if (tableItems.getChildCount() == 0) {
                                TableRow tableRow = new TableRow(Restaurant.this);
                                tableRow.setLayoutParams(new TableRow.LayoutParams(
                                        TableRow.LayoutParams.MATCH_PARENT,
                                        TableRow.LayoutParams.WRAP_CONTENT));
                                tableRow.addView(createTextView("Description",true));
                                tableRow.addView(createTextView("Qty", true));
                                tableRow.addView(createTextView("Rate", true));
                                tableRow.addView(createTextView("Total", true));
                                tableItems.addView(tableRow);
                            }
                            // Create a new row and add product details to it
                            TableRow tableRow = new TableRow(Restaurant.this);
                            tableRow.setLayoutParams(new TableRow.LayoutParams(
                                    TableRow.LayoutParams.MATCH_PARENT,
                                    TableRow.LayoutParams.WRAP_CONTENT));

                            // Add product details to the row
                            tableRow.addView(createTextView(productName,false));
                            tableRow.addView(createTextView(String.valueOf(quantity),false));
                            // Rate is stored as display text and parsed back with
                            // Double.parseDouble on Save, so it must stay in String.valueOf form;
                            // the total column is not read back.
                            tableRow.addView(createTextView(String.valueOf(rate), false));
                            tableRow.addView(createTextView(String.valueOf(amount), false));
                            tableRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showConfirmationPopup(tableRow);
                                }
                            });
                            // Add the row to the table layout
                            tableItems.addView(tableRow);

                            // Clear the fields after adding the product

                            autoCompleteProductName.setText("");
                            editTextQuantity.setText("1");
                            autoCompleteProductName.requestFocus();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Set click listener for the Save button
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tableName = editTextTableName.getText().toString().trim();

                JSONObject recordObject = new JSONObject();
                JSONObject dataObject = new JSONObject();

                // Create items JSONObject
                JSONObject itemsObject = new JSONObject();

                // Retrieve data from tableItems TableLayout and add it to itemsObject
                int rowCount = tableItems.getChildCount();
                // Child 0 is the header row; with no items rowCount is 0 or 1 and the loop does
                // not run.
                for (int i = 1; i < rowCount; i++) { // Start from index 1 to skip the first row
                    TableRow tableRow = (TableRow) tableItems.getChildAt(i);
                    TextView productNameTextView = (TextView) tableRow.getChildAt(0);
                    TextView quantityTextView = (TextView) tableRow.getChildAt(1);
                    TextView rateTextView = (TextView) tableRow.getChildAt(2);

                    String productName = productNameTextView.getText().toString().trim();
                    int quantity = Integer.parseInt(quantityTextView.getText().toString().trim());
                    double rate = Double.parseDouble(rateTextView.getText().toString().trim());

                    JSONObject itemObject = new JSONObject();
                    try {
                        // Items are keyed by product name, so the quantities of rows for the same
                        // product are added up in the posted record.
                        JSONObject earlierRow = itemsObject.optJSONObject(productName);
                        if (earlierRow != null) {
                            quantity += earlierRow.getInt("qty");
                        }
                        itemObject.put("qty", quantity);
                        itemObject.put("name", productName);
                        itemObject.put("rate", rate);
                        itemsObject.put(productName, itemObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Create a JSONArray containing itemsObject
                JSONArray itemsArray = new JSONArray();
                // The server receives "items" as an array holding one object that maps product
                // names to item objects, not one array entry per item.
                itemsArray.put(itemsObject);

                try {
                    // Put the JSONArray into dataObject
                    dataObject.put("items", itemsArray);
                    dataObject.put("user", userId);
                    dataObject.put("table", tableName);
                    dataObject.put("get_data_pending", "False");
                    dataObject.put("repost_data_pending", "False");

                    // Put the data into recordObject
                    recordObject.put("data", dataObject);
                    recordObject.put("shops_id", 1);
                    recordObject.put("db_name", "default");

                    // Log the recordObject
                    Log.d("RecordToPost", recordObject.toString());

                    // Post the recordObject to the server; its rows are cleared once it is accepted
                    postRecordToServer(recordObject, rowCount);

                    // Tables are fetched again after saving to show their new state.
                    makeApiCall();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Set up text watcher for product name AutoCompleteTextView
        autoCompleteProductName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter the adapter data based on user input
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not used
            }
        });
    }

    private void fetchItemsFromAPI() {
        // Call the getProducts() method to send an HTTP GET request to the server
        Call<ResponseBody> call = apiService.getProducts();

        // Enqueue the call to send the request asynchronously
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Retrofit returns a null body only for unsuccessful responses, which this
                        // branch excludes.
                        String jsonResponse = response.body().string();
                        Log.d("API Response", jsonResponse);
                        // Parse the JSON response and extract the "prod_rec" array
                        parseProductsDetails(jsonResponse);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Handle unsuccessful response
                    Log.e("API Error", "Failed to get products: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Handle failure
                Log.e("API Error", "Failed to get products: " + t.getMessage());
            }
        });
    }

    /**
     * Runs on the main thread from Retrofit's callback, so it may update the adapter directly.
     * Products are appended, so a second call would list each one twice.
     */
    private void parseProductsDetails(String jsonResponse) {
        try {
            // Parse the JSON response
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray productsArray = jsonObject.getJSONArray("prod_rec");

            // Iterate through each product object in the array
            for (int i = 0; i < productsArray.length(); i++) {
                JSONObject productObject = productsArray.getJSONObject(i);
                // Add the product object to the list
                productsDetails.add(productObject);
            }

            // Get a list of product names from the product details
            List<String> productNames = getProductNamesFromDetails(productsDetails);

            // Update the adapter with the list of product names
            adapter.clear();
            adapter.addAll(productNames);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private List<String> getProductNamesFromDetails(List<JSONObject> productDetailsList) {
        List<String> productNames = new ArrayList<>();
        // Iterate through each JSONObject in the productDetailsList
        for (JSONObject productDetails : productDetailsList) {
            // Extract product names from the current JSONObject
            List<String> names = getProductNamesFromJSONObject(productDetails);
            // Add the extracted product names to the productNames list
            productNames.addAll(names);
        }
        return productNames;
    }
    /**
     * Keys whose value is not an object or has no "name" are logged and skipped, so one bad entry
     * does not drop the others.
     */
    private List<String> getProductNamesFromJSONObject(JSONObject productDetails) {
        List<String> productNames = new ArrayList<>();
        // Iterate through the keys of the JSONObject to get the product names
        Iterator<String> keys = productDetails.keys();
        while (keys.hasNext()) {
            String productName = keys.next();
            try {
                // Get the nested JSONObject for each product name
                JSONObject innerObject = productDetails.getJSONObject(productName);
                // Get the "name" field from the inner JSONObject
                String name = innerObject.getString("name");
                productNames.add(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return productNames;
    }

    /**
     * Once the server has accepted the record, the first rowCount rows of the table are cleared;
     * otherwise they stay so that it can be saved again.
     */
    private void postRecordToServer(JSONObject recordObject, int rowCount) {
        // Send a POST request to the server with the recordObject
        Call<Void> call = apiService.postRecord(recordObject.toString());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // Record posted successfully
                    Log.d("POST", "Record posted successfully!");
                    // Remove the posted rows, keeping the header; a row may have been removed
                    // while waiting, and with no rows there is nothing to remove.
                    int postedRows = Math.min(rowCount, tableItems.getChildCount());
                    if (postedRows > 1) {
                        tableItems.removeViews(1, postedRows - 1);
                    }
                    // Clear edit text fields
                    editTextTableName.setText("");
                } else {
                    // Handle unsuccessful response
                    Log.e("POST", "Failed to post record: " + response.message());
                    Toast.makeText(Restaurant.this, "The order was not saved", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Handle failure
                Log.e("POST", "Failed to post record: " + t.getMessage());
                Toast.makeText(Restaurant.this, "The order was not saved", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Not called; rows use createTextView, which makes TextViews.
     */
    private EditText createDisabledEditText(String text) {
        EditText editText = new EditText(this);
        editText.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        editText.setText(text);
        editText.setEnabled(false); // Disable editing directly
        return editText;
    }

    private TextView createTextView(String text, boolean isHeader) {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        // Padding is in pixels, so it looks smaller on denser screens.
        textView.setPadding(16, 16, 16, 16); // Adjust padding as needed

        // Set text color based on whether it's a header or not
        int textColor = isHeader ? Color.WHITE : Color.BLACK;
        textView.setTextColor(textColor);

        // Set background color based on whether it's a header or not
        String color = "#12a1b6";
        int backgroundColor = isHeader ? Color.parseColor(color) : Color.WHITE;
        textView.setBackgroundColor(backgroundColor);

        // Set text style based on whether it's a header or not
        int typeface = isHeader ? Typeface.BOLD : Typeface.NORMAL;
        textView.setTypeface(null, typeface);

        return textView;
    }
    /**
     * Fetches the table list and its counts from app_api/get_tables/ and shows them in a
     * horizontal RecyclerView. A new adapter is created on every call.
     */
    private void makeApiCall() {
        String urlString = "https://"+serverURL+"/app_api/get_tables/";
        Log.i("Result:",urlString);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String response = null;
                try {
                    URL url = new URL(urlString);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");

                    // Connect and check response code
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // Any status other than 200, redirects included, returns null and ends up
                    // logged as a failure in onPostExecute.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Read the response from the input stream
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder result = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            result.append(line);
                        }
                        bufferedReader.close();
                        inputStream.close();
                        response = result.toString();
                    } else {
                        Log.e("Response", "Failed to fetch data. Response code: " + responseCode);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONObject tableRecord = jsonResponse.getJSONObject("table_record");

                        List<String[]> tableData = new ArrayList<>();
                        Iterator<String> iter = tableRecord.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            // Each value of "table_record" must be an int; a non-numeric value
                            // throws and stops the list from being built at all.
                            int value = tableRecord.getInt(key);
                            Log.i("Res ",key +" = " +value);
                            tableData.add(new String[]{key, String.valueOf(value)});
                        }
                        tablesRecyclerView = findViewById(R.id.tablesRecyclerView);
                        // Passing this activity as the listener sends item taps to onItemClick,
                        // which puts the table name into the name field.
                        t_adapter = new TablesAdapter(getApplicationContext(), tableData,Restaurant.this);
                        // Set the adapter to the RecyclerView
                        tablesRecyclerView.setAdapter(t_adapter);
                        tablesRecyclerView.setLayoutManager(new LinearLayoutManager(Restaurant.this,LinearLayoutManager.HORIZONTAL,false));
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
    public void onItemClick(String itemText) {
        // Handle item click here
        editTextTableName.setText(itemText);
    }
    /**
     * Removing the row takes it out of the Save loop as well, since that loop reads rows straight
     * from tableItems.
     */
    private void showConfirmationPopup(TableRow tableRow) {
        // Inflate the popup layout
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_confirmation, null);

        // Create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focus lets a touch outside the popup or the back key dismiss it, which has the same
        // effect as "No".
        popupWindow.setFocusable(true);

        // Show the popup window at the center of the screen
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // Setup yes button
        Button btnYes = popupView.findViewById(R.id.btnYes);
        TextView message = popupView.findViewById(R.id.messageTextView);
        message.setText("Do you Really want to Remove this item?");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove view if Yes is clicked
                tableItems.removeView(tableRow);
                popupWindow.dismiss();
            }
        });

        // Setup no button
        Button btnNo = popupView.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss popup if No is clicked
                popupWindow.dismiss();
            }
        });
    }
}
