/*
 * A placeholder view whose layout is inflated into itself with two panes. emptyView is shown in
 * state 0, and contentView, holding an icon, message and sub message, is shown for any other
 * state. showState records the state in duideType, swaps the panes and sets the icon and, on
 * request, the message. Its setVisibility override hides attachedView whenever the placeholder
 * shows and shows it when the placeholder hides. Taps on the icon, message, sub message or
 * onclick_event view reach the stored click listener, with the view to report, except in state 0.
 */
package com.app.client.ui.widget;

import app.ui.base.ScreenUtil;
import app.net.http.NetworkUtils;
import app.resources.ResourceUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.client.R;

public class EmptyDataLayout extends LinearLayout {

    public LinearLayout emptyView;
    public LinearLayout contentView;
    public LinearLayout contentRoot;
    public ImageView iconView;
    public TextView messageView, subMessageView;
    public View attachedView = null;
    public Context context;
    public OnClickListener clickListener = null;
    /**
     * Starts at -1 until the first showState. 0 is the blank pane, 1 the network state, and 2 to 4
     * the empty states, each with its own icon.
     */
    public int duideType = -1;
    /**
     * Holds the last margin applied by setDynamicHeight, so unchanged values skip the layout
     * update.
     */
    public int topMargin = 0;
    
    public EmptyDataLayout(Context context) {
        this(context, null);
    }

    public EmptyDataLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyDataLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        findViews();
        bindClickListeners();
    }

    public void setAttachedView(View attachedView) {
        this.attachedView = attachedView;
    }

    /**
     * Maps a view to a code. null gives 0, this layout or any unknown view 1, the icon 2, the sub
     * message 3 and the message 4.
     */
    public int getViewType(View view) {
        int viewType = 0;
        if (view != null) {
            if (view.equals(this)) {
                viewType = 1;
            } else if (view.equals(subMessageView)) {
                viewType = 3;
            } else if (view.equals(iconView)) {
                viewType = 2;
            } else if (view.equals(messageView)) {
                viewType = 4;
            } else {
                viewType = 1;
            }
        } else {
            viewType = 0;
        }
        return viewType;
    }


    public final void findViews() {
        // With this as the root, inflate attaches the layout here and returns this layout, so
        // contentRoot is the view itself.
        contentRoot = (LinearLayout) inflate(context, R.layout.layout_empty_data, this);
        contentView = contentRoot.findViewById(R.id.empty_content_view);
        emptyView = contentRoot.findViewById(R.id.view_empty);
        iconView = contentRoot.findViewById(R.id.empty_image_icon);
        messageView = contentRoot.findViewById(R.id.empty_image_message);
        subMessageView = contentRoot.findViewById(R.id.empty_image_sub_message);
        TextView textView = contentRoot.findViewById(R.id.view_text);
    }

    public void showState(int type, boolean flag) {

        // Calls are dropped while the layout is not visible or already in the requested state, and
        // a dropped call does not record the type. A repeated state 1 therefore does not rewrite
        // the message.
        if (getVisibility() != View.VISIBLE || duideType == type) return;
        duideType = type;
        // The panes switch from the new duideType before the icon is set.
        updateVisibility();
        switch (type) {
            case 0:
                break;
            case 1:
                duideType = type;
                iconView.setImageResource(R.mipmap.duide_network);
                // With flag false, the message text from an earlier state is kept.
                if (flag) {
                    setMessage(R.string.duide_network);
                }
                break;
            case 2:
                duideType = type;
                iconView.setImageResource(R.mipmap.duide_empty_2);
                if (flag) {
                    setMessage(R.string.duide_context_empty);
                }
                break;
            case 3:
                duideType = type;
                iconView.setImageResource(R.mipmap.duide_empty_3);
                if (flag) {
                    setMessage(R.string.duide_context_empty);
                }
                break;
            case 4:
                duideType = type;
                iconView.setImageResource(R.mipmap.duide_empty_4);
                if (flag) {
                    setMessage(R.string.duide_context_empty);
                }
                break;
        }
    }

    public int getDuideType() {
        return duideType;
    }

    public void reset() {
        // From the initial -1 this moves to state 0 and shows the blank pane, provided the layout
        // is visible.
        showState(0, false);
    }


    public final void bindClickListeners() {

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked at tap time, and v.getId() decides which view the stored
                // listener receives.
                if (duideType != 0 && clickListener != null) {
                    switch (v.getId()) {
                        case R.id.empty_image_icon:
                            clickListener.onClick(iconView);
                            break;
                        case R.id.empty_image_message:
                            clickListener.onClick(messageView);
                            break;
                        case R.id.empty_image_sub_message:
                            clickListener.onClick(subMessageView);
                            break;
                        default:
                            clickListener.onClick(EmptyDataLayout.this);
                            break;
                    }
                }
            }
        };
        iconView.setOnClickListener(listener);
        messageView.setOnClickListener(listener);
        subMessageView.setOnClickListener(listener);
        findViewById(R.id.onclick_event).setOnClickListener(listener);
    }

    public void updateVisibility() {
        if (duideType == 0) {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setDuideIco(int type) {
        // With no connection, the requested type is replaced by the network state 1.
        if (!NetworkUtils.isConnected()) {
            showState(1, true);
        } else {
            showState(type, true);
        }
    }


    public void setDynamicHeight(View view) {
        setDynamicHeight(view == null ? 0 : view.getHeight());
    }

    public void setDynamicHeight(int height) {
        // Both panes get the same top margin so they stay aligned. Example: 0 then 48 updates the
        // layout, but a second 48 does not.
        if (topMargin != height) {
            LayoutParams contentLayParams = (LayoutParams) contentView.getLayoutParams();
            contentLayParams.topMargin = height;
            contentView.setLayoutParams(contentLayParams);

            LayoutParams emptyLayParams = (LayoutParams) emptyView.getLayoutParams();
            emptyLayParams.topMargin = height;
            emptyView.setLayoutParams(emptyLayParams);
        }
        this.topMargin = height;
    }

    public void setIcoSize(int w) {
        // w is scaled through ScreenUtil.scaleInt before being written into the existing layout
        // params.
        iconView.getLayoutParams().width = ScreenUtil.scaleInt(w);
    }

    public void setMessage(int id) {
        setMessage(ResourceUtils.getString(id));
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setSubMessage(final int id) {
        // An id of 0 or less gives an empty string, which hides the sub message.
        setSubMessage(id > 0 ? ResourceUtils.getString(id) : "");
    }

    public void setSubMessage(final String str) {
        subMessageView.setText(str);
        subMessageView.setVisibility(TextUtils.isEmpty(str) ? GONE : VISIBLE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored, not passed to the superclass. It is called only through the
        // internal listener from bindClickListeners.
        clickListener = l;
    }

    @Override
    public void setVisibility(int visibility) {
        // Returns early when nothing changes, so attachedView is toggled only on a real change,
        // and always to the opposite visibility.
        if (getVisibility() == visibility) return;
        super.setVisibility(visibility);
        if (attachedView != null) {
            if (visibility == VISIBLE) {
                attachedView.setVisibility(View.GONE);
            } else {
                attachedView.setVisibility(View.VISIBLE);
            }
        }
    }
}
