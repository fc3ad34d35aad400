/*
 * Shows rows of String[] with two labels and a text field whose text is kept per row in
 * GlobalData. item[1] is both the first label and the GlobalData key, and item[2] is the second
 * label. Text typed into the field is stored under that key, so it comes back when the row's view
 * is reused and can be read from GlobalData elsewhere.
 */
package com.example.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

class ListViewAdapter extends ArrayAdapter<String[]> {

    /**
     * list_item must contain text1, text2 and editTextTableName.
     */
    public ListViewAdapter(Bookings context, List<String[]> items) {
        super(context, R.layout.list_item, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses convertView or inflates list_item and puts the item's toString()
        // into text1, which the next lines overwrite.
        View view = super.getView(position, convertView, parent);
        final String[] item = getItem(position);


        TextView text1 = view.findViewById(android.R.id.text1);
        TextView text2 = view.findViewById(android.R.id.text2);
        EditText editText = view.findViewById(R.id.editTextTableName);

        text1.setText(item[1]);
        text2.setText(item[2]);

        // A recycled view drops the watcher of the row it showed before, kept in its tag, and
        // shows the text stored for this row.
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        // The stored text is set before the new watcher is added, so filling the field does not
        // write back into GlobalData; a key never stored gives null, which leaves the field empty.
        editText.setText(GlobalData.getValue(item[1]));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rows with an empty key are not stored. For key "T1", typing "4" stores "T1"
                // mapped to "4".
                if (!"".equals(item[1])) {
                    GlobalData.putValue(item[1], s.toString());
                    // The tag joins the edit's start offset and the key, and the message is the
                    // whole map.
                    Log.i("Result: " + start + item[1] ,  GlobalData.getAllValue());

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(watcher);
        // The tag keeps this watcher so that the next reuse of the view can remove it.
        editText.setTag(watcher);
        return view;
    }
}
