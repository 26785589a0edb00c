package com.welmenia.media.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.ViewBindingProperty
import com.blankj.utilcode.util.FragmentUtils
import com.therouter.TheRouter
import com.welmenia.media.callback.IListContainer
import com.welmenia.media.callback.IListController
import com.welmenia.media.extensions.viewBinding as bindingOf

/**
 * Fragment whose view is [layoutId]; its @Autowired fields are filled from its arguments when it is
 * created, and [init] sets it up each time the view is created.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    inline fun <reified T : ViewBinding> viewBinding(): ViewBindingProperty<BaseFragment, T> = bindingOf()

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Autowired fields from the arguments before the view exists, so init() can
        // read them.
        TheRouter.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, once per created view, so it must not assume a first call.
        init()
    }
}

/**
 * Fragment that loads its data only when first shown: [init] when the view is created,
 * [lazyInit] at the view's first resume (again for a new view). Back presses dispatched with
 * FragmentUtils.dispatchBackPress reach [onBackClick].
 */
abstract class BaseLazyFragment(@LayoutRes layoutId: Int) : BaseFragment(layoutId), FragmentUtils.OnBackClickListener {

    /**
     * Per view: reset when the view is destroyed.
     */
    private var loaded = false

    abstract fun lazyInit()

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            // Set before the call, so a resume from within lazyInit() does not run it twice.
            loaded = true
            lazyInit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view runs lazyInit() again at its first resume.
        loaded = false
    }

    /** True when the fragment handled the back press. */
    override fun onBackClick(): Boolean = false
}

/** Lazy list screen that, while resumed, is its host's [IListController]. */
abstract class BaseListControllerFragment(@LayoutRes layoutId: Int) : BaseLazyFragment(layoutId), IListController {

    override fun onResume() {
        super.onResume()
        (activity as? IListContainer)?.controller = this
    }
}
