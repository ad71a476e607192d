// Stand-in for AMap's com.amap.api.services.route.RideRouteResult: named by the route listener only.
package com.amap.api.services.route;

public class RideRouteResult {
}
