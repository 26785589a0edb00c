/*
 * Hosts the login navigation graph and decides how back actions leave it. onCreate takes the
 * NavController from the host fragment and installs the title-bar handling. It then picks the
 * start destination: check_phone_login when the launching intent carries "intent_data", otherwise
 * the login fragment, and passes that bundle as the graph's arguments. The title-bar back button
 * and the back key share one rule: leaving from the login fragment calls LoginHelper.onCancel
 * before the activity ends. withNav exposes the controller to other callers.
 */
package com.welmenia.media.center.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.blankj.utilcode.util.KeyboardUtils
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.LoginActivityBinding
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.utils.LoginHelper
import com.welmenia.media.widget.toolbar.OnSimpleTitleBarListener

class LoginActivity : BaseActivity(R.layout.login_activity) {

    private val binding by viewBinding<LoginActivityBinding>()
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val host = supportFragmentManager.findFragmentById(R.id.nav_fragment_host) as NavHostFragment
        navController = host.navController
        // The destination listener is registered before the graph is set, so the start destination
        // also goes through the title logic.
        onTitleBarEvent()
        startDestination()
    }

    fun withNav() = navController

    private fun onTitleBarEvent() {
        binding.bar.showTitleBarLightCompat()
        binding.bar.setOnTitleBarListener(object : OnSimpleTitleBarListener() {
            override fun onLeftClick(v: View) {
                KeyboardUtils.hideSoftInput(this@LoginActivity)
                // From login_interest the activity closes outright, without the cancel callback.
                if (navController.currentDestination?.id == R.id.login_interest) {
                    finish()
                    return
                }
                if (navController.currentDestination?.id == R.id.login_loginfragment) {
                    //点击登录页返回按钮，触发登录取消回调
                    LoginHelper.onCancel()
                    finish()
                } else {
                    // popBackStack returns false when nothing is left to pop; the flow is then
                    // treated as abandoned and cancelled.
                    if (navController.popBackStack()) return
                    LoginHelper.onCancel()
                    finish()
                }
            }
        })
        navController.addOnDestinationChangedListener { _, destination, _ ->
            binding.bar.setTitle(when (destination.id) {
                R.id.login_unablegetcodefragment -> {
                    binding.bar.titleView.typeface = Typeface.DEFAULT_BOLD
                    toText(R.string.txt_unable_solution)
                }
                else -> {
                    ""
                }
            })
        }
    }

    override fun onBackPressed() {
        KeyboardUtils.hideSoftInput(this)
        // finish() does not return early here, so super.onBackPressed still handles the back press
        // afterwards.
        if (navController.currentDestination?.id == R.id.login_interest) {
            finish()
        }
        super.onBackPressed()
    }

    private fun startDestination() {
        val navGraph = navController.navInflater.inflate(R.navigation.login_nav_graph)
        navGraph.setStartDestination(
                if (intent != null && intent.hasExtra("intent_data"))
                    R.id.login_check_phone_login
                else R.id.login_loginfragment
        )
        // getBundleExtra returns null when the extra is absent, so the login-fragment start
        // receives no arguments.
        navController.setGraph(navGraph, intent?.getBundleExtra("intent_data"))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key on the login fragment fires the cancel callback; the back handling
        // itself is left to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (navController.currentDestination?.id == R.id.login_loginfragment) {
                //点击登录页返回按钮，触发登录取消回调
                LoginHelper.onCancel()
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
