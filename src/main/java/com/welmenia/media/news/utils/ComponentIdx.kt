package com.welmenia.media.news.utils

/** Component codes that the column's data rules pick out. */
object ComponentIdx {
    /** The appeal (consult governance) list, the one whose entries the apply tab reloads by handling status. */
    const val IDX_CONSULT_GOVERNANCE = "component_consult_governance"
}

/** Handling statuses of the apply tab (ItemApplyTabProvider); held or cancelled appeals show no interaction counts. */
const val HANDLE_ALL = 0
/**
 * These values reach onApplyTabClick as its dataType. HANDLE_ALL is the tab first selected.
 */
const val HANDLING = 1
const val HANDLED = 2
const val HOLD_AND_CANCELED = 3
