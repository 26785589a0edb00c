/*
 * Collects TheRouter's route-registration and field-injection entry points into one object of
 * static methods. autowiredInject hands one target object to a fixed sequence of per-screen
 * injectors, and initDefaultRouteMap asks a fixed set of route maps to add their routes. Both wrap
 * each call in its own try block, so a failing call does not stop the ones after it. The object
 * keeps no state of its own, so its methods can be called in any order.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph

object TheRouterServiceProvideInjecter {
  /**
   * Takes a context and a digraph, both nullable, but returns Unit without using either, so no
   * flow tasks are added from here.
   */
  @JvmStatic
  fun addFlowTask(context: Context?, digraph: Digraph?) = Unit

  /**
   * Passes the same object, which may be null, to every listed injector in the order written. Each
   * call catches Throwable and discards it without logging. That also covers errors such as a
   * class that fails to load. A screen whose injector throws is therefore skipped silently, and
   * the next injector still runs.
   */
  @JvmStatic
  fun autowiredInject(objectValue: Any?) {
    try {
      // The position in this list decides only when this injector runs. A failure here does not
      // prevent any of the later calls.
      com.welmenia.media.center.ui.activity.InvitationCodeActivity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.main.ui.activitys.MainActivity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.news.ui.activity.MoreListActivity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.news.ui.fragment.NewsListFragment__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.news.ui.main.ColumnFragment__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.news.ui.main.MainFragment__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.news.ui.fragment.CourseVideoFragment__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.news.ui.fragment.channel.ChannelFragment__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.webview.ui.activity.ContainerActivity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.webview.ui.activity.PrivacyActivity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.webview.ui.fragment.DocFragment__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.webview.ui.fragment.H5ColumnFragment__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.news.ui.activity.NewsDetailActivity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.news.ui.activity.NewsDetailH5Activity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.platform.ui.activity.ApplyDetailActivity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.platform.ui.activity.LabelTopicActivity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.platform.ui.activity.ReportDetailActivity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.platform.ui.activity.SocialDetailActivity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
    try {
      com.welmenia.media.news.ui.activity.SearchActivity__TheRouter__Autowired.autowiredInject(objectValue)
    } catch (e : Throwable) {
      }
  }
  /**
   * Calls addRoute on seven route maps in turn. Unlike the injectors above, a failure prints its
   * stack trace instead of being dropped silently. The remaining maps are still called, so one
   * failing map leaves the routes from the other maps registered.
   */
  @JvmStatic
  fun initDefaultRouteMap() {
    try {
      RouterMap__TheRouter__103781639.addRoute()
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    try {
      RouterMap__TheRouter__1208941803.addRoute()
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    try {
      RouterMap__TheRouter__1477561347.addRoute()
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    try {
      RouterMap__TheRouter__2074512319.addRoute()
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    try {
      RouterMap__TheRouter__329222493.addRoute()
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    try {
      RouterMap__TheRouter__859795807.addRoute()
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    try {
      RouterMap__TheRouter__961000158.addRoute()
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }
  /**
   * Has an empty body, so calling it has no effect.
   */
  @JvmStatic
  fun trojan() {}
}
