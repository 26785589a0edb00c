/*
 * Declares the center module's route paths and, for each path, exactly one launcher function built
 * on TheRouter. Every launcher builds a Navigator for its path and runs the caller's block on it.
 * It then either calls navigation() or, for the main route only, creates a Fragment. The functions
 * are inline, so each block is inlined at its call site. Apart from these constants, the launchers
 * share no state.
 */
package com.welmenia.media.provider.center

import androidx.fragment.app.Fragment
import com.therouter.TheRouter
import com.therouter.router.Navigator

/**
 * TheRouter finds a target by this exact string, so each value here must match the path its
 * destination is registered under. Every path here starts with /center/, including those whose
 * constant names lack CENTER.
 */
const val ROUTER_CENTER_MAIN = "/center/CenterFragment"
const val ROUTER_CENTER_HISTORY = "/center/history"
const val ROUTER_CENTER_CONTAINER = "/center/FragmentContainer"
const val ROUTER_CENTER_COLLECT = "/center/collect"
const val ROUTER_CENTER_MESSAGE = "/center/message"
const val ROUTER_CENTER_MESSAGE_SETTING = "/center/message_setting"
const val ROUTER_CENTER_HELP = "/center/help"
const val ROUTER_CENTER_HELP_DETAIL = "/center/helpDetails"
const val ROUTER_CENTER_SETTING = "/center/setting"
const val ROUTER_UPDATE_PWD = "/center/update_pwd"
const val ROUTER_UPDATE_USER_INFO = "/center/update_user_info"
const val ROUTER_CENTER_ACCOUNT = "/center/account"
const val ROUTER_CHANGE_PHONE = "/center/change_phone"
const val ROUTER_CENTER_MY_FOCUS = "/center/myFocus"
const val ROUTER_CENTER_INVITATION_CODE = "/center/invitationCode"
const val ROUTER_CENTER_BLOCK = "/center/block"
const val ROUTER_CENTER_APPOINTMENT = "/center/appointment"
const val ROUTER_CENTER_USER_FEEDBACK = "/center/userfeedback"
const val ROUTER_CENTER_CANCEL = "/center/cancel"
const val ROUTER_CENTER_SWITCH = "/center/switch"
const val ROUTER_CENTER_MY_COMMENTS = "/center/myComments"
const val ROUTER_CHANGE_BOTTOM_MENU = "/center/change_bottom_menu"
const val ROUTER_CENTER_CURRENT_EVENT = "/center/currentEvent"
const val ROUTER_CENTER_SUBSCRIPTION = "/center/subscription"
const val ROUTER_CENTER_REPORT_PROGRESS = "/center/reportProgress"
const val ROUTER_INTENT_AUTHORIZE = "/center/intentAuthorize"
/**
 * This is the only launcher that returns a Fragment instead of navigating. If createFragment
 * yields null, the !! throws NullPointerException at the caller. The block has no default, so
 * callers must pass one, even an empty {}.
 */
inline fun startCenterMain(block: Navigator.() -> Unit): Fragment =
    TheRouter.build(ROUTER_CENTER_MAIN).apply(block).createFragment<Fragment>()!!

/**
 * apply runs the block before navigation(), so parameters or flags set in it reach the
 * destination; swapping that order would navigate without them. The default {} lets callers omit
 * the block.
 */
inline fun startCenterInvitationCode(block: Navigator.() -> Unit = {}) =
    TheRouter.build(ROUTER_CENTER_INVITATION_CODE).apply(block).navigation()

/**
 * Launchers without a default block, like this one, force callers to supply a lambda. Each
 * launcher returns whatever navigation() returns.
 */
inline fun startCenterHistory(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_HISTORY).apply(block).navigation()

inline fun startCenterBlock(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_BLOCK).apply(block).navigation()

inline fun startCenterAppointment(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_APPOINTMENT).apply(block).navigation()

inline fun startCenterUserFeedBack(block: Navigator.() -> Unit = {}) =
    TheRouter.build(ROUTER_CENTER_USER_FEEDBACK).apply(block).navigation()

inline fun startCenterCollect(block: Navigator.() -> Unit = {}) =
    TheRouter.build(ROUTER_CENTER_COLLECT).apply(block).navigation()

inline fun startCenterHelp(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_HELP).apply(block).navigation()

/**
 * Launcher names do not always mirror the constant they use: this one opens
 * ROUTER_CENTER_MY_COMMENTS.
 */
inline fun startMyComments(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_MY_COMMENTS).apply(block).navigation()

inline fun startCenterAccount(block: Navigator.() -> Unit = {}) =
    TheRouter.build(ROUTER_CENTER_ACCOUNT).apply(block).navigation()

/**
 * This launcher opens ROUTER_CENTER_CANCEL, not a route named after the account.
 */
inline fun startCancelAccount(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_CANCEL).apply(block).navigation()

inline fun startChangePhone(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CHANGE_PHONE).apply(block).navigation()

inline fun startSetting(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_SETTING).apply(block).navigation()

inline fun startUpdatePwd(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_UPDATE_PWD).apply(block).navigation()

inline fun startUpdateUserInfo(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_UPDATE_USER_INFO).apply(block).navigation()

inline fun startMessageCenter(block: Navigator.() -> Unit = {}) =
    TheRouter.build(ROUTER_CENTER_MESSAGE).apply(block).navigation()

inline fun startMessageSetting(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_MESSAGE_SETTING).apply(block).navigation()

inline fun startHelpDetail(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_HELP_DETAIL).apply(block).navigation()

inline fun startContainer(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_CONTAINER).apply(block).navigation()

inline fun startCenterMyFocus(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_MY_FOCUS).apply(block).navigation()

/**
 * This launcher opens ROUTER_CENTER_SWITCH.
 */
inline fun startSwitch(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CENTER_SWITCH).apply(block).navigation()

inline fun startChangeBottomMenu(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_CHANGE_BOTTOM_MENU).apply(block).navigation()

inline fun startCenterCurrentEvent(block: Navigator.() -> Unit = {}) =
    TheRouter.build(ROUTER_CENTER_CURRENT_EVENT).apply(block).navigation()

inline fun startCenterSubscription(block: Navigator.() -> Unit = {}) =
    TheRouter.build(ROUTER_CENTER_SUBSCRIPTION).apply(block).navigation()

inline fun startCenterReportProgress(block: Navigator.() -> Unit = {}) =
    TheRouter.build(ROUTER_CENTER_REPORT_PROGRESS).apply(block).navigation()

inline fun startIntentAuthorize(block: Navigator.() -> Unit = {}) =
    TheRouter.build(ROUTER_INTENT_AUTHORIZE).apply(block).navigation()
