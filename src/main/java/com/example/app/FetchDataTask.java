/*
 * Posts a user id to the pending_sale_service endpoint and hands the returned pending_service
 * array to a listener. The constructor copies the host and database name from MainActivity.
 * doInBackground sends the JSON body as a POST, reads the whole reply and pulls the array out of
 * it. Any non-200 code, I/O error or JSON error yields null. onPostExecute passes either result on
 * the UI thread to the listener, which must be set before the task finishes.
 */
package com.example.app;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TableLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchDataTask extends AsyncTask<Void, Void, JSONArray> {

    private TableLayout topTableLayout;
    private String serverURL;
    private String dbName;
    private int input_user;

    /**
     * Called on the UI thread, and the array may be null when the fetch or the parse failed.
     */
    public interface OnDataFetchedListener {
        void onDataFetched(JSONArray result);
    }

    private OnDataFetchedListener listener;

    /**
     * If no listener is set by the time onPostExecute runs, the fetched result is dropped.
     */
    public void setOnDataFetchedListener(OnDataFetchedListener listener) {
        this.listener = listener;
    }

    /**
     * The host and database are captured at construction, so a task built earlier keeps the old
     * values.
     */
    public FetchDataTask(TableLayout topTableLayout, int input_user) {
        this.topTableLayout = topTableLayout;
        this.input_user = input_user;
        serverURL = MainActivity.serverURL;
        dbName = MainActivity.dbName;
    }

    @Override
    protected JSONArray doInBackground(Void... voids) {

        String url = "https://" + serverURL + "/app_api/pending_sale_service/" ;
        try {
            // For user 5 and database "d" the body is
            // {"data":{"pending_service":[],"old_pending_service":[],"user":5},"db_name":"d"}.
            JSONObject postDataObj = new JSONObject();
            JSONObject dataObj = new JSONObject();

            dataObj.put("pending_service", new JSONArray());
            dataObj.put("old_pending_service", new JSONArray());
            dataObj.put("user", input_user);

            postDataObj.put("data", dataObj);
            postDataObj.put("db_name", dbName);

            String postData = postDataObj.toString();

            URL url1 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // setDoOutput(true) must come before getOutputStream so that the connection carries a
            // request body.
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            os.write(postData.getBytes("UTF-8"));

            // Reading the response code happens after the body is written, and it is this call
            // that sends the request and waits for the reply.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                JSONObject jsonObject = new JSONObject(response.toString());

                // getJSONArray throws JSONException when the key is missing or is not an array,
                // and the catch below turns that into null.
                return jsonObject.getJSONArray("pending_service");
            } else {
                Log.e("FetchDataTask", "HTTP error code: " + responseCode);
                return null;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(JSONArray data) {
        super.onPostExecute(data);
        if (listener != null) {
            listener.onDataFetched(data);
        }
    }
}
