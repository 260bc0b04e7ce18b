package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.DynamicUrlManager.InterfaceAddressBean;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * A NetworkApi request on one endpoint of the table (domain + path) whose query params are given
 * as key/value pairs. No extra headers beyond the common ones.
 */
public abstract class EndpointRequest extends ParamRequestSpec {
    private final String path;
    private final Map<String, String> params = new HashMap<>();

    protected EndpointRequest(InterfaceAddressBean endpoint, int method, String... keyValues) {
        super(endpoint.getDomainName(), method);
        this.path = endpoint.getRequestAddress();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
