package cn.com.chinatelecom.account.sdk;

/**
 * Receives the outcome, serialized as a JSON string.
 */
public interface ResultListener {
    void onResult(String result_json);
}
