/*
 * Shows each String[] row of a list in a RecyclerView item, with row[1] and row[2] as labels and
 * row[0] in an editable field. Edits are written back into the same array when the field loses
 * focus. Because of that, getData() returns the list the adapter was given, now holding the user's
 * changes. Each row needs at least three elements.
 */
package com.example.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied. Changes the caller makes later are seen by the adapter, and
     * edits made here are seen by the caller.
     */
    private List<String[]> data;

    public MyAdapter(Context context, List<String[]> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_recycler_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Throws ArrayIndexOutOfBoundsException if this row has fewer than three elements.
        String[] row = data.get(position);
        holder.textView1.setText(row[1]);
        holder.textView2.setText(row[2]);
        holder.editText.setText(row[0]);

        // Store the edited text when the field loses focus
        holder.editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // Writes into the array captured for this binding. Text that is still focused when
                // getData() is called has not been copied back yet.
                row[0] = holder.editText.getText().toString();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView1;
        TextView textView2;
        EditText editText;

        public ViewHolder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.textView1);
            textView2 = itemView.findViewById(R.id.textView2);
            editText = itemView.findViewById(R.id.editText);
        }
    }

    /**
     * Returns the live list, not a copy, including the edits written back from the fields.
     */
    public List<String[]> getData() {
        return data;
    }
}
