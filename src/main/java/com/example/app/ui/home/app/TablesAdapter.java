/*
 * Shows a list of two-field string arrays as clickable labels. The first field is the label text
 * and the key passed on, and the second field picks the background. A tap hands the label to the
 * caller's listener. A long press opens a centred popup and starts a background GET. The popup's
 * message is then replaced with the server's "table_record" value or a failure text. The server
 * address is read once from the "MyPrefs" preferences when the adapter is built.
 */
package com.example.app.ui.home.app;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.app.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

class TablesAdapter extends RecyclerView.Adapter<TablesAdapter.ViewHolder> {

    /**
     * Each array needs at least two elements: index 0 is shown and used as the table id, and index
     * 1 is compared with "1".
     */
    private List<String[]> tablesList;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private String serverURL;
    SharedPreferences sharedPreferences;
    public interface OnItemClickListener {
        void onItemClick(String tableName);
    }

    // Constructor
    public TablesAdapter(Context context, List<String[]> tablesList, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.tablesList = tablesList;
        this.listener = listener;

        //get serverURL
        sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Read only here, so a later change to the stored "serverURL" is not seen by an adapter
        // that already exists.
        serverURL = sharedPreferences.getString("serverURL", null);

        if (serverURL == null) {
            Log.i("error...","server url not found");
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.categoryName);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored inflater, and the
        // item_category layout must contain a view with id categoryName.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String[] item = tablesList.get(position);
        holder.textView.setText(item[0]);

        // Index 1 must be non-null. For example, ["T4","1"] gets colorAccent, while ["T4","0"] or
        // any other value gets edit_text_background.
        if (item[1].equals("1")){
            holder.textView.setBackgroundResource(R.color.colorAccent);
        }
        else{
            holder.textView.setBackgroundResource(R.drawable.edit_text_background);
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is captured per bind, and each bind sets new listeners, so a recycled
                // holder acts on its current row.
                listener.onItemClick(item[0]);
            }
        });

        holder.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupWindow(item[0], serverURL, v);
                // Returning true consumes the long press, so the tap listener does not also fire
                // for this gesture.
                return true;
            }
        });
    }
    private void showPopupWindow(String tableId, String serverURL, View anchorView) {
        // Inflate the popup layout
        View popupView = inflater.inflate(R.layout.popup_confirmation, null);

        // Create the popup window
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        Button btnYes = popupView.findViewById(R.id.btnYes);
        TextView messageTextView = popupView.findViewById(R.id.messageTextView);
        messageTextView.setText("Loading record from server. Please Wait....");
        // The yes/no buttons are made invisible, which keeps their layout space, because this
        // popup only displays the fetched record.
        btnYes.setVisibility(View.INVISIBLE);

        Button btnNo = popupView.findViewById(R.id.btnNo);
        btnNo.setVisibility(View.INVISIBLE);
        // Construct the URL
        String url = "https://" + serverURL + "/app_api/get_table_rec/" + tableId;
        // Make the HTTP request
        new FetchDataTask(messageTextView).execute(url);
    }
    /**
     * Static, so it holds only the message view and no reference to the adapter.
     */
    private static class FetchDataTask extends AsyncTask<String, Void, String> {

        private TextView messageTextView;

        FetchDataTask(TextView messageTextView) {
            this.messageTextView = messageTextView;
        }

        @Override
        protected String doInBackground(String... params) {
            String urlString = params[0];
            String result = null;

            try {
                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                int responseCode = urlConnection.getResponseCode();
                // Any status other than 200 leaves result null, and so does any exception caught
                // below (I/O, bad JSON, missing key). Both cases end in the failure message.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Read the response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    // Parse the JSON response to get the content of "table_record"
                    JSONObject jsonResponse = new JSONObject(response.toString());
                    // getString throws if "table_record" is absent, which the catch turns into a
                    // null result.
                    result = jsonResponse.getString("table_record");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, so the popup's view can be updated
            // here.
            if (result != null) {
                // Update the message TextView with the fetched content
                messageTextView.setText(result);
            } else {
                // Handle error
                messageTextView.setText("Failed to fetch data");
            }
        }
    }

    @Override
    public int getItemCount() {
        return tablesList.size();
    }
}
