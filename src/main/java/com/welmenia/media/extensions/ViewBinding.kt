package com.welmenia.media.extensions

import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.ViewBindingProperty
import by.kirich1409.viewbindingdelegate.bindMethodOf
import by.kirich1409.viewbindingdelegate.viewBinding as kirichViewBinding

/** Binding of the content view an activity set (e.g. through its layout-id constructor). */
fun <A : ComponentActivity, T : ViewBinding> A.viewBinding(bind: (View) -> T): ViewBindingProperty<A, T> =
    kirichViewBinding(bind)

/**
 * Binds through the class's static bind(View) method, found by reflection.
 */
fun <A : ComponentActivity, T : ViewBinding> A.viewBinding(clazz: Class<T>): ViewBindingProperty<A, T> =
    viewBinding(bindMethodOf(clazz))

/**
 * The reified T names the binding class, so callers need no Class reference.
 */
inline fun <A : ComponentActivity, reified T : ViewBinding> A.viewBinding(): ViewBindingProperty<A, T> =
    viewBinding(T::class.java)

/** Binding of the fragment's view, cleared when the view is destroyed. */
fun <F : Fragment, T : ViewBinding> F.viewBinding(bind: (View) -> T): ViewBindingProperty<F, T> =
    kirichViewBinding(bind)

/**
 * Same reflective bind(View) lookup, named by the reified T.
 */
inline fun <F : Fragment, reified T : ViewBinding> F.viewBinding(): ViewBindingProperty<F, T> =
    viewBinding(bindMethodOf(T::class.java))
