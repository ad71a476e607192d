// Stand-in for AMap's com.amap.api.services.route.WalkRouteResult: named by the route listener only.
package com.amap.api.services.route;

public class WalkRouteResult {
}
