/*
 * Holds the string keys for values carried in an Android Bundle and the integer request and
 * response codes passed between the client side and the core. Request and response codes reuse the
 * same small numbers, so the direction of a message tells them apart.
 */
package com.youzan.mobile.zanim.internal

internal object CoreProtocol {
    //bundle key
    const val KEY_DATA = "DATA"
    const val KEY_HOST = "HOST"
    const val KEY_PORT = "PORT"
    const val KEY_CHECK_CONNECT = "REQUEST_CHECK_CONNECT"
    const val KEY_CONNECTION_STATE = "CONNECTION_STATE"
    const val KEY_CONNECTION_MESSAGE = "CONNECTION_MESSAGE"
    const val KEY_CONNECTION_CODE = "CONNECTION_CODE"

    //####################################core start#################################

    const val REQUEST_CHECK_CONNECT = 1
    const val REQUEST_CONNECT_SERVER = 2
    const val REQUEST_DISCONNECT_SERVER = 3
    const val REQUEST_MSG = 4
    const val REQUEST_CLIENT_MESSENGER = 5

    const val RESPONSE_CONNECT_STATE = 1
    const val RESPONSE_MSG = 2

    //####################################core end###################################
}
