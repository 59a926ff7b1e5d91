/*
 * Measures each child against the parent's specs and sizes itself from its minimum size and those
 * specs. onLayout then places each child's top-left at an angle stepped evenly from 0 to 90
 * degrees. The radius for each child is taken from the free space that child leaves.
 */
package com.dy.assist.service.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out along a quarter-circle arc around its bottom-left corner, the first at
 * the bottom and the last at the top.
 */
public class XCArcMenuView extends ViewGroup {

    public XCArcMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The radius is computed per child as the smaller of the free width and free height
            // for that child, which keeps the child's far edge inside the view. For a 300x200 view
            // and a 50x50 child, the radius is min(250, 150) = 150.
            int radius = Math.min(width - childWidth, height - childHeight);
            // The angle steps are equal: three children sit at 0, 45 and 90 degrees. A single
            // child sits at 0, which also avoids dividing by zero.
            double angle = count > 1 ? Math.PI / 2 * i / (count - 1) : 0;
            int left = (int) (radius * Math.cos(angle));
            // top is measured from the view's top, so a larger sine moves the child up. In the
            // example, angle 0 gives left 150 and top 150, and 90 degrees gives left 0 and top 0.
            int top = height - childHeight - (int) (radius * Math.sin(angle));
            child.layout(left, top, left + childWidth, top + childHeight);
        }
    }
}
