/*
 * Drives the login screen's real forms against the test server. The first test follows a
 * login-gated action into LoginActivity, logs in, and checks the saved user id and phone. It then
 * checks that the gated block is not replayed but does run when called again while logged in.
 * After the tenant store is cleared, the remembered phone must still be prefilled. The second test
 * checks the toasts for a missing agreement and for a wrong password. The route map is registered
 * in init, before any activity resolves a route.
 */
package com.welmenia.media.center

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.therouter.router.initedRouteMap
import com.welmenia.media.center.ui.activity.LoginActivity
import com.welmenia.media.center.ui.fragment.AccountLoginFragment
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = StandInBackend.start()

    init {
        // What the app's start does for TheRouter: the generated route map, then routes resolve.
        a.RouterMap__TheRouter__329222493.addRoute()
        initedRouteMap = true
    }

    @After
    fun stop() = server.stop()

    /**
     * Idles the main looper and sleeps 20 ms per round until the condition holds or 5000 ms pass.
     * It never fails on timeout, so the assertions after it report the failure. The final idle
     * flushes work posted during the last round.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Walks from the nav host fragment to its primary navigation fragment and then to the
     * login_container child. Each step throws if a fragment is missing, so this only works after
     * setup has attached the navigation graph.
     */
    private fun LoginActivity.accountPage(): AccountLoginFragment =
        supportFragmentManager.findFragmentById(R.id.nav_fragment_host)!!.childFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.findFragmentById(R.id.login_container) as AccountLoginFragment

    /** Types into the account page and taps login (past the click throttle). */
    private fun AccountLoginFragment.login(phone: String, password: String, agree: Boolean) {
        val root = requireView()
        root.findViewById<EditText>(R.id.login_et_phone).setText(phone)
        root.findViewById<EditText>(R.id.et_psaaword).setText(password)
        root.findViewById<CheckBox>(R.id.agree_check).isChecked = agree
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        root.findViewById<View>(R.id.btn_login).performClick()
    }

    @Test
    fun gatedActionOpensLoginAndRunsOnceLoggedIn() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var ran = 0
        host.withLogin { ran++ }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val page = login.accountPage()
        // Ticking check_rem makes the phone remembered, which the second half of this test relies
        // on.
        page.requireView().findViewById<CheckBox>(R.id.check_rem).isChecked = true
        page.login("13800000001", "bc123456", agree = true)
        waitFor { login.isFinishing }

        assertTrue(login.isFinishing)
        // ran is still 0, so the block passed to withLogin before login is not run when login
        // finishes. Only the later call at a logged-in moment runs it.
        assertEquals(0, ran)
        assertEquals("u1", UserSaved.getUserId())
        assertEquals("13800000001", MMKVTenantOwner.user_phone)
        val me = runBlocking { DefaultApi.getService().getUserStatusInfo().first() }
        // The status info is fetched after login, and the nickname it carries shows the request is
        // answered for the logged-in account.
        assertEquals("北川网友", me.data.nickName)
        host.withLogin { ran++ }
        assertEquals(1, ran)

        // logged out, the remembered phone logs in with the password alone
        MMKVTenantOwner.clear()
        // Built with no intent, the form must fill the phone from the remembered value, which
        // outlives clearing the tenant store.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val form = again.accountPage().requireView()
        assertEquals("13800000001", form.findViewById<EditText>(R.id.login_et_phone).text.toString())
        form.findViewById<EditText>(R.id.et_psaaword).setText("bc123456")
        form.findViewById<CheckBox>(R.id.agree_check).isChecked = true
        // With phone, password and agreement filled, the login button must be enabled.
        assertTrue(form.findViewById<View>(R.id.btn_login).isEnabled)
        // The same one-second idle as in login, so the throttled click is accepted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.findViewById<View>(R.id.btn_login).performClick()
        waitFor { again.isFinishing }
        assertEquals("u1", UserSaved.getUserId())
    }

    @Test
    fun loginIsRefusedWithoutAgreementAndWithAWrongPassword() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val page = login.accountPage()
        page.login("13800000002", "wrong", agree = false)
        // With the agreement unticked, the only toast shown is the agreement tip.
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(login.getString(R.string.txt_login_agree_tips), ShadowToast.getTextOfLatestToast())

        page.login("13800000002", "wrong", agree = true)
        // The second toast belongs to the wrong-password reply, and its text is the message the
        // server returns.
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast())
        // No user is saved and the login screen stays open after the refusal.
        assertFalse(UserSaved.isLogin())
        assertFalse(login.isFinishing)
    }
}
