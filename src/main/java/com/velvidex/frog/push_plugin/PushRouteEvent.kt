/*
 * Carries a route URI string from RouterActivity to PushPlugin's subscriber.
 */
package com.velvidex.frog.push_plugin

class PushRouteEvent (routeUri:String?){
    public var routeUri = routeUri
}
