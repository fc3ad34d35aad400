/*
 * Looks up one room by name on the server and shows the stored person, head count and invoice for
 * it. A tap on the search button with non-empty text starts a background task. The task sends a
 * GET built from the host and database name copied from MainActivity when the screen was created.
 * It returns the raw body, an "Error: <code>" string for a non-200 reply, or null when the request
 * itself fails. onPostExecute then runs on the UI thread and either fills the three text views
 * from the room_record object or shows a failure text and blanks the other two.
 */
package com.example.app;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRooms extends AppCompatActivity {
    private String serverURL;
    private String dbName;
    private EditText roomNameEditText;
    private TextView personNameTextView;
    private TextView noOfPersonsTextView;
    private TextView invoiceNoTextView;
    private Button searchButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_rooms);

        // The host and database name are read once here, so later changes to MainActivity's static
        // fields are not seen until this screen is created again.
        serverURL = MainActivity.serverURL;
        dbName = MainActivity.dbName;

        roomNameEditText = findViewById(R.id.room_name_ent);
        personNameTextView = findViewById(R.id.person_name_txt);
        noOfPersonsTextView = findViewById(R.id.no_of_persons_txt);
        invoiceNoTextView = findViewById(R.id.invoice_no_txt);
        searchButton = findViewById(R.id.searchBtn);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomName = roomNameEditText.getText().toString();
                // An empty field sends nothing and leaves the last result on screen; text of only
                // spaces is not empty and is still sent.
                if (!roomName.isEmpty()) {
                    // A new task object is built on every tap because an AsyncTask instance can be
                    // executed only once.
                    new FetchRoomDetailsTask().execute(roomName);
                }
            }
        });
    }

    private class FetchRoomDetailsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String roomName = params[0];
            // The room name is encoded as one path segment, so a slash or space stays in the name.
            String url = "https://" + serverURL + "/app_api/get_room_with_name/" + Uri.encode(roomName) + "/?selected_db="+ dbName;

            try {
                URL url1 = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestMethod("GET");

                // getResponseCode sends the request, and only 200 counts as success; any other
                // code, including other 2xx codes, becomes an error string.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;

                    // readLine strips line breaks, so a multi-line body is joined into one line,
                    // which JSON parsing does not need.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    reader.close();
                    inputStream.close();
                    connection.disconnect();

                    return response.toString();
                } else {
                    // onPostExecute recognises this prefix with startsWith("Error"), so a 200 body
                    // that itself begins with "Error" is shown the same way.
                    return "Error: " + responseCode;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // null stands for a failure to reach or read from the server, including a
                // malformed URL, which is also an IOException.
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.startsWith("Error")) {
                    personNameTextView.setText("Error fetching data");
                    noOfPersonsTextView.setText("");
                    invoiceNoTextView.setText("");
                } else {
                    // A JSON parse failure or a missing key is shown as a failure too.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject roomRecord = jsonObject.getJSONObject("room_record");

                        // getString also turns numbers into text, so
                        // {"room_record":{"name":"X","no_of_persons":2,"invoice":"17"}} shows "No.
                        // of Persons: 2".
                        String name = roomRecord.getString("name");
                        String noOfPersons = roomRecord.getString("no_of_persons");
                        String invoice = roomRecord.getString("invoice");

                        personNameTextView.setText("Person: " + name);
                        noOfPersonsTextView.setText("No. of Persons: " + noOfPersons);
                        invoiceNoTextView.setText("Invoice No: " + invoice);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        personNameTextView.setText("Error fetching data");
                        noOfPersonsTextView.setText("");
                        invoiceNoTextView.setText("");
                    }
                }
            } else {
                // A null result means the request never produced a reply, and it is shown with the
                // same text as an HTTP error.
                personNameTextView.setText("Error fetching data");
                noOfPersonsTextView.setText("");
                invoiceNoTextView.setText("");
            }
        }
    }
}
