/*
 * Lets the user pick an institution in two steps. Opening the screen fetches the institution types
 * into the first list, and tapping a type fetches that type's institutions into the second.
 * Tapping an institution ends the screen with its id and name as the result. Both requests run in
 * lifecycleScope, and a failure shows its message as a toast.
 */
package com.welmenia.media.platform.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.extensions.toast
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.MediaChildModel
import com.welmenia.media.news.model.MediaParentModel
import com.welmenia.media.platform.R
import com.welmenia.media.platform.databinding.PlatformApplyObjectBinding
import com.welmenia.media.platform.ui.adapter.ChooseAdapter
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The institutions that an appeal can go to: their types, and the institutions of the tapped type;
 * the tapped institution is returned with RESULT_OK as "intent_id" and "intent_title".
 */
class ApplyObjectActivity : BaseActivity(R.layout.platform_apply_object) {
    private val binding by viewBinding<PlatformApplyObjectBinding>()
    /**
     * Each type row shows the type's name; each institution row below also shows its name.
     */
    private val typeAdapter = ChooseAdapter<MediaParentModel> { it.name }
    private val groupAdapter = ChooseAdapter<MediaChildModel> { it.name }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, R.string.txt_apply_object)
        binding.rvType.adapter = typeAdapter
        binding.rvGroup.adapter = groupAdapter
        // Each tap starts a separate request, and setList replaces the list when the response
        // arrives, so after quick taps the list shows whichever response arrived last.
        typeAdapter.setOnItemClickListener { _, _, position -> loadGroups(typeAdapter.getItem(position)) }
        groupAdapter.setOnItemClickListener { _, _, position ->
            val group = groupAdapter.getItem(position)
            // The result is set before finish so that it is delivered with RESULT_OK; leaving
            // without a tap keeps Android's default cancelled result.
            setResult(RESULT_OK, Intent().putExtra("intent_id", group.id).putExtra("intent_title", group.name))
            finish()
        }
        lifecycleScope.launch {
            Api.service.getMediaListParent().generateDataFlow()
                .catch { toast(it.message) }
                .collect { typeAdapter.setList(it) }
        }
    }

    private fun loadGroups(type: MediaParentModel) = lifecycleScope.launch {
        // The request body is a JSON object whose only key is "type", carrying the tapped type's
        // type value.
        Api.service.getMediaListChildWithType(mapOf("type" to type.type).toJsonBody()).generateDataFlow()
            .catch { toast(it.message) }
            .collect { groupAdapter.setList(it) }
    }
}
