package com.welmenia.media.service.model

/** A service of the tenant's service home. */
data class ServiceDataModel(val name: String?, val coverUrl: String?)
