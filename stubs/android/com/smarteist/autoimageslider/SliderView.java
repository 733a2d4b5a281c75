/*
 * Stand-in for com.smarteist.autoimageslider.SliderView (autoimageslider library, not served
 * here). This is a stand-in, not the real library.
 *
 * A frame that can be inflated from a layout. setSliderAdapter builds one page per adapter item
 * (onCreateViewHolder + onBindViewHolder) and shows the first; only the current page is visible.
 * While attached to a window and holding more than one page, it moves to the next page every
 * setScrollTimeInSec seconds (2 by default), in the setAutoCycleDirection direction (right by
 * default), until stopAutoCycle; startAutoCycle resumes. setCurrentPagePosition shows a page
 * directly. With SliderAnimations.SIMPLETRANSFORMATION the new page slides in from the side.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_LEFT = 1;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycleStep = new Runnable() {
        @Override
        public void run() {
            slideToNextPosition();
            scheduleCycle();
        }
    };

    private SliderViewAdapter<?> adapter;
    private IndicatorAnimations indicatorAnimation;
    private SliderAnimations transformAnimation;
    private int scrollTimeInSec = 2;
    private int autoCycleDirection = AUTO_CYCLE_DIRECTION_RIGHT;
    private boolean autoCycle = true;
    private boolean movingBack;
    private int currentPosition;

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        adapter.attach(this);
        currentPosition = 0;
        rebuildPages();
    }

    public SliderViewAdapter<?> getSliderAdapter() {
        return adapter;
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
        this.indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        this.transformAnimation = animation;
    }

    public void setScrollTimeInSec(int seconds) {
        this.scrollTimeInSec = seconds;
        scheduleCycle();
    }

    public void setAutoCycleDirection(int direction) {
        this.autoCycleDirection = direction;
    }

    public void startAutoCycle() {
        autoCycle = true;
        scheduleCycle();
    }

    public void stopAutoCycle() {
        autoCycle = false;
        handler.removeCallbacks(cycleStep);
    }

    public int getCurrentPagePosition() {
        return currentPosition;
    }

    public void setCurrentPagePosition(int position) {
        int count = getChildCount();
        if (position < 0 || position >= count) {
            return;
        }
        int previous = currentPosition;
        currentPosition = position;
        for (int i = 0; i < count; i++) {
            View page = getChildAt(i);
            page.animate().cancel();
            page.setTranslationX(0f);
            page.setVisibility(i == position ? VISIBLE : GONE);
        }
        if (transformAnimation == SliderAnimations.SIMPLETRANSFORMATION && previous != position && getWidth() > 0) {
            View page = getChildAt(position);
            page.setTranslationX(position > previous ? getWidth() : -getWidth());
            page.animate().translationX(0f).setDuration(400).start();
        }
    }

    /** Moves one page in the auto-cycle direction, wrapping at the ends. */
    public void slideToNextPosition() {
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        int next;
        if (autoCycleDirection == AUTO_CYCLE_DIRECTION_LEFT) {
            next = (currentPosition - 1 + count) % count;
        } else if (autoCycleDirection == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            if (currentPosition == count - 1) {
                movingBack = true;
            } else if (currentPosition == 0) {
                movingBack = false;
            }
            next = movingBack ? currentPosition - 1 : currentPosition + 1;
        } else {
            next = (currentPosition + 1) % count;
        }
        setCurrentPagePosition(next);
    }

    /** Builds every page again from the adapter, keeping the current position when it still exists. */
    void rebuildPages() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View page = adapter.createPage(this, i);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (currentPosition >= count) {
            currentPosition = 0;
        }
        setCurrentPagePosition(currentPosition);
        scheduleCycle();
    }

    private void scheduleCycle() {
        handler.removeCallbacks(cycleStep);
        if (autoCycle && isAttachedToWindow() && getChildCount() > 1 && scrollTimeInSec > 0) {
            handler.postDelayed(cycleStep, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycleStep);
        super.onDetachedFromWindow();
    }
}
