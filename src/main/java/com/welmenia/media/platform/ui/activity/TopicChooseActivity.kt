/*
 * Lists the topics of one kind and returns the one the user taps. The kind arrives as the
 * "intent_data" string extra and is passed to getLabels as its type query. The labels fill a
 * ChooseAdapter that shows labelName. A tap sets RESULT_OK with the topic's id and name and then
 * finishes; a failed request shows a toast and leaves the list empty.
 */
package com.welmenia.media.platform.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.extensions.toast
import com.welmenia.media.platform.R
import com.welmenia.media.platform.api.PlatformService
import com.welmenia.media.platform.databinding.PlatformTopicChooseBinding
import com.welmenia.media.platform.ui.adapter.ChooseAdapter
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.LabelModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The topics of the kind in "intent_data" ("2" appeals, "3" reports, "4" posts); the tapped one is
 * returned with RESULT_OK as "intent_id" and "intent_title".
 */
class TopicChooseActivity : BaseActivity(R.layout.platform_topic_choose) {
    private val binding by viewBinding<PlatformTopicChooseBinding>()
    private val adapter = ChooseAdapter<LabelModel> { it.labelName }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, R.string.txt_topic)
        binding.recycleView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val topic = adapter.getItem(position)
            // The result is set before finish so that it is delivered; backing out returns
            // Android's default cancelled result.
            setResult(RESULT_OK, Intent().putExtra("intent_id", topic.id).putExtra("intent_title", topic.labelName))
            finish()
        }
        lifecycleScope.launch {
            // Without the extra the type is null, and Retrofit then leaves the type query
            // parameter out of the URL.
            PlatformService.service.getLabels(intent.getStringExtra("intent_data")).generateDataFlow()
                .catch { toast(it.message) }
                .collect { adapter.setList(it) }
        }
    }
}
