package com.example.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * RecyclerView adapter for table entries; each item is a String array with the table name at index
 * 0 and a status string at index 1.
 */
class TablesAdapter extends RecyclerView.Adapter<TablesAdapter.ViewHolder> {

    private List<String[]> tablesList;

    private LayoutInflater inflater;

    private TablesAdapter.OnItemClickListener listener;

    private String serverURL;

    private String dbName;
    SharedPreferences sharedPreferences;

    public interface OnItemClickListener {
        void onItemClick(String tableName);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View view) {
            super(view);
            // Uses the item_category layout's view to show the table name.
            textView = view.findViewById(R.id.categoryName); // Reuse categoryName in item_category.xml for table name
        }
    }

    public TablesAdapter(Context context, List<String[]> tablesList, TablesAdapter.OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.tablesList = tablesList;
        this.listener = listener;
        sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Server URL and database name come from SharedPreferences here; a null value is only
        // logged and will appear as "null" inside request URLs.
        serverURL = sharedPreferences.getString("serverURL", null);
        dbName = sharedPreferences.getString("dbName", null);
        if (serverURL == null) {
            // Handle the case where serverURL is not found in SharedPreferences
            Log.i("error...", "server url not found");
        }

        if (dbName == null) {
            // Handle the case where dbName is not found in SharedPreferences
            Log.i("error...", "server url not found");
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String[] item = tablesList.get(position);
        holder.textView.setText(item[0]);

        // Only the exact string "1" gets the accent background; any other status, including a
        // null, falls to the default only if item[1] is non-null, since equals is called on it.
        if (item[1].equals("1")) {
            holder.textView.setBackgroundResource(R.color.colorAccent); // Set specific background for items with status 1
        } else {
            holder.textView.setBackgroundResource(R.drawable.edit_text_background); // Default background
        }


        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap passes only the table name to the listener.
                listener.onItemClick(item[0]); // item[0] is the table name
            }
        });

        holder.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Show popup window
                showPopupWindow(item[0], serverURL, v); // item[0] is the table name
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });
    }


    /**
     * Shows a buttonless popup that fetches and displays the record for a table; the serverURL
     * parameter shadows the field of the same name.
     */
    private void showPopupWindow(final String tableName, final String serverURL, final View anchorView) {
        // Inflate the popup layout
        View popupView = inflater.inflate(R.layout.popup_confirmation, null);

        // Create the popup window
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Set background drawable for the popup window
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set focusable to true to dismiss the popup window when touched outside
        popupWindow.setFocusable(true);

        // Show the popup window centered in the window of the anchor view
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        // Set up Yes and No buttons
        Button btnYes = popupView.findViewById(R.id.btnYes);
        TextView messageTextView = popupView.findViewById(R.id.messageTextView);
        messageTextView.setText("Loading record from server. Please Wait....");

        // Hide Yes button
        btnYes.setVisibility(View.INVISIBLE);

        Button btnNo = popupView.findViewById(R.id.btnNo);

        // Hide No button
        btnNo.setVisibility(View.INVISIBLE);


        // Create and execute FetchDataTask to fetch data from the server
        FetchDataTask fetchDataTask = new FetchDataTask(messageTextView);
        // The table name is put into the path as is, with no URL encoding, so names with spaces or
        // slashes change the request path.
        String url = "https://"+serverURL + "/app_api/get_table_rec/"+tableName+"/?selected_db="+dbName;
        fetchDataTask.execute(url);


    }

    @Override
    public int getItemCount() {
        return tablesList.size();
    }

    /**
     * Static so it holds no adapter reference; it keeps only the popup's message view.
     */
    private static class FetchDataTask extends AsyncTask<String, Void, String> {
        private TextView messageTextView;

        FetchDataTask(TextView messageTextView) {
            this.messageTextView = messageTextView;
        }

        @Override
        protected String doInBackground(String... strings) {
            String urlString = strings[0];
            try {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                int responseCode = connection.getResponseCode();
                // Any status other than 200 yields null, shown as the failure message.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    // Parse the JSON response to get the table_record value
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Throws if "table_record" is missing, which the catch turns into null and the
                    // failure message.
                    return jsonObject.getString("table_record");
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the popup text can be set here; a dismissed popup just
            // has its detached view updated.
            if (result != null) {
                // Update message TextView with the fetched data
                messageTextView.setText(result);
            } else {
                // Failed to fetch data, update popup message accordingly
                messageTextView.setText("Failed to fetch data");
            }
        }
    }








}
