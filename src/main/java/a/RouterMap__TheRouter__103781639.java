/*
 * Registers two /app routes, both activity targets, with TheRouter's route table when addRoute
 * runs. ROUTERMAP lists the same paths and descriptions as JSON text, but nothing in this class
 * reads it.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

public class RouterMap__TheRouter__103781639 implements IRouterMapAPT {
    public static final String TAG = "Created by kymjs, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    public static final String ROUTERMAP = "[{\"path\":\"/app/switchTenant\",\"className\":\"com.sctv.media.main.ui.activitys.SwitchTenantActivity\",\"action\":\"\",\"description\":\"切换租户地图页面\",\"params\":{}},{\"path\":\"/app/main\",\"className\":\"com.sctv.media.main.ui.activitys.MainActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}}]";
    /**
     * Each RouteItem takes four strings in the key order ROUTERMAP uses: path, class name, action,
     * description. Action is empty for both routes, and only /app/main has an empty description.
     */
    public static void addRoute() {
RouteMapKt.addRouteItem(new RouteItem("/app/switchTenant", "com.welmenia.media.main.ui.activitys.SwitchTenantActivity", "", "切换租户地图页面"));
RouteMapKt.addRouteItem(new RouteItem("/app/main", "com.welmenia.media.main.ui.activitys.MainActivity", "", ""));
    }
}
