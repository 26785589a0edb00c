package com.welmenia.media.center.model

/** The mine page's settings of the tenant: the complaint contacts of the feedback page. */
data class MinePageModel(val reportConfigurationList: List<ReportConfiguration>) {

    /** A contact: [sort] 1 phone, 2 web page, 3 mailbox; [question] its label, [answer] its value. */
    data class ReportConfiguration(val sort: Int, val question: String, val answer: String)
}
