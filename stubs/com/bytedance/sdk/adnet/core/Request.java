/* Stand-in for the network layer inside the Pangle ad SDK (not served by any registry): one request of the SDK's network layer; only the type is used by the app. */
package com.bytedance.sdk.adnet.core;

public abstract class Request<T> {
}
