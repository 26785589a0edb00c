/*
 * Registers fourteen /platform routes with TheRouter's route table, four to fragment classes and
 * ten to activity classes, through one addRouteItem call each in a fixed order. Detail and commit
 * screens sit one level below the social, report and apply section paths. ROUTERMAP holds the same
 * paths and descriptions as JSON, while addRoute builds its items from its own literals, so
 * editing one list leaves the other unchanged.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * Adds no instance members; its only behaviour is the static addRoute method.
 */
public class RouterMap__TheRouter__2074512319 implements IRouterMapAPT {
    public static final String TAG = "Created by kymjs, and APT Version is 1.2.2.";
    /**
     * Holds the version text that TAG also ends with; the two are separate literals, so changing
     * one leaves the other as it was.
     */
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    /**
     * A JSON array of fourteen objects. Every entry has an empty action and an empty params
     * object, and ten entries have an empty description.
     */
    public static final String ROUTERMAP = "[{\"path\":\"/platform/main\",\"className\":\"com.sctv.media.platform.ui.fragment.main.PlatFormHolderFragment\",\"action\":\"\",\"description\":\"适用于底部导航栏的诉求爆料\",\"params\":{}},{\"path\":\"/platform/social\",\"className\":\"com.sctv.media.platform.ui.fragment.SocialFragment\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/platform/report\",\"className\":\"com.sctv.media.platform.ui.fragment.ReportFragment\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/platform/apply\",\"className\":\"com.sctv.media.platform.ui.fragment.ApplyFragment\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/platform/social/detail\",\"className\":\"com.sctv.media.platform.ui.activity.SocialDetailActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/platform/social/commit\",\"className\":\"com.sctv.media.platform.ui.activity.SocialCommitActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/platform/report/detail\",\"className\":\"com.sctv.media.platform.ui.activity.ReportDetailActivity\",\"action\":\"\",\"description\":\"爆料详情\",\"params\":{}},{\"path\":\"/platform/report/commit\",\"className\":\"com.sctv.media.platform.ui.activity.ReportCommitActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/platform/search\",\"className\":\"com.sctv.media.platform.ui.activity.PlatformSearchActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/platform/myApplyReport\",\"className\":\"com.sctv.media.platform.ui.activity.MyApplyReportActivity\",\"action\":\"\",\"description\":\"我的诉求爆料\",\"params\":{}},{\"path\":\"/platform/Label\",\"className\":\"com.sctv.media.platform.ui.activity.LabelTopicActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/platform/centerReport\",\"className\":\"com.sctv.media.platform.ui.activity.CenterReportActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/platform/apply/detail\",\"className\":\"com.sctv.media.platform.ui.activity.ApplyDetailActivity\",\"action\":\"\",\"description\":\"诉求详情\",\"params\":{}},{\"path\":\"/platform/apply/commit\",\"className\":\"com.sctv.media.platform.ui.activity.ApplyCommitActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}}]";
    /**
     * Each line builds a RouteItem from path, class name, action and description, matching
     * ROUTERMAP's key order. For example, the first item maps /platform/main to the holder
     * fragment with an empty action.
     */
    public static void addRoute() {
// The description marks this holder fragment as the appeals-and-reports entry for the bottom
// navigation bar, unlike the three section fragments that follow.
RouteMapKt.addRouteItem(new RouteItem("/platform/main", "com.welmenia.media.platform.ui.fragment.main.PlatFormHolderFragment", "", "适用于底部导航栏的诉求爆料"));
RouteMapKt.addRouteItem(new RouteItem("/platform/social", "com.welmenia.media.platform.ui.fragment.SocialFragment", "", ""));
RouteMapKt.addRouteItem(new RouteItem("/platform/report", "com.welmenia.media.platform.ui.fragment.ReportFragment", "", ""));
RouteMapKt.addRouteItem(new RouteItem("/platform/apply", "com.welmenia.media.platform.ui.fragment.ApplyFragment", "", ""));
// Each detail or commit path extends its section path by one segment; for example,
// /platform/social/detail sits under /platform/social.
RouteMapKt.addRouteItem(new RouteItem("/platform/social/detail", "com.welmenia.media.platform.ui.activity.SocialDetailActivity", "", ""));
RouteMapKt.addRouteItem(new RouteItem("/platform/social/commit", "com.welmenia.media.platform.ui.activity.SocialCommitActivity", "", ""));
RouteMapKt.addRouteItem(new RouteItem("/platform/report/detail", "com.welmenia.media.platform.ui.activity.ReportDetailActivity", "", "爆料详情"));
RouteMapKt.addRouteItem(new RouteItem("/platform/report/commit", "com.welmenia.media.platform.ui.activity.ReportCommitActivity", "", ""));
RouteMapKt.addRouteItem(new RouteItem("/platform/search", "com.welmenia.media.platform.ui.activity.PlatformSearchActivity", "", ""));
RouteMapKt.addRouteItem(new RouteItem("/platform/myApplyReport", "com.welmenia.media.platform.ui.activity.MyApplyReportActivity", "", "我的诉求爆料"));
// This is the only /platform path with an upper-case segment, Label, and it points at the label
// topic activity.
RouteMapKt.addRouteItem(new RouteItem("/platform/Label", "com.welmenia.media.platform.ui.activity.LabelTopicActivity", "", ""));
RouteMapKt.addRouteItem(new RouteItem("/platform/centerReport", "com.welmenia.media.platform.ui.activity.CenterReportActivity", "", ""));
RouteMapKt.addRouteItem(new RouteItem("/platform/apply/detail", "com.welmenia.media.platform.ui.activity.ApplyDetailActivity", "", "诉求详情"));
// Apply commit is the last of the fourteen registrations. A new /platform route needs both a line
// here and a matching object in ROUTERMAP for the two lists to stay in step.
RouteMapKt.addRouteItem(new RouteItem("/platform/apply/commit", "com.welmenia.media.platform.ui.activity.ApplyCommitActivity", "", ""));
    }
}
