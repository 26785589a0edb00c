/*
 * Lays out up to nine child views from an Adapter in a grid and reports taps on them by position.
 * setAdapter rebuilds the children, drops any past MAX_COUNT, and routes each child's click to the
 * listener stored when the tap happens. onMeasure picks one cell size from the child count and the
 * single-image size, measures every child to exactly that size and adds up the rows. onLayout then
 * places the children row by row, using their measured sizes and columns().
 */
package com.welmenia.media.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Up to nine images: one at its single-image size ({@link #setSingleImageSize}, else a square of
 * two thirds of the width), four in two columns, otherwise three columns, 4dp apart.
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /** Supplies the image views. */
    public interface Adapter {
        int getCount();

        View getView(int position);
    }

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }

    private Adapter adapter;
    private OnImageClickListener onImageClickListener;
    private int singleWidth;
    private int singleHeight;
    private final int gap;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 4dp gap is converted to whole pixels; at a density of 2.75 it comes to 11px.
        gap = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Items past the ninth are never requested from the adapter, and a null adapter leaves the
        // grid empty.
        int count = adapter == null ? 0 : Math.min(adapter.getCount(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int position = i;
            View child = adapter.getView(i);
            // The listener field is read when the tap happens, so setOnImageClickListener works
            // whether it is called before or after setAdapter.
            child.setOnClickListener(v -> {
                if (onImageClickListener != null) onImageClickListener.onImageClick(position, v);
            });
            addView(child);
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        onImageClickListener = listener;
    }

    /** Size in px of a single image; 0 for the default. */
    public void setSingleImageSize(int width, int height) {
        singleWidth = width;
        singleHeight = height;
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        // One child gets a single column and exactly four children get two columns, so four form a
        // 2x2 block; every other count uses three columns.
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int cellWidth;
        int cellHeight;
        if (count == 1) {
            // A set single width is capped at the available width; without one the image is a
            // square two thirds wide, e.g. 600px when 900px are available.
            cellWidth = singleWidth > 0 ? Math.min(singleWidth, width) : width * 2 / 3;
            // Height keeps the set aspect ratio: with a 400x300 size capped to 300px wide, the
            // height is 300*300/400 = 225. Without a set width the cell stays square.
            cellHeight = singleWidth > 0 ? singleHeight * cellWidth / singleWidth : cellWidth;
        } else {
            // Every multi-image case uses a third of the width less two gaps, including the 2x2
            // case: (900 - 2*11)/3 = 292px.
            cellWidth = cellHeight = (width - 2 * gap) / 3;
        }
        // Rounds up: five children in three columns make (5+2)/3 = 2 rows.
        int rows = count == 0 ? 0 : (count + columns() - 1) / columns();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // Rows plus the gaps between them: two rows of 292px give 2*292 + 11 = 595px before
        // padding.
        int height = rows == 0 ? 0 : rows * cellHeight + (rows - 1) * gap;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Column from the remainder and row from the quotient: child 4 in three columns sits
            // at column 1, row 1.
            int left = getPaddingLeft() + (i % columns) * (child.getMeasuredWidth() + gap);
            int top = getPaddingTop() + (i / columns) * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
