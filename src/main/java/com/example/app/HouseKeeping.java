/*
 * Shows every room as a horizontal row of labels once a room fetch finishes. onCreate reads the
 * user id saved under "MyPrefs" (0 if none), copies the host and database name from MainActivity
 * and starts a HouseKeepingFetchDataTask. Its callback builds a fresh HouseKeepingAdapter with
 * this activity as the tap listener and attaches it. A tap only logs the room name; long presses
 * are handled inside the adapter.
 */
package com.example.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseKeeping extends AppCompatActivity implements HouseKeepingAdapter.OnItemClickListener{
    private static final String TAG = "HouseKeeping";
    private String serverURL;
    private String dbName;
    /**
     * Static, so it is shared by all instances of this screen and overwritten on each onCreate.
     */
    private static int userId;
    RecyclerView roomsRecyclerView;
    HouseKeepingAdapter t_adapter;
    private List<List<String>> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_keeping);

        roomsRecyclerView = findViewById(R.id.RoomsRecyclerView);

        SharedPreferences sp = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        userId = sp.getInt("userId", 0);

        serverURL = MainActivity.serverURL;
        dbName = MainActivity.dbName;

        // A fetch starts on every onCreate, so recreating the screen reloads the rooms.
        getOnlineServiceData();

    }

    private void getOnlineServiceData() {
        HouseKeepingFetchDataTask fetchDataTask = new HouseKeepingFetchDataTask(userId);
        fetchDataTask.setOnDataFetchedListener(new HouseKeepingFetchDataTask.OnDataFetchedListener() {
            @Override
            public void onDataFetched(List<String[]> result) {
                // A null result means the request or parse failed; nothing is shown and the list
                // keeps its previous adapter, if any.
                if (result != null) {
                    processData(result);
                }
            }
        });
        fetchDataTask.execute();
    }

    private void processData(List<String[]> result) {

        data.clear();
        // A new adapter is built for each result instead of updating the old one. The application
        // context supplies the adapter's inflater and its preference read.
        t_adapter = new HouseKeepingAdapter(getApplicationContext(), result, this);
        roomsRecyclerView.setAdapter(t_adapter);
        // The horizontal manager makes the rooms scroll sideways in one row.
        roomsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Builds the same save_dirty_rooms body as the adapter does, but reads the user id fresh from
     * preferences. If put throws, the object is returned holding only the keys added before the
     * failure.
     */
    private JSONObject createPostData(String roomName) {
        JSONObject postData = new JSONObject();
        JSONObject dataObject = new JSONObject();

        SharedPreferences sp = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        int currentUserId = sp.getInt("userId", 0);

        try {
            dataObject.put("get_rest_rooms_history", "False");
            dataObject.put("save_rest_room_history", "False");
            dataObject.put("insert_rest_room_name", "");
            dataObject.put("get_dirty_rooms", "False");
            dataObject.put("save_dirty_rooms", "True");
            dataObject.put("dirty_rooms_name", roomName);
            dataObject.put("user", currentUserId);

            postData.put("data", dataObject);
            postData.put("shops_id", 1);
            postData.put("db_name", dbName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postData;

    }


    public void onItemClick(String roomName) {
        // The log tag is the fixed text and the message is the room name.
        Log.i("you clicked on ",  roomName);
    }
}
