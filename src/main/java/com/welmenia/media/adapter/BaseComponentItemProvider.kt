package com.welmenia.media.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.BaseMultiItemAdapter
import java.lang.reflect.ParameterizedType

/**
 * A view type of a multi-type list (BaseMultiItemAdapter.addItemType) whose rows are the layout of
 * the binding class [VB]: [convert] binds a row, [payloadInteract] its interaction part (also alone,
 * for a bind with payloads), [onItemClick] handles a tap on a row unless the adapter has its own item
 * click listener.
 */
abstract class BaseComponentItemProvider<T : Any, VB : ViewBinding> :
    BaseMultiItemAdapter.OnMultiItemAdapterListener<T, BaseComponentItemProvider.BindingHolder<VB, T>> {

    class BindingHolder<VB : ViewBinding, T>(val binding: VB) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The row's current item, read at tap time; null until the first bind, so taps before then
         * do nothing.
         */
        internal var item: T? = null
    }

    /** The list's context, known once a row was made. */
    lateinit var context: Context
        private set

    abstract fun convert(binding: VB, position: Int, item: T)

    open fun payloadInteract(binding: VB, position: Int, item: T) {}

    open fun onItemClick(itemView: View, position: Int, item: T) {}

    /** Whether a row spans every column of a grid. */
    open fun isFullSpanItem(): Boolean = false

    /**
     * Every view type handled by this provider gets the same answer.
     */
    override fun isFullSpanItem(itemType: Int): Boolean = isFullSpanItem()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): BindingHolder<VB, T> {
        // Overwritten on each row creation; every row of one list shares it.
        this.context = context
        val binding = bindingClass().getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, LayoutInflater.from(context), parent, false) as VB
        return BindingHolder<VB, T>(binding).apply {
            // Set once per holder; item and bindingAdapterPosition are read at tap time, so a
            // recycled holder reports the row it now shows.
            itemView.setOnClickListener { view -> item?.let { onItemClick(view, bindingAdapterPosition, it) } }
        }
    }

    override fun onBind(holder: BindingHolder<VB, T>, position: Int, item: T?) {
        // A null item leaves the holder's previous item and view untouched.
        holder.item = item ?: return
        convert(holder.binding, position, item)
        // A full bind also runs the interaction part, so a later payload-only bind starts from the
        // same state.
        payloadInteract(holder.binding, position, item)
    }

    override fun onBind(holder: BindingHolder<VB, T>, position: Int, item: T?, payloads: List<Any>) {
        // No payloads means a full bind; a null item is passed on and ignored there.
        if (payloads.isEmpty() || item == null) onBind(holder, position, item)
        else payloadInteract(holder.binding, position, item)
    }

    /** [VB]: the binding class that the nearest generic superclass names. */
    private fun bindingClass(): Class<*> {
        // Walks up the superclass chain, so intermediate generic subclasses work; only concrete
        // ViewBinding classes count, and type variables are skipped. With none up to Object, the
        // null superclass fails the cast.
        var type = javaClass.genericSuperclass
        while (true) {
            (type as? ParameterizedType)?.actualTypeArguments?.firstOrNull { it is Class<*> && ViewBinding::class.java.isAssignableFrom(it) }
                ?.let { return it as Class<*> }
            type = ((type as? ParameterizedType)?.rawType ?: type as Class<*>).let { (it as Class<*>).genericSuperclass }
        }
    }
}
