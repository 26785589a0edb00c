/*
 * Registers two /server routes with TheRouter's route table when addRoute runs: a fragment at
 * /server/main and an activity at /server/contact. ROUTERMAP mirrors their paths and descriptions
 * as a JSON array.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

public class RouterMap__TheRouter__1477561347 implements IRouterMapAPT {
    public static final String TAG = "Created by kymjs, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    public static final String ROUTERMAP = "[{\"path\":\"/server/main\",\"className\":\"com.sctv.media.service.ui.fragment.ServiceFragment\",\"action\":\"\",\"description\":\"服务\",\"params\":{}},{\"path\":\"/server/contact\",\"className\":\"com.sctv.media.service.ui.activity.ServiceContactsActivity\",\"action\":\"\",\"description\":\"通讯录\",\"params\":{}}]";
    /**
     * Calls run in source order, so /server/main is added before /server/contact. Both items carry
     * a non-empty description and an empty action.
     */
    public static void addRoute() {
RouteMapKt.addRouteItem(new RouteItem("/server/main", "com.welmenia.media.service.ui.fragment.ServiceFragment", "", "服务"));
RouteMapKt.addRouteItem(new RouteItem("/server/contact", "com.welmenia.media.service.ui.activity.ServiceContactsActivity", "", "通讯录"));
    }
}
