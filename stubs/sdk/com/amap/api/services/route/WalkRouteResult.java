// Stand-in for the AMap search SDK (its server): a walking route answer (never searched by the app).
package com.amap.api.services.route;

public class WalkRouteResult {
}
