/*
 * Banner base adapter that makes each page's view binding by reflection and passes it to the
 * subclass's onBind with the page's item and position. The context field is set when the first
 * holder is made, so reading it earlier throws.
 */
package com.welmenia.media.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.youth.banner.adapter.BannerAdapter
import java.lang.reflect.ParameterizedType

/** A banner's pages, each the layout of the binding class [VB] bound by [onBind]. */
abstract class BannerBindingAdapter<T, VB : ViewBinding>(list: List<T>) :
    BannerAdapter<T, BannerBindingAdapter.BindingHolder<VB>>(list) {

    class BindingHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    lateinit var context: Context
        private set

    abstract fun onBind(binding: VB, data: T, position: Int)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BindingHolder<VB> {
        context = parent.context
        // Index 1 is VB in BannerBindingAdapter<T, VB>. This works only when the concrete class
        // extends this one directly with concrete type arguments; otherwise the cast or the index
        // fails.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        val binding = bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as VB
        return BindingHolder(binding)
    }

    override fun onBindView(holder: BindingHolder<VB>, data: T, position: Int, size: Int) = onBind(holder.binding, data, position)
}
