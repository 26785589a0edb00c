/*
 * Maps numeric points-task type codes to icons, prompt texts, styled reward descriptions and
 * source labels for the mall, and defines event and parameter keys. Icons and descriptions cover
 * types 1 to 7 and 12 to 14, and prompts cover only 1 to 7. Source labels also cover 8 to 11.
 * Unknown codes give null from the maps and an empty string from the functions. The two maps are
 * built when the file's top-level properties are initialized, so their strings come from the
 * resources at that moment.
 */
package com.welmenia.media.mall

import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.utils.ResourcesCompat

val iconMap = mapOf(
    1 to R.mipmap.icon_mall_register,
    2 to R.mipmap.icon_mall_message,
    3 to R.mipmap.icon_mall_share,
    4 to R.mipmap.icon_mall_code,
    5 to R.mipmap.icon_mall_user_add,
    6 to R.mipmap.icon_mall_like,
    7 to R.mipmap.icon_mall_read,
    12 to R.mipmap.icon_mall_inquire,
    13 to R.mipmap.icon_mall_event,
    14 to R.mipmap.icon_mall_post
)

/**
 * Only task types 1 to 7 have a prompt here, so a lookup for 12, 13 or 14 returns null.
 */
val introMap = mapOf(
    1 to toText(R.string.mall_to_sign),
    2 to toText(R.string.mall_to_comment),
    3 to toText(R.string.mall_to_share),
    4 to toText(R.string.mall_to_trans),
    5 to toText(R.string.mall_to_invite),
    6 to toText(R.string.mall_to_dianzan),
    7 to toText(R.string.mall_to_read)
)

/**
 * Each line is built with SpanUtils, whose setForegroundColor styles the segment appended just
 * before it, so only the "+n" figures turn red. Capped types add a maximum part equal to
 * integralCount times upperBound. For example, with integralCount 5 and upperBound 3 the text
 * reads label, "+5", maximum label, "+15", then the score suffix.
 */
fun descMap(type: Int, integralCount: Int, upperBound: Int): CharSequence = when (type) {
    // Sign-in here and new-user registration below omit the maximum part and ignore upperBound.
    1 -> SpanUtils().append(toText(R.string.mall_daily_sign)).append("+$integralCount").setForegroundColor(toColorInt(R.color.color_E03131)).append(toText(R.string.mall_score)).create()
    2 -> SpanUtils().append(toText(R.string.mall_comments)).append("+$integralCount").setForegroundColor(toColorInt(R.color.color_E03131))
        .append(toText(R.string.mall_scores_higest)).append("+${integralCount * upperBound}").setForegroundColor(toColorInt(R.color.color_E03131))
        .append(toText(R.string.mall_score)).create()
    3 -> SpanUtils().append(toText(R.string.mall_trans_content)).append("+$integralCount").setForegroundColor(toColorInt(R.color.color_E03131))
        .append(toText(R.string.mall_scores_higest)).append("+${integralCount * upperBound}").setForegroundColor(toColorInt(R.color.color_E03131))
        .append(toText(R.string.mall_score)).create()
    4 ->
        SpanUtils().append(toText(R.string.mall_share_success)).append("+$integralCount").setForegroundColor(toColorInt(R.color.color_E03131))
            .append(toText(R.string.mall_scores_higest)).append("+${integralCount * upperBound}").setForegroundColor(toColorInt(R.color.color_E03131))
            .append(toText(R.string.mall_score)).create()
    5 -> SpanUtils().append(toText(R.string.mall_new_user)).append("+$integralCount").setForegroundColor(toColorInt(R.color.color_E03131)).append(toText(R.string.mall_score)).create()
    6 -> SpanUtils().append(toText(R.string.mall_daily_dianzan)).append("+$integralCount").setForegroundColor(toColorInt(R.color.color_E03131))
        .append(toText(R.string.mall_scores_higest)).append("+${integralCount * upperBound}").setForegroundColor(toColorInt(R.color.color_E03131))
        .append(toText(R.string.mall_score)).create()
    7 -> SpanUtils().append(toText(R.string.mall_daily_read_news)).append("+$integralCount").setForegroundColor(toColorInt(R.color.color_E03131))
        .append(toText(R.string.mall_scores_higest)).append("+${integralCount * upperBound}").setForegroundColor(toColorInt(R.color.color_E03131))
        .append(toText(R.string.mall_score)).create()
    12 -> SpanUtils().append(toText(R.string.mall_daily_publish_apply)).append("+$integralCount").setForegroundColor(toColorInt(R.color.color_E03131))
        .append(toText(R.string.mall_scores_higest)).append("+${integralCount * upperBound}").setForegroundColor(toColorInt(R.color.color_E03131))
        .append(toText(R.string.mall_score)).create()
    13 ->
        SpanUtils().append(toText(R.string.everyday)).append(toText(R.string.mall_report) + toText(R.string.txt_report_text)).append("+$integralCount").setForegroundColor(toColorInt(R.color.color_E03131))
            .append(toText(R.string.mall_scores_higest)).append("+${integralCount * upperBound}").setForegroundColor(toColorInt(R.color.color_E03131))
            .append(toText(R.string.mall_score)).create()
    14 ->
        SpanUtils().append(toText(R.string.everyday)).append(ResourcesCompat.publishMallPostString()).append("+$integralCount").setForegroundColor(toColorInt(R.color.color_E03131))
            .append(toText(R.string.mall_scores_higest)).append("+${integralCount * upperBound}").setForegroundColor(toColorInt(R.color.color_E03131))
            .append(toText(R.string.mall_score)).create()
    else -> ""
}

/**
 * Returns the label for where a points record came from. Codes 8 to 11 appear only here and have
 * no icon, prompt or description.
 */
fun getIntegralSource(type: Int) = when (type) {
    1 -> toText(R.string.mall_sign_in)
    2 -> toText(R.string.mall_release_comment)
    3 -> toText(R.string.mall_share)
    4 -> toText(R.string.mall_code_share)
    5 -> toText(R.string.mall_new_user_register)
    6 -> toText(R.string.mall__dianzan)
    7 -> toText(R.string.mall_read_news)
    8 -> toText(R.string.mall_exchange_goods)
    9 -> toText(R.string.mall_register)
    10 -> toText(R.string.mall_exchange_cancel)
    11 -> toText(R.string.mall_participate)
    12 -> toText(R.string.mall_apply)
    // Joined from the same two strings as the report task in descMap.
    13 -> toText(R.string.mall_report) + toText(R.string.txt_report_text)
    14 -> ResourcesCompat.mallPostString()
    else -> ""
}

//选择地址
const val EVENT_CHOOSE_ADDRESS = "choise_address"
//取消订单
const val EVENT_CANCEL_ORDER = "cancel_order"
//参与活动签到成功
const val EVENT_SIGN_IN_SUCCESS = "sign_in_success"
//支付状态
const val PARAM_PAY_STATE = "pram_pay_state"
//支付积分
const val PARAM_PAY_INTEGRAL = "pram_pay_integral"
