package com.welmenia.media.extensions

import android.net.Uri

/**
 * Percent-encodes what may not stand in a URL (spaces, Chinese text ...) and keeps the URL's own
 * delimiters and existing escapes, so "a b/c.png" becomes "a%20b/c.png" and a full URL stays one.
 */
fun String.urlEncode(): String = Uri.encode(this, ":/?#[]@!$&'()*+,;=%")
