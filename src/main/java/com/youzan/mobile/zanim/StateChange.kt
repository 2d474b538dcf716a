package com.youzan.mobile.zanim

/**
 * Connection state transitions published by CoreClient.connectChangeObservable.
 */
enum class StateChange {
    CONNECTING_TO_CONNECTED,
    CONNECTED_TO_DISCONNECTED,
    DISCONNECTED_TO_CONNECTING,
    CONNECTING_TO_DISCONNECTED
}
