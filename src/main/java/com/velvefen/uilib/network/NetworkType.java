/*
 * Connection kinds returned by NetworkUtils.getNetworkType, with NETWORK_UNKNOWN covering any
 * other connected transport.
 */
package com.velvefen.uilib.network;

/**
 * Kind of the active connection. Observers receive the ordinal, so the order must stay as is.
 */
public enum NetworkType {
    NETWORK_NO,
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_ETHERNET,
    NETWORK_UNKNOWN
}
