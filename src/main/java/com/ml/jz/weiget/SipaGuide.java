/*
 * Shows a step guide as a full-screen overlay added to the activity's decor view: a SipaGuideView
 * draws the highlight areas, tip views are placed by offset rules in addViewWithMargins, and a
 * vertical container of white message lines plus an optional button sits centered in it. Builder
 * gathers the pieces and build() hands them to the constructor; show() creates and attaches the
 * overlay, and dismiss() detaches it and notifies the state listener. A touch listener handles the
 * finger's release, checks the highlighted views and, depending on two flags, dismisses and
 * forwards the click.
 */
package com.ml.jz.weiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ml.jz.R;
import com.yuyh.library.bean.Confirm;
import com.yuyh.library.bean.HighlightArea;
import com.yuyh.library.bean.Message;
import com.yuyh.library.bean.TipsView;
import com.yuyh.library.support.HShape;
import com.yuyh.library.support.OnStateChangedListener;

import java.util.ArrayList;
import java.util.List;

public class SipaGuide {

    public Activity activity;
    public FrameLayout rootView;//activity为FrameLayout
    public SipaGuideView guideView;
    /**
     * These initial lists are replaced by whatever the constructor receives, so tipsViews and
     * messages may be null.
     */
    public List<HighlightArea> highlightAreas = new ArrayList<HighlightArea>();
    public List<TipsView> tipsViews = new ArrayList<TipsView>();
    public List<Message> messages = new ArrayList<Message>();
    public Confirm confirm;
    public OnStateChangedListener stateChangedListener;
    /**
     * dismissAnyWhere closes the guide on a release outside the highlighted views;
     * performViewClick forwards a release on a highlighted view as a click; either one enables the
     * touch listener.
     */
    public boolean dismissAnyWhere;
    public boolean performViewClick;
    public LinearLayout container;// 包含message和button的布局

    public SipaGuide(Activity activity, List<HighlightArea> highlightAreas, List<TipsView> tipsViews, List<Message> messages, Confirm
            confirm, boolean dismissAnyWhere, boolean performViewClick) {
        this.activity = activity;
        this.highlightAreas = highlightAreas;
        this.tipsViews = tipsViews;
        this.messages = messages;
        this.confirm = confirm;
        this.dismissAnyWhere = dismissAnyWhere;
        this.performViewClick = performViewClick;
        // The cast throws ClassCastException if the window's decor view is not a FrameLayout.
        rootView = (FrameLayout) activity.getWindow().getDecorView();
    }

    /**
     * Dismisses on any tap, does not forward clicks, starts with no highlight areas, and leaves the
     * other lists and the button unset.
     */
    public SipaGuide(Activity activity) {
        this(activity, new ArrayList<HighlightArea>(), null, null, null, true, false);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round: at density 2.75, 5 dp is 13.75 + 0.5 = 14.25,
        // giving 14 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public void dismiss() {
        // Requires show() to have run, since guideView is created only there; the bitmap is
        // recycled even when the overlay is already detached.
        guideView.recyclerBitmap();
        // onDismiss fires only when the overlay is actually removed, so repeated dismiss calls
        // notify once; index 0 is treated as not attached.
        if (rootView.indexOfChild(guideView) > 0) {
            rootView.removeView(guideView);
            if (stateChangedListener != null) {
                stateChangedListener.onDismiss();
            }
        }
    }

    public boolean inRangeOfView(View view, MotionEvent ev) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Edges count as inside: a view at screen (100, 200) sized 50 x 40 takes releases with x
        // from 100 to 150 and y from 200 to 240, compared against the event's getX and getY.
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    public boolean isShowing() {
        return rootView.indexOfChild(guideView) > 0;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    public void show() {
        // Each call builds a fresh overlay and replaces guideView, so dismiss() and isShowing()
        // then refer only to the latest one.
        guideView = new SipaGuideView(activity);
        guideView.setHightLightAreas(highlightAreas);
        // bottomLayout
        container = new LinearLayout(activity);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        // set indicator
        if (tipsViews != null) {
            for (TipsView view : tipsViews) {
                // Tip views use their own offsets and params; a null params gets wrap_content in
                // addViewWithMargins.
                addViewWithMargins(view.view, view.offsetX, view.offsetY, view.params);
            }
        }
        // set message
        if (messages != null) {
            int padding = dip2px(activity, 5);
            for (Message message : messages) {
                TextView tv = new TextView(activity);
                ViewGroup.LayoutParams tvParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
                tv.setLayoutParams(tvParam);
                tv.setPadding(padding, padding, padding, padding);
                tv.setGravity(Gravity.CENTER);
                tv.setText(message.message);
                tv.setTextColor(Color.WHITE);
                // A textSize of -1 means the default of 12 sp; the button below defaults to 13.
                tv.setTextSize(message.textSize == -1 ? 12 : message.textSize);
                container.addView(tv);
            }
        }
        // setConfirm
        if (confirm != null) {
            TextView tv = new TextView(activity);
            tv.setGravity(Gravity.CENTER);
            tv.setText(confirm.text);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(confirm.textSize == -1 ? 13 : confirm.textSize);
            tv.setBackgroundResource(R.drawable.btn_selector);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            params1.topMargin = dip2px(activity, 10);
            tv.setLayoutParams(params1);
            int paddingH = dip2px(activity, 8);
            int paddingV = dip2px(activity, 5);
            tv.setPadding(paddingH, paddingV, paddingH, paddingV);
            // Without a listener the button simply dismisses; a supplied listener replaces that,
            // so it must call dismiss() itself to close the guide.
            tv.setOnClickListener(confirm.listener == null ? new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            } : confirm.listener);
            container.addView(tv);
        }
        // add the bottomLayout to guideView
        addViewWithMargins(container, Integer.MAX_VALUE, Integer.MAX_VALUE, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // add the guideView to rootView
        rootView.addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (dismissAnyWhere || performViewClick) {// add touch listener
            guideView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Non-release events return true so the overlay keeps receiving the gesture
                    // and touches do not reach views beneath; the release itself returns false.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (highlightAreas.size() > 0) {
                            // Every area is checked, so with several areas a release can hit one
                            // and miss others: it dismisses, notifies and clicks for the hit, and
                            // dismisses again for each miss when dismissAnyWhere is set.
                            for (HighlightArea area : highlightAreas) {
                                View view = area.mHightlightView;
                                if (view != null && inRangeOfView(view, event)) {
                                    dismiss();
                                    if (stateChangedListener != null) {
                                        stateChangedListener.onHeightlightViewClick(view);
                                    }
                                    if (performViewClick) {
                                        view.performClick();
                                    }
                                } else {
                                    if (dismissAnyWhere) {
                                        dismiss();
                                    }
                                }
                            }
                            return false;
                        } else {
                            // With no highlight areas any release closes the guide, whichever flag
                            // enabled the listener.
                            dismiss();
                            return false;
                        }
                    }
                    return true;
                }
            });
        }
        // onShow fires after the overlay and touch listener are attached; only a listener set
        // before show() is told.
        if (stateChangedListener != null)
            stateChangedListener.onShow();
    }

    /**
     * 添加居中或靠边摆放的view
     */
    public final void addViewWithMargins(View view, int offsetX, int offsetY, RelativeLayout.LayoutParams params) {
        if (params == null)
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Integer.MAX_VALUE centers on the axis, a negative offset aligns to the right or bottom
        // edge with margin -offset, and zero or positive gives a left or top margin: offsetX -30
        // becomes ALIGN_PARENT_RIGHT with rightMargin 30.
        if (offsetX == Integer.MAX_VALUE) {// center
            // -1 is RelativeLayout.TRUE, the value that switches such a rule on.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        } else if (offsetX < 0) {// right
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            params.rightMargin = -offsetX;
        } else {
            params.leftMargin = offsetX;
        }
        if (offsetY == Integer.MAX_VALUE) {//center
            params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        } else if (offsetY < 0) {// bottom
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            params.bottomMargin = -offsetY;
        } else {
            params.topMargin = offsetY;
        }
        // Needs guideView, so this works only during or after show(); a reused params object keeps
        // rules added by earlier calls.
        guideView.addView(view, params);
    }

    /**
     * Starts with empty lists and dismissAnyWhere true; build() passes these same list objects to
     * the guide, so later additions to the builder also show up in guides already built.
     */
    public static class Builder {

        public Activity activity;
        public List<HighlightArea> highlightAreas = new ArrayList<HighlightArea>();
        public List<TipsView> tipsViews = new ArrayList<TipsView>();
        public List<Message> messages = new ArrayList<Message>();
        public Confirm confirm;
        public boolean dismissAnyWhere = true;
        public boolean performViewClick;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addHightArea(View view, @HShape int shape) {
            HighlightArea area = new HighlightArea(view, shape);
            highlightAreas.add(area);
            return this;
        }

        public Builder addHightLightArea(HighlightArea area) {
            highlightAreas.add(area);
            return this;
        }

        /***
         * 添加指示图片
         * @param resId  摆放的图片
         * @param l  水平偏移量
         * @param t  垂直偏移量
         */
        public Builder addIndicator(int resId, int l, int t) {
            // Offsets follow addViewWithMargins: Integer.MAX_VALUE centers, negatives measure from
            // the right or bottom.
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(resId);
            TipsView tips = new TipsView(imageView, l, t);
            tipsViews.add(tips);
            return this;
        }

        public Builder addMessage(String text, int textSize) {
            Message message = new Message(text, textSize);
            messages.add(message);
            return this;
        }

        public Builder addView(View view, int offsetX, int offsetY) {
            TipsView tips = new TipsView(view, offsetX, offsetY);
            tipsViews.add(tips);
            return this;
        }

        public Builder addView(View view, int offsetX, int offsetY, RelativeLayout.LayoutParams params) {
            TipsView tips = new TipsView(view, offsetX, offsetY, params);
            tipsViews.add(tips);
            return this;
        }

        public SipaGuide build() {
            return new SipaGuide(activity, highlightAreas, tipsViews, messages, confirm, dismissAnyWhere, performViewClick);
        }

        public Builder dismissAnyWhere(boolean dismissAnyWhere) {
            this.dismissAnyWhere = dismissAnyWhere;
            return this;
        }

        public Builder performViewClick(boolean performViewClick) {
            this.performViewClick = performViewClick;
            return this;
        }

        /**
         * 设置按钮
         *
         * @param confirmText 按钮文字
         * @param textSize    按钮文字大小
         * @param listener    按钮点击事件
         */
        public Builder setPositiveButton(String confirmText, int textSize, View.OnClickListener listener) {
            confirm = new Confirm(confirmText, textSize, listener);
            return this;
        }

        public Builder setPositiveButton(String confirmText, int textSize) {
            confirm = new Confirm(confirmText, textSize);
            return this;
        }
    }
}
