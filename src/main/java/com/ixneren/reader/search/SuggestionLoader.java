/*
 * Fetches search suggestions for a keyword through a lazily created Volley RequestQueue and
 * remembers each successful answer in a static, process-wide map keyed by keyword. A repeated
 * keyword is answered from that map synchronously, with no request. Before each new request,
 * pending requests tagged "search_mind" are cancelled, so a request for an earlier keyword can be
 * cancelled before its answer arrives.
 */
package com.ixneren.reader.search;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionLoader {
    /**
     * Keyed by the exact keyword string. Entries are only ever added, and only for code 0
     * responses, so failed lookups are requested again next time.
     */
    private static HashMap<String, List<SearchSuggestion>> suggestionCache = new HashMap<>();
    private static RequestQueue requestQueue;

    public interface SuggestionCallback {
        void onSuggestions(String keyword, List<SearchSuggestion> list);
    }

    private SuggestionLoader() {
    }

    /**
     * An empty or null keyword returns without calling the callback at all. A cache hit calls back
     * before returning. When offline, the callback gets null at once.
     */
    public static void loadSuggestions(String keyword, SuggestionCallback callback) {
        if(!TextUtils.isEmpty(keyword)) {
            if(suggestionCache.containsKey(keyword)){
                callback.onSuggestions(keyword, suggestionCache.get(keyword));
            } else {
                if(DeviceInfo2.isOnline()){
                    if(requestQueue == null){
                        requestQueue = Volley.newRequestQueue(GlobalApp.getInstance());
                    }
                    // Cancels the in-flight suggestion request, all tagged with the same value as
                    // this one, before sending the new one.
                    requestQueue.cancelAll("search_mind");
                    ParamRequestSpec sp = new ParamRequestSpec(UrlManager.UrlConfig.getSearchSuggestUrl().getDomainName(),0){
                        @Override
                        public String getPath() {
                            return UrlManager.UrlConfig.getSearchSuggestUrl().getRequestAddress();
                        }

                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("keyword",keyword);
                            return params;
                        }

                        @Override
                        public Map<String, String> getExtraParams() {
                            return null;
                        }
                    };
                    ResponseCallback<String> cb = new ResponseCallback<String>() {
                        @Override
                        public void onResponse(String resp, RequestDataException err) {
                            // The outcome is judged only by the response text, and the error
                            // argument is not read. An empty body, a non-zero code or a JSON error
                            // all give the callback null.
                            if(!TextUtils.isEmpty(resp)){
                                try {
                                    JSONObject jsonObject = new JSONObject(resp);
                                    if(JsonFieldReader.getInt(jsonObject,"code")==0){
                                        List<SearchSuggestion> suggestions = new ArrayList<>();
                                        JSONArray jsonArray = JsonFieldReader.getJSONArray(jsonObject,"data");
                                        if(jsonArray != null && jsonArray.length() > 0){
                                            for(int i=0;i<jsonArray.length();i++){
                                                // getJSONObject throws for an entry that is not an
                                                // object, which ends the loop and sends null through
                                                // the catch below.
                                                JSONObject obj = jsonArray.getJSONObject(i);
                                                if(obj != null){
                                                    SearchSuggestion suggestion = new SearchSuggestion();
                                                    suggestion.setId(JsonFieldReader.getString(obj,"id"));
                                                    suggestion.setType(JsonFieldReader.getInt(obj,"type"));
                                                    suggestion.setText(JsonFieldReader.getString(obj,"text"));
                                                    suggestions.add(suggestion);
                                                }
                                            }
                                        }
                                        // Code 0 with no "data" array caches and delivers an empty
                                        // list, not null.
                                        suggestionCache.put(keyword,suggestions);
                                        callback.onSuggestions(keyword,suggestions);
                                    }else {
                                        callback.onSuggestions(keyword,null);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onSuggestions(keyword,null);
                                }
                            }else {
                                callback.onSuggestions(keyword,null);
                            }
                        }
                    };
                    AppApiRequest<String> request = new AppApiRequest<>(String.class,cb,sp);
                    request.setTag("search_mind");
                    // Volley retry policy with a 2000 ms timeout and no retries.
                    request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1.0f));
                    requestQueue.add(request);
                } else {
                    callback.onSuggestions(keyword,null);
                }
            }
        }
    }
}
