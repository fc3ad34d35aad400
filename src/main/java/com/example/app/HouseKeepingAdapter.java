/*
 * Shows each room as a coloured label and lets a long press change the room's cleaning state
 * through a popup. Each item is a String[] {room, status, inv, descp} as built by
 * HouseKeepingFetchDataTask, and status and descp choose the background. A tap passes the room
 * name to the listener. A long press opens a popup whose Cleaned and DND buttons build a
 * save_dirty_rooms body and post it with PostDataTask, which only logs the reply. The user id is
 * read from preferences once in the constructor and is put into every body.
 */
package com.example.app;

import android.content.Context;
import android.content.SharedPreferences;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class HouseKeepingAdapter extends RecyclerView.Adapter<HouseKeepingAdapter.ViewHolder> {



    /**
     * Indexes 0, 1 and 3 are read, so every array must have at least four elements.
     */
    private List<String[]> tablesList;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * Read from "MyPrefs" once when the adapter is built, 0 if none is stored, and reused for
     * every post.
     */
    public int userId;


    public HouseKeepingAdapter(Context context, List<String[]> items, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.tablesList = items;
        this.listener = listener;

        SharedPreferences sp = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        userId = sp.getInt("userId", 0);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so that its layout params apply, but false leaves attaching the
        // view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String[] item = tablesList.get(position);
        holder.textView.setText(item[0]);
        // Status "1" gives orange when descp is "2" and red otherwise; any other status gives pale
        // yellow when descp is "1" and the edit_text_background drawable otherwise. For example,
        // {"101","1","x","2"} is orange and {"102","0","x","1"} is pale yellow. Every path sets a
        // background, so a recycled row never keeps the colour of the room it showed before.
        if (item[1].equals("1") ) {

            if (item[3].equals("2")) {

                holder.textView.setBackgroundResource(R.color.colorOrange);
            } else if (item[3].equals("1")) {

                holder.textView.setBackgroundResource(R.color.colorRed);
            } else {

                holder.textView.setBackgroundResource(R.color.colorRed);
            }


        } else if (!item[1].equals("1")){
            if (item[3].equals("1")) {
                holder.textView.setBackgroundResource(R.color.colorPaleYellow);
            } else {
                holder.textView.setBackgroundResource(R.drawable.edit_text_background);
            }

        }

        // Both listeners are set again on every bind so that a recycled holder acts on this
        // position's room.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item[0]);
            }
        });
        holder.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showPopupWindow(item[0], v);
                // Returning true consumes the long press, so the tap listener does not also fire
                // when the finger lifts.
                return true;
            }
        });

    }

    private void showPopupWindow(String roomName, View anchorView) {
        // There is no parent because a popup's content is not inside any view group.
        View popupView = inflater.inflate(R.layout.house_keeping_popup, null);


        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);


        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Being focusable lets the popup take input focus away from the list while it is shown.
        popupWindow.setFocusable(true);


        // The anchor only supplies the window; Gravity.CENTER with zero offsets puts the popup in
        // the middle of that window.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        Button btnYes = popupView.findViewById(R.id.btnYes);
        // The label set in code replaces whatever text the layout gives this button.
        btnYes.setText("Cleaned");
        TextView tv_messageTextView = popupView.findViewById(R.id.messageTextView);
        tv_messageTextView.setText("Please Choose your Options.");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
                // Cleaned sends the plain room name in dirty_rooms_name.
                JSONObject postData = createPostData(roomName);
                new PostDataTask().execute(postData.toString());
            }
        });

        Button btnDND = popupView.findViewById(R.id.btnDND);
        btnDND.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                // DND sends the name with a trailing bar, so room "101" is posted as "101|"; that
                // is the only difference from Cleaned.
                String postName = roomName + "|";
                JSONObject postData = createPostData(postName);
                new PostDataTask().execute(postData.toString());
            }
        });

        Button btnNo = popupView.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });
    }

    /**
     * The database name is read from MainActivity at call time, while userId was fixed when the
     * adapter was built. For room "101" the body holds "dirty_rooms_name":"101",
     * "save_dirty_rooms":"True", "shops_id":1 and the db_name.
     */
    private JSONObject createPostData(String roomName) {
        JSONObject postData = new JSONObject();
        JSONObject dataObject = new JSONObject();

        String dbName = MainActivity.dbName;

        try {
            dataObject.put("get_rest_rooms_history", "False");
            dataObject.put("save_rest_room_history", "False");
            dataObject.put("insert_rest_room_name", "");
            dataObject.put("get_dirty_rooms", "False");
            dataObject.put("save_dirty_rooms", "True");
            dataObject.put("dirty_rooms_name", roomName);
            dataObject.put("user", userId);

            postData.put("data", dataObject);
            postData.put("shops_id", 1);
            postData.put("db_name", dbName);
        } catch (JSONException e) {
            // If put throws, the object is returned holding only the keys added before the
            // failure.
            e.printStackTrace();
        }
        return postData;

    }


    @Override
    public int getItemCount() {
        return tablesList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // item_category must contain a view with id categoryName, which is the only view a
            // holder binds.
            textView = itemView.findViewById(R.id.categoryName);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the room name, item[0], of a tapped row.
         */
        void onItemClick(String item);
    }

    /**
     * Posts a cleaning status body to rest_room_service off the main thread and logs the reply.
     */
    private static class PostDataTask extends AsyncTask<String, Void, String> {
        private static final String TAG = "HouseKeepingAdapter";

        @Override
        protected String doInBackground(String... params) {
            // The host is read when the task runs, not when it is created.
            String endpoint = "https://" + MainActivity.serverURL + "/app_api/rest_room_service/";
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                // Closing the stream finishes the body before the response code is requested.
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(params[0].getBytes(StandardCharsets.UTF_8));
                }
                int responseCode = conn.getResponseCode();
                // For a non-200 code the error stream is read, so the server's error body is
                // logged as well.
                InputStream is = responseCode == HttpURLConnection.HTTP_OK ?
                        conn.getInputStream() : conn.getErrorStream();
                StringBuilder result = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                }
                return result.toString();
            } catch (IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
                // null is logged as "Response: null" by onPostExecute.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Only the reply is logged; the room list is not reloaded after a post.
            Log.d(TAG, "Response: " + response);
        }
    }
}
