/*
 * Shows the account login form and reports to its host through the three constructor lambdas: link
 * and text clicks, each edit of the phone field, and changes of the privacy box. Both text fields
 * copy their text into AccountViewModel and ask it again whether the login button may be enabled.
 * A login click collects viewModel.login() into LoginResultCollector, which reads the phone back
 * from the view model. The host pushes state back in through notifyUiChange and notifyPrivacy.
 */
package com.welmenia.media.center.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.KeyboardUtils
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.LoginFragmentAccountBinding
import com.welmenia.media.center.extensions.withRule
import com.welmenia.media.center.viewmodels.viewmodel.AccountViewModel
import com.welmenia.media.coroutines.onCheckedChange
import com.welmenia.media.extensions.startShakeAnimation
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.tintCheckedDrawable
import kotlinx.coroutines.launch

/**
 * 功能: 登录信息处理
 */
class AccountLoginFragment(
    private val clickAction: (LoginClickType) -> Unit,
    private val phoneAction: (String) -> Unit,
    private val privacyAction: (Boolean) -> Unit
) : BaseFragment(R.layout.login_fragment_account) {

    private val binding by viewBinding<LoginFragmentAccountBinding>()

    /**
     * This is internal so LoginResultCollector can read the phone to remember after a successful
     * login.
     */
    internal val viewModel by viewModels<AccountViewModel>()

    override fun init() {
        binding.btnLogin.drawableBackground(bgColorAlpha = 0.37f)
        binding.checkRem.background = tintCheckedDrawable(R.mipmap.icon_login_sel_16, R.mipmap.icon_login_unsel_16)
        binding.agreeCheck.background = tintCheckedDrawable(R.mipmap.icon_login_sel_16, R.mipmap.icon_login_unsel_16)

        withRule(
            privacyPolicyTv = binding.content,
            agreementListClick = { clickAction(LoginClickType.USER_AGREEMENT) },
            privacyListClick = { clickAction(LoginClickType.PRIVACY) }
        )
        binding.tvForget.throttleClick { clickAction(LoginClickType.FORGET_PASSWORD) }
        binding.tvRegister.throttleClick { clickAction(LoginClickType.NEW_USER) }

        binding.loginEtPhone.run {

            // The keyboard request is posted to run 200 ms later rather than made straight away
            // during init.
            postDelayed({
                KeyboardUtils.showSoftInput(this)
            }, 200)

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable becomes an empty string. The host is told before the view
                    // model is updated.
                    phoneAction(s?.toString() ?: "")
                    viewModel.phone = s?.toString() ?: ""

                    checkLoginStatus()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })

            // The phone saved by the remember option is restored after the watcher is attached,
            // so the view model gets it and the button state is checked.
            setText(MMKVTenantOwner.user_phone)
        }
        binding.etPsaaword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.password = s?.toString() ?: ""

                checkLoginStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        binding.btnLogin.throttleClick {
            lifecycleScope.launch {
                // Each click launches its own collection in the fragment's lifecycle scope, so a
                // running login is cancelled when the fragment is destroyed.
                viewModel.login().collect(LoginResultCollector(binding, this@AccountLoginFragment))
            }
        }

        binding.agreeCheck.onCheckedChange { _, isChecked ->
            privacyAction(isChecked)
        }
    }

    /**
     * launchWhenResumed holds the update until the fragment is resumed, so a host may call this
     * early. Setting the text fires the phone watcher, which calls phoneAction back with the same
     * phone and re-checks the button.
     */
    fun notifyUiChange(phone: String, privacyChecked: Boolean) {
        lifecycleScope.launchWhenResumed {
            binding.loginEtPhone.setText(phone)
            binding.agreeCheck.isChecked = privacyChecked
        }
    }

    fun notifyPrivacy() {
        binding.rlAgree.startShakeAnimation()
    }

    /**
     * Every text change starts a new collection of loginBtnStatus, and the button follows each
     * emitted value; for example, an emitted false disables it.
     */
    private fun checkLoginStatus() {
        lifecycleScope.launch {
            viewModel.loginBtnStatus().collect { enabled ->
                binding.btnLogin.isEnabled = enabled
            }
        }
    }

    companion object {
        /**
         * Only forwards the three callbacks to the constructor.
         */
        fun create(
            clickAction: (LoginClickType) -> Unit,
            phoneAction: (String) -> Unit,
            privacyAction: (Boolean) -> Unit
        ) =
            AccountLoginFragment(clickAction, phoneAction, privacyAction)

    }
}
