/*
 * Runs a scripted tutorial over a static screenshot, repositioning a highlight cutout, a guide
 * image and a tip bubble for each stage from 1 to 9. onLoad inflates the page, binds views, defers
 * the stage-1 layout until the screenshot is measured, and wires the buttons. Each next or
 * increase click bumps stage and calls applyStage. Every position is a fraction of the measured
 * size in containerHeight and containerWidth, so applyStage depends on that layout pass having
 * run. During stages 3 to 6, the handler and the shared animator fake presses on the amount and
 * duration counters.
 */
package app.login.phone;

import static app.ui.base.ScreenUtil.screenWidth;
import static app.ui.base.ScreenUtil.scaleInt;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.base.BaseTrackedController;
import app.resources.ResourceUtils;

import com.app.client.R;
import com.app.client.ui.widget.GuideView;
import com.app.client.ui.widget.TipsBubbleLayout;
import com.dorrinia.core.uiBase.activity.BaseActivity;

public class TaskGuideActivity extends BaseTrackedController {

    public RelativeLayout rootLayout;
    public ImageView anchorImage;
    /**
     * Measured size of the screenshot in pixels, set once in onGlobalLayout. Until then they are
     * 0, and every fractional margin computed from them would also be 0.
     */
    public int containerHeight;
    public int containerWidth;
    public View overlay;
    public ImageView guideImage;
    public ImageView hintImage;
    public LinearLayout counterLayout;
    public TextView doneText;
    public TextView increaseText;
    public TextView closeText;
    public TipsBubbleLayout tipsBubble;
    public LinearLayout startPanel;
    public ImageView minusIcon;
    public ImageView plusIcon;
    public TextView amountText;
    public LinearLayout endPanel;
    public ImageView countdownIconA;
    public ImageView countdownIconB;
    public TextView durationText;
    public GuideView guideView;
    public LinearLayout leftBottomPanel;
    public LinearLayout rightBottomPanel;
    public LinearLayout nextButtonLayout;

    /**
     * Single animator shared by the guide-image bounce and the repeating hint bounce. Every method
     * that starts one cancels the previous animator first, so at most one runs at a time.
     */
    public ObjectAnimator animator;
    /**
     * Starts at 1, which setupTipsLayout lays out, and is advanced by clicks. applyStage only has
     * cases 2 through 9, so higher values change nothing on screen.
     */
    public int stage = 1;
    public int maxStage = 9;

    /**
     * Demo counter values. The handler steps amount by 10 and minutes by 1, so stages 3 to 6 take
     * amount 20→10→20 and minutes 2→1→2.
     */
    public int amount = 20;
    public int minutes = 2;

    public TaskGuideActivity(BaseActivity activity) {
        super(activity);
    }

    /**
     * Fills the counter texts at once, then lays out stage 1 after the screenshot has a size. It
     * also builds the guide view around overlay and shows the first tip.
     */
    public final void setupTipsLayout() {

        amountText.setText("₹" + amount);
        durationText.setText(minutes + "min");

        // The layout is placed relative to the anchor image, so wait until it has been measured.
        anchorImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Removing the listener first makes this block run once. Otherwise every later
                // layout pass would repeat it, including building and showing a new guide view.
                anchorImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                containerHeight = anchorImage.getHeight();
                containerWidth = anchorImage.getWidth();

                Context context = getContext();
                View dummyTarget = new View(context);

                RelativeLayout.LayoutParams params;

                // Stage-1 highlight is full screen width, 9% of the screenshot height, at the top.
                // With containerHeight 2000 it is 180 px tall, and the guide image below starts at
                // (int)(2000*0.082) = 164 px.
                params = new RelativeLayout.LayoutParams(screenWidth, (int) (containerHeight * 0.09));
                params.topMargin = 0;
                params.leftMargin = 0;
                overlay.setLayoutParams(params);

                params = new RelativeLayout.LayoutParams(scaleInt(220), scaleInt(108));
                params.topMargin = (int) (containerHeight * 0.082);
                params.leftMargin = scaleInt(10);
                guideImage.setLayoutParams(params);

                // -2 is WRAP_CONTENT. Both counter panels sit at 74% of the height: the amount
                // panel 20% of the width from the left, and the time panel aligned to the parent's
                // right edge by rule 11, 5% in from the right.
                params = new RelativeLayout.LayoutParams(-2, -2);
                params.topMargin = (int) (containerHeight * 0.74);
                params.leftMargin = (int) (containerWidth * 0.2);
                startPanel.setLayoutParams(params);

                params = new RelativeLayout.LayoutParams(-2, -2);
                params.addRule(11);
                params.topMargin = (int) (containerHeight * 0.74);
                params.rightMargin = (int) (containerWidth * 0.05);
                endPanel.setLayoutParams(params);

                // -1 is MATCH_PARENT and rule 14 centres horizontally. Both bottom panels share
                // this one params object, placing them at 80% of the height and 10% tall.
                params = new RelativeLayout.LayoutParams(-1, (int) (containerHeight * 0.1));
                params.addRule(14);
                params.topMargin = (int) (containerHeight * 0.8);
                leftBottomPanel.setLayoutParams(params);
                rightBottomPanel.setLayoutParams(params);

                // guideView is assigned only here, so applyStage's invalidate calls need this
                // listener to have run first.
                guideView = GuideView.Builder.create(getContext()).setTargetView(overlay).setMaskView(dummyTarget).setDirection(GuideView.Direction.LEFT_BOTTOM).setShape(GuideView.MyShape.CUSTOMIZE).setBgColor(getResources().getColor(R.color.shadow)).build();
                guideView.showIn(rootLayout, 5);

                // The stage-1 tip uses the same 9% top margin as the highlight's height and is
                // inset 15 scaled units on each side.
                params = new RelativeLayout.LayoutParams(-1, scaleInt(106));
                params.topMargin = (int) (containerHeight * 0.09);
                params.leftMargin = scaleInt(15);
                params.rightMargin = scaleInt(15);
                tipsBubble.setLayoutParams(params);

                tipsBubble.setAnimType(0);
                tipsBubble.setTextSize(16.0F);
                tipsBubble.setTextColor(R.color.black);
                tipsBubble.setHaveColorContent(ResourceUtils.getString(R.string.app_guide_tip_1));
                tipsBubble.setBgColor(R.color.white);
                tipsBubble.setStartPoint((float) (screenWidth * 0.4));
                tipsBubble.showWithArrow(2);
            }
        });
    }

    /**
     * One listener serves all four buttons and dispatches on the view id.
     */
    public final void bindClickListeners() {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.layout_guide_next:
                        // closeText appears once stage reaches maxStage (9), which takes eight
                        // advances from stage 1.
                        stage++;
                        applyStage();
                        if (stage >= maxStage) {
                            closeText.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.tv_guide_increase:
                        // Increase advances the stage the same way as next. The counter row is
                        // hidden from stage 8 on, one stage before close becomes visible.
                        stage++;
                        applyStage();
                        if (stage >= maxStage - 1) {
                            counterLayout.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.tv_guide_done:
                    // Done and close share one branch that finishes the host activity.
                    case R.id.tv_guide_close:
                        getBaseActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        };

        doneText.setOnClickListener(clickListener);
        increaseText.setOnClickListener(clickListener);
        closeText.setOnClickListener(clickListener);
        nextButtonLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onLoad(Object extras) {

        // Views must be bound before setupTipsLayout reads them and before listeners are attached,
        // which fixes this order.
        inflateLayout(R.layout.page_task_guide);

        bindViews();
        setupTipsLayout();
        bindClickListeners();
    }

    public final void bindViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.content_panel);

        anchorImage = (ImageView) findViewById(R.id.iv_guide_screen);

        overlay = findViewById(R.id.view_guide_highlight);

        guideImage = (ImageView) findViewById(R.id.iv_guide_image);
        hintImage = (ImageView) findViewById(R.id.iv_guide_hint);

        counterLayout = (LinearLayout) findViewById(R.id.layout_guide_counter);

        doneText = (TextView) findViewById(R.id.tv_guide_done);
        increaseText = (TextView) findViewById(R.id.tv_guide_increase);
        closeText = (TextView) findViewById(R.id.tv_guide_close);

        tipsBubble = (TipsBubbleLayout) findViewById(R.id.tips_bubble_layout);

        startPanel = (LinearLayout) findViewById(R.id.layout_guide_amount);
        minusIcon = (ImageView) findViewById(R.id.iv_guide_minus);
        plusIcon = (ImageView) findViewById(R.id.iv_guide_plus);
        amountText = (TextView) findViewById(R.id.tv_guide_amount);

        endPanel = (LinearLayout) findViewById(R.id.layout_guide_time);
        countdownIconA = (ImageView) findViewById(R.id.iv_guide_time_minus);
        countdownIconB = (ImageView) findViewById(R.id.iv_guide_time_plus);
        durationText = (TextView) findViewById(R.id.tv_guide_minutes);

        leftBottomPanel = (LinearLayout) findViewById(R.id.layout_guide_bottom_left);
        rightBottomPanel = (LinearLayout) findViewById(R.id.layout_guide_bottom_right);

        nextButtonLayout = (LinearLayout) findViewById(R.id.layout_guide_next);
    }

    @Override
    public void onDispose() {
        super.onDispose();
        // Cancels whichever bounce is running. The stage-8 hint bounce repeats forever until
        // cancelled, unless stage 9 already stopped it.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Bounces the hint image vertically from -15 to 15 and back to -15 px every 500 ms, ending
     * each cycle where it began. It repeats indefinitely until the shared animator is cancelled,
     * and only stage 8 starts it.
     */
    @SuppressLint({"WrongConstant", "ObjectAnimatorBinding"})
    public final void startRepeatingAnimation() {

        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        animator = ObjectAnimator.ofFloat(hintImage, "translationY", -15, 15, -15);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(-1);
        animator.start();
    }

    // Message 1 swaps the icon and steps the amount or duration; message 2 swaps the icon back 100 ms later.
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof Integer) {
                        // Types 1 and 2 are the amount minus and plus icons, 3 and 4 the duration
                        // minus and plus icons. The type is passed on into message 2 so the same
                        // icon is restored.
                        int type = (int) msg.obj;
                        switch (type) {
                            case 1:
                                minusIcon.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_minus_pressed));
                                amount -= 10;
                                amountText.setText("₹" + amount);
                                break;
                            case 2:
                                plusIcon.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_plus_pressed));
                                amount += 10;
                                amountText.setText("₹" + amount);
                                break;
                            case 3:
                                countdownIconA.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_minus_pressed));
                                minutes -= 1;
                                durationText.setText(minutes + "min");
                                break;
                            case 4:
                                countdownIconB.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_plus_pressed));
                                minutes += 1;
                                durationText.setText(minutes + "min");
                                break;
                            default:
                                break;
                        }
                        // Trace for type 1 with amount 20: the minus icon shows pressed, amount
                        // becomes 10 and the text reads "₹10". 100 ms later, message 2 puts the
                        // normal minus icon back.
                        Message nextMessage = handler.obtainMessage(2, type);
                        handler.sendMessageDelayed(nextMessage, 100);
                    }
                    break;
                case 2:
                    if (msg.obj instanceof Integer) {
                        int type = (int) msg.obj;
                        switch (type) {
                            case 1:
                                minusIcon.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_minus));
                                break;
                            case 2:
                                plusIcon.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_plus));
                                break;
                            case 3:
                                countdownIconA.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_minus));
                                break;
                            case 4:
                                countdownIconB.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_plus));
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Clears both pending message kinds before posting the new press, so only the latest step's
     * press is delivered, 350 ms after the call.
     */
    @SuppressLint({"WrongConstant", "ObjectAnimatorBinding"})
    public final void animateStepChange(int step) {

        handler.removeMessages(1);
        handler.removeMessages(2);

        handler.sendMessageDelayed(handler.obtainMessage(1, step), 350);

        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // Guide image bounce of -15→15→-15 px over 500 ms. A repeat count of 1 plays it twice,
        // about one second in total, and it replaces any running animator.
        animator = ObjectAnimator.ofFloat(guideImage, "translationY", -15, 15, -15);
        animator.setDuration(500);
        animator.setRepeatCount(1);
        animator.start();
    }

    // Moves the guide image, the highlighted cutout and the tip bubble to the current stage.
    public final void applyStage() {
        // Each case changes only what differs from the previous stage. Stages must therefore be
        // applied in order from the stage-1 layout; skipping one keeps whatever image and bubble
        // the earlier stage left.
        switch (stage) {
            case 2:
                guideImage.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_step_2));

                // Stage 2: 72×72 scaled image at 10% height and 33% width, and a highlight at 11%
                // height that is 8% tall. With containerHeight 2000, the highlight is 220 px down
                // and 160 px tall, and the bubble is 340 px plus 10 scaled units down.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaleInt(72), scaleInt(72));
                params.topMargin = (int) (containerHeight * 0.1);
                params.leftMargin = (int) (containerWidth * 0.33);
                guideImage.setLayoutParams(params);

                params = new RelativeLayout.LayoutParams(screenWidth, (int) (containerHeight * 0.08));
                params.topMargin = (int) (containerHeight * 0.11);
                params.leftMargin = 0;
                overlay.setLayoutParams(params);

                guideView.invalidate();

                params = new RelativeLayout.LayoutParams(-1, scaleInt(106));
                params.topMargin = (int) (containerHeight * 0.17) + scaleInt(10);
                params.leftMargin = scaleInt(15);
                params.rightMargin = scaleInt(15);
                tipsBubble.setLayoutParams(params);

                tipsBubble.setTextWithIcon(R.mipmap.guide_tip_icon, ResourceUtils.getString(R.string.app_guide_tip_2));
                tipsBubble.setStartPoint((float) (screenWidth * 0.33));
                tipsBubble.showWithArrow(2);
                break;
            case 3:
                // Stage 3: finger image at 77% height and 18% width, and a highlight covering the
                // left half of the screen from 71% height. Rule 12 anchors the bubble to the
                // parent's bottom with 22% of the height below it.
                guideImage.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_finger));

                params = new RelativeLayout.LayoutParams(scaleInt(36), scaleInt(43));
                params.topMargin = (int) (containerHeight * 0.77);
                params.leftMargin = (int) (containerWidth * 0.18);
                guideImage.setLayoutParams(params);

                int halfWidth = screenWidth / 2;
                params = new RelativeLayout.LayoutParams(halfWidth, (int) (containerHeight * 0.076));
                params.topMargin = (int) (containerHeight * 0.71);
                params.leftMargin = 0;
                overlay.setLayoutParams(params);

                guideView.invalidate();

                params = new RelativeLayout.LayoutParams(-1, scaleInt(106));
                params.addRule(12);
                params.bottomMargin = (int) (containerHeight * 0.22);
                params.leftMargin = scaleInt(15);
                params.rightMargin = scaleInt(15);
                tipsBubble.setLayoutParams(params);

                tipsBubble.setStartPoint((float) (screenWidth * 0.1));
                tipsBubble.setHaveColorContent(ResourceUtils.getString(R.string.app_guide_tip_3));
                tipsBubble.showWithArrow(4);

                // Presses the amount minus after 350 ms, so amount goes from 20 to 10.
                animateStepChange(1);
                break;
            case 4:
                // Stages 4 to 6 slide the finger along the same row, to 39%, 67% and 89% of the
                // width. The bubble keeps its stage-3 placement; only stage 5 changes its text and
                // arrow start.
                params = new RelativeLayout.LayoutParams(scaleInt(36), scaleInt(43));
                params.topMargin = (int) (containerHeight * 0.77);
                params.leftMargin = (int) (containerWidth * 0.39);
                guideImage.setLayoutParams(params);

                // Amount plus, taking it from 10 back to 20.
                animateStepChange(2);
                break;
            case 5:
                params = new RelativeLayout.LayoutParams(scaleInt(36), scaleInt(43));
                params.topMargin = (int) (containerHeight * 0.77);
                params.leftMargin = (int) (containerWidth * 0.67);
                guideImage.setLayoutParams(params);

                // Moves the half-width highlight to the right half. For example, on a 1080 px
                // screen it is 540 px wide with a 540 px left margin.
                halfWidth = screenWidth / 2;
                params = new RelativeLayout.LayoutParams(halfWidth, (int) (containerHeight * 0.076));
                params.topMargin = (int) (containerHeight * 0.71);
                params.leftMargin = screenWidth / 2;
                overlay.setLayoutParams(params);

                guideView.invalidate();

                tipsBubble.setStartPoint((float) (screenWidth * 0.6));
                tipsBubble.setHaveColorContent(ResourceUtils.getString(R.string.app_guide_tip_4));
                // Duration minus, taking minutes from 2 to 1.
                animateStepChange(3);
                break;
            case 6:
                params = new RelativeLayout.LayoutParams(scaleInt(36), scaleInt(43));
                params.topMargin = (int) (containerHeight * 0.77);
                params.leftMargin = (int) (containerWidth * 0.89);
                guideImage.setLayoutParams(params);

                // Duration plus, taking minutes from 1 back to 2.
                animateStepChange(4);
                break;
            case 7:
                // Stage 7 stops the finger bounce, shows a square image one screen width wide at
                // 16.4% height, and shrinks the highlight to 1×1 px at the origin.
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }

                guideImage.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_step_7));

                params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                params.topMargin = (int) (containerHeight * 0.164);
                guideImage.setLayoutParams(params);

                params = new RelativeLayout.LayoutParams(1, 1);
                params.topMargin = 0;
                params.leftMargin = 0;
                overlay.setLayoutParams(params);

                guideView.invalidate();

                params = new RelativeLayout.LayoutParams(-1, scaleInt(106));
                params.topMargin = (int) (containerHeight * 0.65);
                params.leftMargin = scaleInt(15);
                params.rightMargin = scaleInt(15);
                tipsBubble.setLayoutParams(params);

                tipsBubble.setStartPoint((float) (screenWidth * 0.5));
                tipsBubble.setHaveColorContent(ResourceUtils.getString(R.string.app_guide_tip_5));
                tipsBubble.showWithArrow(2);
                break;
            case 8:
                // Stage 8 shows the right bottom panel and places the bouncing finger at 86%
                // height and 67% width. That lies within the 80% to 90% band both bottom panels
                // occupy.
                rightBottomPanel.setVisibility(View.VISIBLE);

                hintImage.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_finger));

                params = new RelativeLayout.LayoutParams(scaleInt(36), scaleInt(43));
                params.topMargin = (int) (containerHeight * 0.86);
                params.leftMargin = (int) (containerWidth * 0.67);
                hintImage.setLayoutParams(params);
                hintImage.setVisibility(View.VISIBLE);

                startRepeatingAnimation();

                guideImage.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_step_8));

                tipsBubble.setHaveColorContent(ResourceUtils.getString(R.string.app_guide_tip_6));
                tipsBubble.showWithArrow(4);
                break;
            case 9:
                // Stage 9 cancels the endless hint bounce and hides the panel and finger that
                // stage 8 showed. It is the last case, so further clicks only increment stage.
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }

                rightBottomPanel.setVisibility(View.GONE);
                hintImage.setVisibility(View.GONE);
                guideImage.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_step_9));

                tipsBubble.setHaveColorContent(ResourceUtils.getString(R.string.app_guide_tip_7));
                tipsBubble.showWithArrow(2);
                break;
            default:
                break;
        }
    }
}
