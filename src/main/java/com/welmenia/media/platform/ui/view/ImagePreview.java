/*
 * Shows the picked LocalMedia as square thumbnails of a fixed dimension in a four-column grid,
 * followed by an add cell while fewer than MAX_COUNT are held. setLocalMedia replaces the held
 * list and rebuilds every cell through show(). The add cell forwards its clicks to the listener
 * stored when the tap happens. getLocalMedia returns the held list itself rather than a copy.
 */
package com.welmenia.media.platform.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.welmenia.media.factory.imageloader.ImageLoaderKt;
import com.welmenia.media.platform.R;
import com.welmenia.media.widget.picture.PickerKt;

import java.util.ArrayList;
import java.util.List;

/** The pictures picked for a post, four a row, then an add cell while fewer than MAX_COUNT are picked. */
public class ImagePreview extends GridLayout {
    public static final int MAX_COUNT = 9;
    private final List<LocalMedia> localMedia = new ArrayList<>();
    private View.OnClickListener onAddClickListener;

    public ImagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With four columns, five pictures fill one row and put the add cell first on the second
        // row; nine pictures take rows of 4, 4 and 1 with no add cell.
        setColumnCount(4);
        show();
    }

    public List<LocalMedia> getLocalMedia() {
        return localMedia;
    }

    public void setLocalMedia(List<LocalMedia> media) {
        localMedia.clear();
        localMedia.addAll(media);
        show();
    }

    public void setOnAddClickListener(View.OnClickListener listener) {
        onAddClickListener = listener;
    }

    private void show() {
        // Every cell is rebuilt from scratch, which keeps the add cell after the last picture.
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.platform_image_preview_size);
        for (LocalMedia media : localMedia) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is loaded from the path realAbsolutePath gives for this media, with the
            // same placeholder resource passed twice.
            ImageLoaderKt.loadImage(image, PickerKt.realAbsolutePath(media), R.mipmap.pic_placeholder_1_1, R.mipmap.pic_placeholder_1_1);
            addView(image, cell(size));
        }
        // Once MAX_COUNT pictures are held the add cell is left out, so no further pictures can be
        // added from here.
        if (localMedia.size() < MAX_COUNT) {
            TextView add = new TextView(getContext());
            add.setId(R.id.platform_image_add);
            add.setText("+");
            add.setTextSize(28);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundResource(R.color.spaceColor);
            add.setOnClickListener(v -> {
                if (onAddClickListener != null) onAddClickListener.onClick(v);
            });
            addView(add, cell(size));
        }
    }

    private LayoutParams cell(int size) {
        LayoutParams params = new LayoutParams();
        params.width = size;
        params.height = size;
        // Only the right and bottom margins are set, each a twelfth of the cell: a 96px cell gets
        // 8px gaps.
        params.setMargins(0, 0, size / 12, size / 12);
        return params;
    }
}
