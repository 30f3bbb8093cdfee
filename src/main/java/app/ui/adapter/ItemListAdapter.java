/*
 * Adapts a list of DialogOptions to rows of a list view. getView builds a new row from layoutRes
 * for each item, unless the item supplies a cached view. It styles the row from the item and from
 * adapter-wide settings such as background, text color, margins, centering and highlight badges.
 * Those settings are read when a row is built, so changes affect rows built afterwards. The view
 * fields are reassigned on every build and refer to the most recently built row.
 */
package app.ui.adapter;

import com.app.client.R;
import app.model.DialogOptions;
import app.resources.ResourceUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrinia.core.tools.appNewTip.AppNewTipType;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<DialogOptions> items;

    public int layoutRes;
    /**
     * Defaults for the row background and title color; the title color is usually replaced later
     * in getView.
     */
    public int backgroundRes = R.drawable.background_item_default;
    public int textColorRes = R.color.gray_832;
    /**
     * A badge appears only when highlightCount is non-zero, and its red image is set only for
     * items whose itemId is in highlightIds.
     */
    public ArrayList<Integer> highlightIds = null;
    public int highlightCount = 0;

    public boolean centerGravity = false;
    public boolean hasMargin = false;

    public LayoutInflater inflater;
    public LinearLayout itemLayout;
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public ImageView iconView;
    public ImageView badgeView;
    public ImageView tipView;



    public ItemListAdapter(Context context, ArrayList<DialogOptions> items) {
        this.context = context;
        this.items = items;
        this.layoutRes = R.layout.item_list_regular;
    }

    public void setItems(ArrayList<DialogOptions> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Null for an index outside the list or when the list is null.
     */
    public DialogOptions getItemAt(int position) {
        Object obj = getItem(position);
        return obj == null ? null : (DialogOptions) obj;
    }

    public void setTextColor(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            // Positions below 0, or at or past the size, give null instead of throwing.
            return position < 0 || position >= items.size() ? null : items.get(position);
        } else  {
            return null;
        }
    }

    @Override
    public long getItemId(int itemId) {
        // The id is the position itself.
        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DialogOptions item = this.getItemAt(position);

        View itemView = null;
        // For a missing item the recycled view is returned as it is, which may itself be null.
        if (item == null) {
            itemView = convertView;
        } else if (item.useCachedView && item.cachedView != null) {
            // A cached view is returned without restyling, so its content stays as it was when
            // cached.
            itemView = item.cachedView;
        } else {

            // Every other case inflates a new row; convertView is not reused here.
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflate the item layout.
            itemView = inflater.inflate(layoutRes, null, false);

            // Get the main layout for this item.
            itemLayout = (LinearLayout)itemView.findViewById(R.id.menuItemView);

            // Check to if we have the margin option set and apply it to the main item layout.
            if (hasMargin) {
                // Margins of 20 pixels are applied above and below the row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 20;
                layoutParams.bottomMargin = 20;
                itemLayout.setLayoutParams(layoutParams);
            }

            // Grab the views that are vital to the operation of the adapter.
            titleView = (TextView)itemView.findViewById(R.id.listItemTitleView);
            subtitleView = (TextView)itemView.findViewById(R.id.listItemCountView);
            detailView = (TextView)itemView.findViewById(R.id.adapterlist_detail_Item);
            iconView = (ImageView)itemView.findViewById(R.id.listItemIconView);
            tipView = (ImageView) itemView.findViewById(R.id.listItemTipNew);

            if (centerGravity) {
                LinearLayout linearLayout = (LinearLayout)itemView.findViewById(R.id.adapterlist_LinearLayoutItem);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
                // Gravity is set on the inner layout's existing layout params object.
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            }

            if (highlightCount != 0) {
                // badgeView is looked up only when highlighting is on, and the check below repeats
                // that condition before using it.
                badgeView = (ImageView)itemView.findViewById(R.id.listItemBadgeView);
                badgeView.setVisibility(View.VISIBLE);
            }

            itemView.setBackgroundResource(backgroundRes);
            titleView.setTextColor(ResourceUtils.getColor(textColorRes));
            titleView.setText(item.buttonName != null ? item.buttonName : "");
            // The row is tagged with its position as an Integer.
            itemView.setTag(Integer.valueOf(position));

            if (highlightIds != null && highlightCount != 0) {
                if (highlightIds.contains(item.itemId)) {
                    badgeView.setImageResource(R.drawable.overt_bg_redbat_01);
                }
            }

            // Check for a color set for the title
            if (item.titleColorRes > 0) {
                // Title color precedence: a positive titleColorRes wins, otherwise white unless
                // titleColorLocked is set. So textColorRes remains only when titleColorLocked is
                // true and no titleColorRes is given.
                titleView.setTextColor(ResourceUtils.getColorStateList(item.titleColorRes));
            } else if (!item.titleColorLocked) {
                titleView.setTextColor(ResourceUtils.getColor(R.color.white));
            }

            // The detail line shows only when the message is non-empty, and its color changes only
            // for a positive messageColorRes.
            if (!TextUtils.isEmpty(item.message)) {
                detailView.setText(item.message);
                detailView.setVisibility(View.VISIBLE);

                if (item.messageColorRes > 0) {
                    detailView.setTextColor(ResourceUtils.getColor(item.messageColorRes));
                }
            } else {
                detailView.setVisibility(View.GONE);
            }

            // The subtitle needs both a non-null buttonTag and subtitleVisible.
            if (item.buttonTag != null && item.subtitleVisible) {
                subtitleView.setText(item.buttonTag);
                subtitleView.setVisibility(View.VISIBLE);

                if (item.subtitleColorRes > 0) {
                    subtitleView.setTextColor(ResourceUtils.getColorStateList(item.subtitleColorRes));
                }
            } else {
                subtitleView.setVisibility(View.GONE);
            }

            // The icon is hidden unless iconRes is positive.
            if (item.iconRes > 0) {
                iconView.setImageResource(item.iconRes);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }


            // The tip marker is visible for any tip type other than NONE; its image is not changed
            // here.
            if (item.tipType == AppNewTipType.NONE) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
            }
        }

        return itemView;
    }


}
