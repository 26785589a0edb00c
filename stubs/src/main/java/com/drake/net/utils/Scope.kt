// Stand-in for Drake Net's coroutine scopes (com.drake.net, not served): a block launched on the main
// thread whose failure goes to the catch block.
package com.drake.net.utils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class AndroidScope : CoroutineScope {
    private var catch: ((Throwable) -> Unit)? = null

    override val coroutineContext: CoroutineContext =
        Dispatchers.Main + SupervisorJob() + CoroutineExceptionHandler { _, e -> catch?.invoke(e) }

    /** [block] receives what the launched block threw (a failure is otherwise dropped). */
    fun catch(block: (Throwable) -> Unit) = apply { catch = block }
}

fun scope(block: suspend CoroutineScope.() -> Unit) = AndroidScope().apply { launch(block = block) }

/** A [scope] for network requests. */
fun scopeNet(block: suspend CoroutineScope.() -> Unit) = scope(block)
