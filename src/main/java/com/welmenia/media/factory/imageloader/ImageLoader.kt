package com.welmenia.media.factory.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.load

/**
 * Loads [data] (a URL, a drawable resource id, a File ...) with the app's Coil image loader.
 * [placeholder] shows while loading, [error] when loading fails or [data] is null; 0 means none.
 */
fun ImageView.loadImage(data: Any?, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = placeholder) {
    load(data) {
        if (placeholder != 0) placeholder(placeholder)
        // error defaults to placeholder, so one id covers both.
        if (error != 0) error(error)
    }
}

/** Loads [url] into [target] and hands the loaded drawable to [onSuccess]. */
fun loadGlide(target: ImageView, url: String?, onSuccess: (Drawable) -> Unit) {
    target.load(url) {
        // Only success is reported; onSuccess is not called when the load fails or is cancelled.
        listener(onSuccess = { _, result -> onSuccess(result.drawable) })
    }
}
