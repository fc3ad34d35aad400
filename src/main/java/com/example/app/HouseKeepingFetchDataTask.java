/*
 * Fetches the state of every room from get_rooms and turns it into rows for the housekeeping list.
 * The constructor copies the host and database name from MainActivity, and doInBackground sends a
 * GET with the database as a query parameter. It reads rooms_record, whose keys are room names and
 * whose values hold status, inv and descp, and builds one String[] {name, status, inv, descp} per
 * room. onPostExecute hands the list to the listener, or null after any HTTP, I/O or JSON failure.
 */
package com.example.app;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseKeepingFetchDataTask extends AsyncTask<Void, Void, List<String[]>> {

    private String serverURL;
    private String dbName;
    private int input_user;

    public interface OnDataFetchedListener {
        void onDataFetched(List<String[]> rooms);
    }

    private OnDataFetchedListener listener;

    public void setOnDataFetchedListener(OnDataFetchedListener listener) {
        this.listener = listener;
    }

    /**
     * The host and database are captured here, so a task built earlier keeps the old values.
     */
    public HouseKeepingFetchDataTask(int input_user) {

        this.input_user = input_user;
        serverURL = MainActivity.serverURL;
        dbName = MainActivity.dbName;
    }

    @Override
    protected List<String[]> doInBackground(Void... voids) {

        String url = "https://" + serverURL + "/app_api/get_rooms/?selected_db=" + dbName;

        try {

            URL url1 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                reader.close();

                JSONObject jsonResponse = new JSONObject(response.toString());
                JSONObject roomsRecord = jsonResponse.getJSONObject("rooms_record");
                List<String[]> dataList = new ArrayList<>();
                // Rows come out in the order keys() returns them; nothing here sorts them.
                Iterator<String> keys = roomsRecord.keys();

                while (keys.hasNext()) {
                    String roomNumber = keys.next();
                    // getString turns numbers into text, so
                    // {"101":{"status":1,"inv":"","descp":"2"}} becomes {"101","1","","2"}. If any
                    // room lacks one of the three keys, a JSONException is thrown and the whole
                    // list is null.
                    String status = roomsRecord.getJSONObject(roomNumber).getString("status");
                    String inv = roomsRecord.getJSONObject(roomNumber).getString("inv");
                    String descp = roomsRecord.getJSONObject(roomNumber).getString("descp");

                    dataList.add(new String[]{roomNumber, status, inv, descp});
                }

                // An empty rooms_record gives an empty list, not null, so the callback still shows
                // an empty row.
                return dataList;
            } else {
                // The tag is "FetchDataTask", the same one FetchDataTask logs under.
                Log.e("FetchDataTask", "HTTP error code: " + responseCode);
                return null;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(List<String[]> data) {
        super.onPostExecute(data);
        if (listener != null) {
            // Called on the UI thread; a listener that is still null when the task finishes drops
            // the result.
            listener.onDataFetched(data);
        }
    }
}
