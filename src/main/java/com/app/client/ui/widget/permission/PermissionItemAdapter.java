package com.app.client.ui.widget.permission;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.client.R;

import java.util.List;

import app.permission.dialog.PermissionItem;

/**
 * Rows of the first-launch permission dialog: icon, name and what the permission is used for.
 */
public class PermissionItemAdapter extends RecyclerView.Adapter<PermissionItemAdapter.ItemHolder> {

    public final List<PermissionItem> items;

    public PermissionItemAdapter(List<PermissionItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        PermissionItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView description;

        public ItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.permission_icon);
            title = view.findViewById(R.id.permission_name);
            description = view.findViewById(R.id.permission_desc);
        }
    }
}
