// Stand-in for the reified Fragment.viewBinding<T>() of viewbindingpropertydelegate-full (not served;
// the -noreflection and -core jars are): binds the fragment's view through T.bind(View), found by reflection.
package by.kirich1409.viewbindingdelegate

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

inline fun <F : Fragment, reified T : ViewBinding> F.viewBinding(): ViewBindingProperty<F, T> =
    viewBinding(bindMethodOf(T::class.java))

/** The generated static T.bind(View) as a function. */
fun <T : ViewBinding> bindMethodOf(clazz: Class<T>): (View) -> T {
    val bind = clazz.getMethod("bind", View::class.java)
    return { view -> clazz.cast(bind.invoke(null, view))!! }
}
