/*
 * Builds one settings row that inflates its layout lazily and fills in a title, an optional icon,
 * a "new" tip and either a chevron or right-hand text. Paddings, model, isFirst and the attached
 * view should be set before the first bind or ensureInflated call, because padding is applied only
 * while inflating. bind runs in this order: inflate, apply colors and content, update the chevron,
 * call the onBindFinished hook, then place the attached view beside whichever of the tip or
 * chevron still takes up space. Clicks on the row are passed to clickListener along with the
 * stored position.
 */
package com.app.client.ui.widget.layout;

import app.events.IntCallback;
import app.face.FaceUtil;
import app.image.file.BitmapUtils;
import app.image.file.FileUtils;
import app.ui.base.ScreenUtil;
import app.util.storage.StringUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.platform.tools.MediaManager;

public class BigSettingListViewItem extends LinearLayout {
    /**
     * In updateChevron, 0 shows the chevron and hides the right text, 1 does the reverse, and any
     * other value leaves both as they are.
     */
    public int model = 0; //0 右侧箭头显示，1 右文字显示

    public Context context;
    public String iconPath;
    /**
     * Used only in model 0: true makes the chevron VISIBLE, and false makes it INVISIBLE, so it
     * keeps its space and the columns stay aligned.
     */
    public boolean isFirst = true;
    public int position = 0;
    /**
     * These values are in dp and are converted with ScreenUtil.scaleInt only inside
     * ensureInflated, so a change after inflation has no effect.
     */
    public int paddingStart = 10; //设置paddingStart，end，使用dp单位
    public int paddingEnd = 10;
    /**
     * Applied only when at least one of the two is greater than zero; otherwise the arrow keeps
     * its padding from the layout.
     */
    public int arrowPaddingStart = 0; //设置拉伸部分paddingStart，end，使用dp单位
    public int arrowPaddingEnd = 0;

    /**
     * Stays null until ensureInflated runs; ensureInflated and setModel check it to tell whether
     * the child views exist yet.
     */
    public View rootView = null;
    /**
     * An extra view to show inside holder_view; attachView adds it and updateAttachedLayout
     * positions it.
     */
    public View attachedView = null;
    public TableRow contentRow = null;
    public TextView titleView;
    public TextView subtitleView;
    public TextView rightContextView;
    public ImageView iconView;
    public ImageView arrowView;
    public ImageView newTipView;
    public ImageView chevronView = null;

    public ColorStateList titleColor = null;
    public ColorStateList subtitleColor = null;
    public ColorStateList rightContextColor = null;

    public IntCallback clickListener = null;

    public BigSettingListViewItem(Context context) {
        super(context);

        this.context = context;
    }

    public void bind(String title, Object icon, boolean showNewTip) {
        this.ensureInflated();

        // A null color keeps the text color defined in the layout.
        if (titleColor != null) titleView.setTextColor(titleColor);
        if (subtitleColor != null) subtitleView.setTextColor(subtitleColor);
        if (rightContextColor != null) rightContextView.setTextColor(rightContextColor);

        titleView.setText(title);

        if (icon != null) {
            if ((icon instanceof String)) {
                // iconPath is recorded even if decoding then fails, so it reflects the last String
                // that was passed in.
                iconPath = icon.toString();

                if (!StringUtils.isEmpty(iconPath)) {
                    String fileName = FileUtils.getBaseName(iconPath);

                    if (!fileName.equals("") && fileName != null) {
                        Bitmap bitmap = BitmapUtils.decodeFile(MediaManager.getFilePath(MediaManager.FileType.Image, fileName));

                        // If decoding fails, iconView is left as it was, which includes any icon
                        // from an earlier bind.
                        if (bitmap != null) {
                            iconView.setImageBitmap(bitmap);
                            iconView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if ((icon instanceof Integer)) {
                Integer iconRes = (Integer) icon;

                // Only positive resource ids are used; zero or a negative id leaves the icon
                // untouched.
                if (iconRes > 0) {
                    iconView.setImageResource(iconRes);
                    iconView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Passing a null icon clears iconPath but does not hide an icon that is already shown.
            iconPath = null;
        }

        if (showNewTip) {
            newTipView.setVisibility(View.VISIBLE);
        } else {
            newTipView.setVisibility(View.GONE);
        }

        // updateChevron must run before attachView so that updateAttachedLayout sees the final
        // visibility of the chevron and the tip.
        updateChevron();
        onBindFinished();
        attachView();
    }

    /**
     * Empty hook for subclasses; it runs after the content and chevron are set and before the
     * attached view is placed.
     */
    public void onBindFinished() {
    }

    /**
     * Idempotent: the first call inflates and caches the child views, and later calls return at
     * once because rootView is set.
     */
    public final void ensureInflated() {
        if (rootView != null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate adds the layout's children to this view and returns this
        // view as the root.
        rootView = inflater.inflate(R.layout.layout_big_setting_list_view_item, this, true);

        contentRow = rootView.findViewById(R.id.contentRow);
        arrowView = rootView.findViewById(R.id.small_arrow_view);
        rightContextView = rootView.findViewById(R.id.item_right_context_view);
        titleView = rootView.findViewById(R.id.item_title_view);
        subtitleView = rootView.findViewById(R.id.item_small_title_view);
        // The subtitle starts hidden and becomes visible only through setContext or
        // setContextColor.
        subtitleView.setVisibility(GONE);
        iconView = rootView.findViewById(R.id.item_icon_view);
        newTipView = rootView.findViewById(R.id.new_vip_tip_view);
        chevronView = rootView.findViewById(R.id.reg_big_icon_view);
        contentRow.setOnClickListener(rowClickListener);

        contentRow.setPadding(ScreenUtil.scaleInt(paddingStart), contentRow.getPaddingTop(),
                ScreenUtil.scaleInt(paddingEnd), contentRow.getPaddingBottom());

        if (arrowPaddingStart > 0 || arrowPaddingEnd > 0) {
            arrowView.setPadding(ScreenUtil.scaleInt(arrowPaddingStart), arrowView.getPaddingTop(),
                    ScreenUtil.scaleInt(arrowPaddingEnd), arrowView.getPaddingBottom());
        }
    }

    public void attachView() {
        if (attachedView != null) {
            // holder_view is looked up inside contentRow; if the layout has none, the attached
            // view is never added but layout rules are still applied to it.
            RelativeLayout holderView = contentRow.findViewById(R.id.holder_view);

            // The parent check stops the view from being added twice on a rebind, and leaves a
            // view that already sits in another parent where it is.
            if (holderView != null && attachedView.getParent() == null) {
                holderView.addView(attachedView);
            }
        }

        updateAttachedLayout();
    }

    /**
     * The old rules are removed first so that repeated calls do not pile up conflicting anchors;
     * then one anchor is chosen in priority order: tip, chevron, parent's right edge.
     */
    public void updateAttachedLayout() {
        if (attachedView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) attachedView.getLayoutParams();

            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.removeRule(RelativeLayout.LEFT_OF);

            // INVISIBLE still takes up space, so it counts as present; only GONE moves on to the
            // next anchor.
            if (newTipView.getVisibility() == View.VISIBLE || newTipView.getVisibility() == View.INVISIBLE) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.new_vip_tip_view);
            } else if (chevronView.getVisibility() == View.VISIBLE || chevronView.getVisibility() == View.INVISIBLE) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.reg_big_icon_view);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
    }

    public android.view.View.OnClickListener rowClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the listener into a local once, so the null check and the call use the same
            // reference.
            IntCallback _listener = clickListener;
            if (_listener != null) {
                _listener.onInt(position, v);
            }
        }
    };

    // 默认10dp
    public void setContentPadding(int paddingStart, int paddingEnd) {
        // This only stores the values; they take effect when ensureInflated runs, which the first
        // bind triggers.
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    public void setArrowPadding(int paddingStart, int paddingEnd) {
        this.arrowPaddingStart = paddingStart;
        this.arrowPaddingEnd = paddingEnd;
    }

    public void setAttchView(View attachView) {
        this.attachedView = attachView;
    }

    /**
     * Does nothing before inflation; a null subtitle hides the view, and any other value is
     * rendered through FaceUtil.setFaceText and shown.
     */
    public void setContext(String subtitle) {
        if (subtitleView != null) {
            if (subtitle == null) {
                subtitleView.setVisibility(View.GONE);
            } else {
                FaceUtil.setFaceText(subtitleView, subtitle);
                subtitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A color of 0 hides the subtitle rather than coloring it; any other value colors it and also
     * makes it visible.
     */
    public void setContextColor(int subTitleColor) {
        if (subtitleView != null) {
            if (subTitleColor == 0) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setTextColor(subTitleColor);
                subtitleView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The chevron is refreshed at once only if the views exist; otherwise the next bind applies
     * the model.
     */
    public void setModel(int nModel) {
        if (model != nModel) {
            model = nModel;
            if (rootView != null) {
                updateChevron();
            }
        }
    }

    /**
     * Re-runs updateAttachedLayout because the tip's visibility decides where the attached view is
     * anchored.
     */
    public void setNewTipVisible(Boolean visible) {
        if (newTipView != null) {
            newTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
            updateAttachedLayout();
        }
    }

    public void setRightContext(String context) {
        if (rightContextView != null) {
            // Null is shown as empty text instead of being passed through to setText.
            rightContextView.setText(context == null ? "" : context);
        }
    }

    /**
     * Needs inflated views: chevronView and rightContextView are used without null checks.
     */
    public void updateChevron() {
        if (model == 0) {
            chevronView.setVisibility(isFirst ? View.VISIBLE : View.INVISIBLE);
            rightContextView.setVisibility(View.GONE);
        } else if (model == 1) {
            chevronView.setVisibility(View.GONE);
            rightContextView.setVisibility(View.VISIBLE);
        }
    }
}
