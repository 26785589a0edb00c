package com.welmenia.media.center.ui.fragment

import com.welmenia.media.base.BaseFragment
import com.welmenia.media.center.R

/**
 * The login page of login_nav_graph: hosts the account login and hands it the agreement box's
 * state. The pages its links name (agreements, forgotten password, register) are not in the app.
 */
class LoginFragment : BaseFragment(R.layout.login_fragment) {

    override fun init() {
        // The child fragment outlives the view and is restored with state, so it is added only
        // once.
        if (childFragmentManager.findFragmentById(R.id.login_container) != null) return
        // lateinit lets the third callback reach the fragment made in the same statement; it runs
        // only after the assignment.
        lateinit var account: AccountLoginFragment
        account = AccountLoginFragment.create({}, {}, { account.viewModel.isAgree = it })
        childFragmentManager.beginTransaction().replace(R.id.login_container, account).commit()
    }
}
