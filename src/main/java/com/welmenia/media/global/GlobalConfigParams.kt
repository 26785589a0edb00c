/*
 * Holds a fixed set of app-wide on/off switches plus a tenant and two licence strings, built only
 * through the nested Builder. A caller starts from Builder() for defaults, or Builder(config) to
 * copy an existing instance, then chains setters that each return the same builder, and calls
 * build(). The constructor copies every builder field into a read-only val, so a built instance
 * never changes. Adding an option means touching the val list, the init block, the builder field,
 * the copy constructor and a setter together.
 */
package com.welmenia.media.global

/**
 * 全局配置
 */
class GlobalConfigParams(builder: Builder) {
    /**
     * Stays null unless tenant() was called with a value.
     */
    val tenant: String?
    val isAuthWeibo: Boolean
    val isShowIntegral: Boolean
    val isMianYang: Boolean
    val isShowPolitically: Boolean
    val isShowAttrLogo: Boolean
    val isAuthQQ: Boolean


    val useOneKeyLogin: Boolean // 是否使用一键登录
    val sobeyTrackEnable: Boolean // 是否调用索贝数据埋点
    val v3TrackEnable: Boolean // 是否使用v3数据埋点
    val isListenNewsEnable:Boolean //是否使用听新闻模块
    val isUseSampleData:Boolean //是否使用本地假数据
    val licenseNumber:String? //广电许可证号
    val programLicenseNumber:String? //节目许可证号

    init {
        // Assignments run in a different order from the declarations, but each val is set exactly
        // once here; a val left out would not compile.
        tenant = builder.tenant
        isAuthWeibo = builder.isAuthWeibo
        isShowIntegral = builder.isShowIntegral
        isShowAttrLogo = builder.isShowAttrLogo
        isMianYang = builder.isMianYang
        isShowPolitically = builder.isShowPolitically
        isAuthQQ = builder.isAuthQQ
        useOneKeyLogin = builder.useOneKeyLogin
        isListenNewsEnable = builder.isListenNewsEnable
        isUseSampleData = builder.isUseSampleData
        sobeyTrackEnable = builder.sobeyTrackEnable
        v3TrackEnable = builder.v3TrackEnable
        licenseNumber = builder.licenseNumber
        programLicenseNumber = builder.programLicenseNumber
    }

    /**
     * The no-argument constructor applies the defaults: the Weibo, QQ, integral, politically,
     * listen-news, sobeyTrackEnable and v3TrackEnable switches start on; isMianYang,
     * isShowAttrLogo, useOneKeyLogin and isUseSampleData start off; the tenant and both licence
     * numbers start null.
     */
    class Builder() {

        /**
         * Being internal, these fields can be read by the outer class's init block within the
         * module, while other modules can change them only through the setters.
         */
        internal var tenant: String? = null
        internal var isAuthWeibo = true
        internal var isShowIntegral = true
        internal var isMianYang = false
        internal var isShowPolitically = true
        internal var isShowAttrLogo = false
        internal var isAuthQQ = true
        internal var useOneKeyLogin = false
        internal var sobeyTrackEnable = true
        internal var v3TrackEnable = true
        internal var isListenNewsEnable = true
        internal var isUseSampleData = false
        internal var licenseNumber:String? = null
        internal var programLicenseNumber:String? = null

        /**
         * Calls this() first so every default is set, then overwrites every field from config. For
         * example, Builder(config).isAuthQQ(false).build() yields a config equal to the old one
         * except that isAuthQQ is false.
         */
        constructor(config: GlobalConfigParams) : this() {
            tenant = config.tenant
            isAuthWeibo = config.isAuthWeibo
            isShowIntegral = config.isShowIntegral
            isShowAttrLogo = config.isShowAttrLogo
            isMianYang = config.isMianYang
            isShowPolitically = config.isShowPolitically
            isAuthQQ = config.isAuthQQ
            useOneKeyLogin = config.useOneKeyLogin
            isListenNewsEnable = config.isListenNewsEnable
            isUseSampleData = config.isUseSampleData
            sobeyTrackEnable = config.sobeyTrackEnable
            v3TrackEnable = config.v3TrackEnable
            licenseNumber = config.licenseNumber
            programLicenseNumber = config.programLicenseNumber
        }

        /**
         * Passing null clears a tenant set earlier on this builder.
         */
        fun tenant(tenant: String?): Builder {
            this.tenant = tenant
            return this
        }

        /**
         * @param enable 是否使用微博登录
         */
        fun isAuthWeibo(enable: Boolean): Builder {
            isAuthWeibo = enable
            return this
        }

        /**
         * @param enable 是否使用签到模块链接跳转积分模块
         */
        fun isShowIntegral(enable: Boolean): Builder {
            isShowIntegral = enable
            return this
        }

        /**
         * @param enable 是否使用绵阳项目
         */
        fun isMianYang(enable: Boolean): Builder {
            isMianYang = enable
            return this
        }

        fun isShowAttrLogo(enable: Boolean): Builder {
            isShowAttrLogo = enable
            return this
        }

        fun isShowPolitically(enable: Boolean): Builder {
            isShowPolitically = enable
            return this
        }

        /**
         * @param enable 是否使用qq登录
         */
        fun isAuthQQ(enable: Boolean): Builder {
            isAuthQQ = enable
            return this
        }
        fun useOneKeyLogin(enable: Boolean): Builder {
            useOneKeyLogin = enable
            return this
        }
        fun v3TrackEnable(enable: Boolean): Builder {
            v3TrackEnable = enable
            return this
        }
        fun sobeyTrackEnable(enable: Boolean): Builder {
            sobeyTrackEnable = enable
            return this
        }
        fun isListenNewsEnable(enable: Boolean): Builder {
            isListenNewsEnable = enable
            return this
        }
        /**
         * Sets isUseSampleData; when true, the app uses local fake data instead of live data.
         */
        fun isUseSampleData(enable: Boolean): Builder {
            isUseSampleData = enable
            return this
        }
        /**
         * Null is accepted, and it leaves licenseNumber null on the built config.
         */
        fun setLicenseNumber(number:String?):Builder{
            licenseNumber = number
            return this
        }
        fun setProgramLicenseNumber(number:String?):Builder{
            programLicenseNumber = number
            return this
        }
        /**
         * Each call creates a new instance from the builder's current values. Later setter calls
         * on the same builder do not touch instances already built, because their vals were
         * assigned at construction.
         */
        fun build(): GlobalConfigParams {
            return GlobalConfigParams(this)
        }
    }
}
