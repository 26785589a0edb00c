/*
 * Shows one earn-points task, received as a parcelled EarnIntegralModel. Its name becomes the
 * title, and descMap builds the description from the rule type, the point count and the upper
 * bound.
 */
package com.welmenia.media.mall.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.welmenia.media.mall.R
import com.welmenia.media.mall.descMap
import com.welmenia.media.mall.model.EarnIntegralModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.widget.toolbar.TitleBar

/** A task of the earn-points list (extra [TYPE_KEY]): its name and the points it earns. */
class IntegralTaskActivity : BaseActivity(R.layout.mall_activity_integral_task) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the screen closes at once.
        val task = intent.getParcelableExtra<EarnIntegralModel>(TYPE_KEY) ?: return finish()
        setTitleCompat(findViewById<TitleBar>(R.id.titleBar)!!, task.name)
        // A null integralCount is read as 0, so for example upperBound 5 gives descMap(ruleType,
        // 0, 5).
        findViewById<TextView>(R.id.task_desc).text = descMap(task.ruleType, (task.integralCount ?: "0").toInt(), task.upperBound)
    }

    companion object {
        const val TYPE_KEY = "integral_task"
    }
}
