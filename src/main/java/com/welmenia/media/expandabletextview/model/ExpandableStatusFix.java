package com.welmenia.media.expandabletextview.model;

/**
 * A list item whose long text can be expanded and contracted; the item keeps the state so a
 * recycled view shows it again.
 */
public interface ExpandableStatusFix {
    /**
     * Written when the item's text is expanded or contracted.
     */
    void setStatus(StatusType status);

    /**
     * Read when a recycled view is bound again, to restore the shown state.
     */
    StatusType getStatus();
}
