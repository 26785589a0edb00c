// Stand-in for FloatingX's display settings (com.petterp.floatingx, not served); see FxScopeHelper.
package com.petterp.floatingx.assist

import android.view.Gravity

/** How the user can handle the floating view (the stand-in's view is not dragged in any mode). */
enum class FxDisplayMode { Normal }

/** Corner of the page where the floating view sits. */
enum class FxGravity(val gravity: Int) { RIGHT_OR_BOTTOM(Gravity.END or Gravity.BOTTOM) }
