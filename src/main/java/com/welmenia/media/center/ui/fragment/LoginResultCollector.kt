/*
 * Handles the result of the account and password login. On success with user data, it saves the
 * phone when the remember box is checked. It then passes the user to LoginHelper with a callback
 * that finishes the hosting activity. Otherwise it toasts the returned message.
 */
package com.welmenia.media.center.ui.fragment

import com.welmenia.media.center.databinding.LoginFragmentAccountBinding
import com.welmenia.media.extensions.toast
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.utils.LoginHelper
import kotlinx.coroutines.flow.FlowCollector

/* 账号密码登录请求结果回调 */
internal class LoginResultCollector(
    private val binding: LoginFragmentAccountBinding,
    private val fragment: AccountLoginFragment
) : FlowCollector<BaseModel<UserInfo?>> {

    override suspend fun emit(value: BaseModel<UserInfo?>) {

        // A success without data is handled like a failure and shows the message toast.
        if (value.isSuccess && value.data != null) {
            if (binding.checkRem.isChecked) {
                MMKVTenantOwner.user_phone = fragment.viewModel.phone
            }

            LoginHelper.onSuccess(value.data) {
                // If the fragment is no longer attached, activity is null and nothing is finished.
                fragment.activity?.finish()
            }
        } else {
            value.msg.toast()
        }
    }
}
