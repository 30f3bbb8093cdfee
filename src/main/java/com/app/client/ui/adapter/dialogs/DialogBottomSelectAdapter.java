/*
 * Shows a list of strings as tappable rows for a bottom selection dialog. onCreateViewHolder
 * inflates one text row per item, and onBindViewHolder puts the string at that position into the
 * row. The same bind attaches a click listener that passes the bound position to callBackListener
 * with code 1. The listener has to be registered through setItemListener before any row is tapped.
 */
package com.app.client.ui.adapter.dialogs;

import app.events.IntCallback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.client.R;

import java.util.List;

public class DialogBottomSelectAdapter extends RecyclerView.Adapter<DialogBottomSelectAdapter.SelectViewHolder> {
    public Context m_context = null;
    public List<String> m_dataList = null;
    public IntCallback callBackListener = null;

    public DialogBottomSelectAdapter(Context context, List<String> dataList) {
        m_context = context;
        m_dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // m_dataList must be non-null, because its size is read without a check.
        return m_dataList.size();
    }

    public void setItemListener(IntCallback listener) {
        callBackListener = listener;
    }

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new SelectViewHolder(LayoutInflater.from(m_context).inflate(R.layout.adapter_dialog_bottom_select_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectViewHolder holder, final int position) {
        SelectViewHolder.getTextView(holder).setText(m_dataList.get(position));
        // A new listener is attached on each bind so that it captures the position of that bind.
        SelectViewHolder.getTextView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invoked without a null check, so setItemListener must have been called before
                // the first tap; it sends code 1 with the row index.
                callBackListener.onInt(1, position);
            }
        });
    }

    public static class SelectViewHolder extends RecyclerView.ViewHolder {

        public TextView m_tv_text = null;

        public SelectViewHolder(View itemView) {
            super(itemView);

            m_tv_text = itemView.findViewById(R.id.tv_text);
        }

        /**
         * Static accessor for the row's text view, used by onBindViewHolder.
         */
        public static TextView getTextView(@NonNull SelectViewHolder holder) {
            return holder.m_tv_text;
        }
    }
}
