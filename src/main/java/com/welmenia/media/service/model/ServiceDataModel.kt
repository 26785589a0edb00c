package com.welmenia.media.service.model

class ServiceDataModel
