package com.welmenia.media.style.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.ViewBindingProperty
import com.gyf.immersionbar.ImmersionBar
import com.therouter.TheRouter
import com.welmenia.media.style.R
import com.welmenia.media.widget.toolbar.TitleBar
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import com.welmenia.media.extensions.viewBinding as bindingOf

/**
 * Activity whose content is [layoutId]; subclasses bind it with `by viewBinding<XxxBinding>()`.
 * Its @Autowired fields are filled from the intent before its onCreate goes on.
 */
abstract class BaseActivity(@LayoutRes layoutId: Int) : AppCompatActivity(layoutId) {

    /** Views are inflated through ViewPump, so they get the font that FontUtils.initFont set. */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, so the @Autowired fields are already set when fragments
        // restored there, or the subclass, read them.
        TheRouter.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Reified, so the binding class comes from the type argument alone.
     */
    inline fun <reified T : ViewBinding> viewBinding(): ViewBindingProperty<BaseActivity, T> = bindingOf(T::class.java)

    /** Light status bar (dark icons) over [titleBar], which is padded down below it. */
    fun showTitleBarLightCompat(titleBar: View) {
        ImmersionBar.with(this)
            .titleBar(titleBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }

    /**
     * Both this extension and the member above compile to showTitleBarLightCompat(View). The
     * distinct JVM name keeps the two signatures from clashing.
     */
    @JvmName("showTitleBarLightCompatOn")
    fun View.showTitleBarLightCompat() = showTitleBarLightCompat(this)

    fun setTitleCompat(titleBar: TitleBar, @StringRes title: Int) = titleBar.setTitle(getString(title))

    fun setTitleCompat(titleBar: TitleBar, title: CharSequence?) = titleBar.setTitle(title)

    /**
     * Same clash as above: this and setTitleCompat(TitleBar, CharSequence?) share one JVM
     * signature without the rename.
     */
    @JvmName("setTitleCompatOn")
    fun TitleBar.setTitleCompat(title: CharSequence?) = setTitle(title)
}
