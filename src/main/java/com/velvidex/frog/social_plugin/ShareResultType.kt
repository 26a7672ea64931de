/*
 * Integer codes for share outcomes, from SUCCESS at 0 to FAIL at 5.
 */
package com.velvidex.frog.social_plugin

class ShareResultType {
    companion object {
        const val SUCCESS = 0
        const val CANCEL = 1
        const val NOT_INSTALLED = 2
        const val AUTHORIZE_FAIL = 3
        const val NETWORK_ERROR = 4
        const val FAIL = 5
    }
}
