package com.welmenia.media.center.extensions

import com.blankj.utilcode.util.ResourceUtils
import com.welmenia.media.extensions.toText

/** The name of the mine page's menu entry [code] (PF01 ... PF12, as iconMap keys them). */
fun getCenterString(code: String): String = ResourceUtils.getStringIdByName("center_menu_${code.lowercase()}").toText()
