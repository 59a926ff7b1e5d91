/*
 * Frame layout that creates a progress bar and a message view as its first children. Children
 * inflated from XML are added after them and count as content. Each show call switches the
 * visibility of every child at once, according to which state was asked for.
 */
package com.dy.assist.service.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds a screen's content and shows either it, a progress indicator, or a message with an image.
 */
public class StateView extends FrameLayout {

    private final ProgressBar progress;
    private final TextView message;

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        // Both views are centred. Until the first show call, every child is visible, content
        // included.
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        show(progress);
    }

    public void showEmpty(String text, int imageRes) {
        message.setText(text);
        // The image is drawn above the text, and an imageRes of 0 means no image.
        message.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
        show(message);
    }

    public void showContent() {
        show(null);
    }

    /** Shows the given state view, or the content when it is null. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Progress and message are visible only when they are the requested state; every other
            // child is content and is visible only when state is null. For example, showLoading
            // shows the bar and hides the message and all content.
            boolean visible = child == progress || child == message ? child == state : state == null;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
