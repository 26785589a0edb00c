// Stand-in for RxCache's strategies (org.jaaksi.rxcache.stategy, not served).
package org.jaaksi.rxcache.stategy

enum class CacheStrategy {
    /** The network first, the cache when the network fails. */
    FIRST_REMOTE,
}
