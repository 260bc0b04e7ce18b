/*
 * Sends an advertiser download event with six caller-supplied string parameters to a fixed host
 * and path, but only when DeviceInfo2 reports the device online. The request is an anonymous
 * ParamRequestSpec that supplies the parameter map, the path and a null extra-parameter map.
 * NetworkApi.executeTask runs it as a String-typed AppApiRequest, and a ResponseCallback casts the
 * reply to String before handing it on.
 */
package com.ixneren.reader.ui.util;

import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.util.HashMap;
import java.util.Map;

public class AdDownloadTracker {

    private static final String ADVERTISER_BASE_URL = "https://advertiser.inmobiapis.cn";
    private static final String DOWNLOAD_PATH = "/tpce/v1/events/download";

    public static void reportDownloadEvent(final String channel,
                                           final String trackingPartner,
                                           final String impId,
                                           final String propertyId,
                                           final String country,
                                           final String siteId) {
        // When offline, nothing is built or sent, and the caller gets no signal that the event was
        // skipped.
        if (DeviceInfo2.isOnline()) {
            // The base host and DOWNLOAD_PATH are kept apart: the host goes to the constructor,
            // and the path is supplied through getPath.
            final ParamRequestSpec spec = new ParamRequestSpec(ADVERTISER_BASE_URL, 0) {
                @Override
                public Map<String, String> getParams() {
                    // A fresh map is built from the captured arguments on every getParams call, so
                    // each value is sent exactly as passed, including null.
                    Map<String, String> params = new HashMap<>();
                    params.put("channel", channel);
                    params.put("trackingPartner",trackingPartner);
                    params.put("impId",impId);
                    params.put("propertyId",propertyId);
                    params.put("country", country);
                    params.put("siteId", siteId);
                    return params;
                }

                @Override
                public String getPath() {
                    return DOWNLOAD_PATH;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };


            NetworkApi.executeTask(new AppApiRequest<String>(String.class, new ResponseCallback() {
                @Override
                public void onResponse(Object response, RequestDataException exception) {
                    // With an exception the response may be null, and casting null is harmless; a
                    // reply that is not a String would throw ClassCastException here.
                    handleResponse((String) response, exception);
                }

                public void handleResponse(String data, RequestDataException exception) {
                }
            }, spec));
        }
    }
}
