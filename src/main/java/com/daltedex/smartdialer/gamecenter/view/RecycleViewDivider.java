/*
 * Adds a gap before every list item except the first and paints the divider drawable into it.
 * getItemOffsets reserves the space above or to the left of each item, and onDraw fills exactly
 * that space; both use size() so they match. A drawable that fails to load turns the decoration
 * off.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between list items. Orientation 0 draws horizontal lines between rows (a
 * vertical list), any other value vertical lines between columns.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mOrientation;

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Only 0 counts as rows; for example, 1 draws vertical lines between columns.
     */
    private boolean rows() {
        return mOrientation == 0;
    }

    /**
     * A drawable with no intrinsic size reports -1 or 0, and the max still gives it one pixel.
     */
    private int size() {
        if (mDivider == null) {
            return 0;
        }
        int size = rows() ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return Math.max(size, 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 has no divider before it, and NO_POSITION (-1), reported for a view being
        // removed, gets no offset either.
        if (mDivider == null || position <= 0) {
            outRect.set(0, 0, 0, 0);
        } else if (rows()) {
            outRect.set(0, size(), 0, 0);
        } else {
            outRect.set(size(), 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            if (rows()) {
                // The divider ends at the child's top, filling the gap that getItemOffsets put
                // above it, and spans the width inside the padding.
                int bottom = child.getTop();
                mDivider.setBounds(parent.getPaddingLeft(), bottom - size(), parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = child.getLeft();
                mDivider.setBounds(right - size(), parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
