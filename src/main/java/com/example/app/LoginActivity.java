/*
 * Lets a user sign in by matching the typed username and password against a list downloaded from a
 * server whose host and database name are kept in the "MyPrefs" shared preferences. onCreate reads
 * those settings. If no host is stored, a dialog that cannot be dismissed collects the host and
 * database name, saves them and starts the fetch; otherwise the fetch starts at once.
 * FetchUserRecordsTask downloads JSON off the main thread and, back on the UI thread, fills
 * userCreds and userAccess. authenticateUser can only succeed after that; on a match it stores the
 * user's id, name and access data and opens MainActivity.
 */
package com.example.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private EditText usernameEditText;
    private EditText passwordEditText;
    private Button loginButton;
    /**
     * Stays null until a fetch succeeds, and authenticateUser treats null as "not loaded yet".
     * Each element is an object keyed by username, e.g. {"user1":{"pass":"pw","id":7,"name":"N"}}.
     */
    private JSONArray userCreds;
    private JSONArray userRecordsArray = new JSONArray();
    private String serverURL;
    private String dbName;
    /**
     * Loaded from preferences at startup and replaced by each successful fetch. It is written back
     * to preferences on fetch and again on login.
     */
    private JSONObject userAccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameEditText = findViewById(R.id.editTextEmail);
        passwordEditText = findViewById(R.id.editTextPassword);
        loginButton = findViewById(R.id.cirLoginButton);

        // Retrieve the cached settings from SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        serverURL = sharedPreferences.getString("serverURL", null);
        dbName  = sharedPreferences.getString("dbName", null);
        String userAccessString = sharedPreferences.getString("userAccess", null);

        // A stored value that is not valid JSON is only logged, so userAccess stays null until the
        // fetch replaces it.
        if (userAccessString != null) {
            try {
                userAccess = new JSONObject(userAccessString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (serverURL == null) {
            // If the server URL does not exist, show the dialog to enter it; its OK fetches the
            // user records
            showEnterStringDialog();
        } else {
            // Fetch user records asynchronously
            new FetchUserRecordsTask().execute();
        }
        // Built from the fields as they are now, before any dialog input, so it shows the stored
        // values only. The task builds its own URL when it runs.
        String cred = "https://" + serverURL + "/app_api/get_saleman/?" + "selected_db=" + dbName;
        Log.i("result main", cred+ " url " + serverURL);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authenticateUser();
            }
        });
    }
    /**
     * Older single-field variant. It saves only the host and does not start a fetch.
     */
    private void showEnterStringDialogold() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Server URL");

        final EditText input = new EditText(this);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Save the entered string to the cached variable
                serverURL = input.getText().toString();
                saveCachedVariableold(serverURL);
                Toast.makeText(LoginActivity.this, "String saved successfully", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setCancelable(false); // Prevent user from dismissing dialog
        builder.show();
    }

    private void saveCachedVariableold(String string) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("serverURL", string);
        editor.apply();
    }
    private void showEnterStringDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Server Details");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 40, 50, 10);
// Add label and EditText for Server URL
        TextView serverUrlLabel = new TextView(this);
        serverUrlLabel.setText("Server URL:");
        layout.addView(serverUrlLabel);

        final EditText serverUrlInput = new EditText(this);
        serverUrlInput.setText("app.server.example");
        layout.addView(serverUrlInput);

// Add label and EditText for Business Name
        TextView businessNameLabel = new TextView(this);
        businessNameLabel.setText("Business Name:");
        layout.addView(businessNameLabel);

        final EditText dbNameInput = new EditText(this);
        dbNameInput.setText("default");
        layout.addView(dbNameInput);

        builder.setView(layout);

        // The dialog cannot be cancelled, so this button is the only way out. That means the first
        // launch always ends by saving settings and starting a fetch.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Save the entered values to the shared preferences
                String enteredServerURL = serverUrlInput.getText().toString();
                String enteredDbName = dbNameInput.getText().toString();
                saveCachedVariable(enteredServerURL, enteredDbName);
                // The fields must be set before execute(), because the task reads serverURL and
                // dbName from the activity when it builds its URL.
                serverURL = enteredServerURL;
                dbName = enteredDbName;
                new FetchUserRecordsTask().execute();
                Toast.makeText(LoginActivity.this, "Server URL and Business Name saved successfully", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setCancelable(false); // Prevent user from dismissing dialog
        builder.show();
    }

    private void saveCachedVariable(String serverURL, String dbName) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("serverURL", serverURL);
        editor.putString("dbName", dbName);
        editor.apply();
    }

    private void saveAccessData(JSONObject userAccess) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Stored as the object's JSON text, which onCreate parses back with new JSONObject on the
        // next launch.
        editor.putString("userAccess", userAccess.toString());
        editor.apply();
    }

    private void authenticateUser() {
        String enteredUsername = usernameEditText.getText().toString();
        String enteredPassword = passwordEditText.getText().toString();

        // Covers a tap made before the fetch has finished and a fetch that failed, because both
        // leave userCreds null.
        if (userCreds == null) {
            Toast.makeText(this, "Unable to fetch user credentials. Please try again later.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Check if entered credentials match any user record
        try {
            // Linear scan over every record and every username key inside it. The first record
            // whose key and "pass" both match wins.
            for (int i = 0; i < userCreds.length(); i++) {
                JSONObject userRecord = userCreds.getJSONObject(i);
                Iterator<String> keys = userRecord.keys();
                while (keys.hasNext()) {
                    String key = keys.next(); // username
                    // Each value must be an object with a "pass" string. A record without one
                    // throws, and the catch below reports a fetch error instead of continuing the
                    // scan.
                    JSONObject userCredentials = userRecord.getJSONObject(key);
                    String storedPassword = userCredentials.getString("pass");

                    // Both comparisons are exact and case-sensitive. For example, "User1" does not
                    // match the key "user1".
                    if (key.equals(enteredUsername) && storedPassword.equals(enteredPassword)) {
                        // Save user details to SharedPreferences
                        saveUserDetails(userCredentials.getInt("id"),userCredentials.getString("name"));
                        // The access object saved here comes from the same fetch that filled
                        // userCreds, because onPostExecute sets userAccess before userCreds.
                        saveAccessData(userAccess);
                        // Authentication successful, open main page
                        openMainActivity();
                        return;
                    }
                }
            }

            // Authentication failed
            Toast.makeText(this, "Invalid username or password", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to fetch user credentials. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveUserDetails(int userId, String userName) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("userId", userId);
        editor.putString("userName", userName);
        editor.apply();
    }

    private void openMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        // Removes the login screen from the back stack once the main screen opens.
        finish(); // Close this activity so that user can't go back to login screen
    }

    // AsyncTask for fetching user records in the background
    private class FetchUserRecordsTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            // Returned unchanged on an HTTP error or an exception, so onPostExecute never receives
            // null. A failed fetch shows up as an empty object.
            JSONObject response = new JSONObject(); // Default empty JSON object
            try {
                // Construct the URL for fetching user records
                String apiUrl = "https://" + serverURL + "/app_api/get_saleman/?" + "selected_db=" + dbName;

                // Initialize HTTP connection
                URL url = new URL(apiUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                // Get response code
                int responseCode = connection.getResponseCode();

                // If response code is OK, read data from input stream
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // The body is read only for status 200. Any other code is logged and the empty
                    // object is returned.
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // readLine drops line breaks. This is harmless because JSON parsing ignores
                    // whitespace between tokens.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    // Close streams
                    reader.close();
                    inputStream.close();
                    connection.disconnect();

                    // Parse the JSON response
                    String responseData = stringBuilder.toString();
                    // Throws JSONException if the body is not a JSON object. The shared catch then
                    // leaves response as the empty default.
                    response = new JSONObject(responseData);
                } else {
                    // Handle HTTP error
                    Log.e("HTTP Error", "HTTP response code: " + responseCode);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return response; // Return the result JSONObject
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Handle the result here on the UI thread
            if (result != null) {
                try {
                    // Here, 'result' contains the JSON response from the server
                    userRecordsArray = result.getJSONArray("saleman_rec");
                    userAccess = result.getJSONObject("access");
                    Log.i("test out",userAccess.toString());
                    // Assigned only after both "saleman_rec" and "access" were found, so userCreds
                    // is set only when userAccess was set by the same response.
                    userCreds = userRecordsArray; // Store the user records for later use
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    saveAccessData(userAccess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Handle null result
                Log.e("Fetch Error", "Failed to fetch user records.");
            }

        }
    }

}
