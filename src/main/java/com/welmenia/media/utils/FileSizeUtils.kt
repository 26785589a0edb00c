package com.welmenia.media.utils

import com.blankj.utilcode.util.FileUtils
import java.text.DecimalFormat

object FileSizeUtils {

    /** The size of all files under [paths] together, e.g. "0B", "512B", "1.5KB", "12.25MB". */
    fun getMultipleDirSize(vararg paths: String): String {
        // A missing path gives a negative length, which counts as 0.
        var size = paths.sumOf { FileUtils.getLength(it).coerceAtLeast(0) }.toDouble()
        val units = listOf("B", "KB", "MB", "GB")
        var unit = 0
        // Stops at GB, so 2048 GB prints "2048GB". For example, 1536 bytes gives 1.5, printed as
        // "1.5KB".
        while (size >= 1024 && unit < units.lastIndex) {
            size /= 1024
            unit++
        }
        return DecimalFormat("#.##").format(size) + units[unit]
    }
}
