/* Stand-in for the network layer inside the Pangle ad SDK (not served by any registry): the raw answer to a request; only the type is used by the app. */
package com.bytedance.sdk.adnet.core;

public class NetworkResponse {
}
