/* Stand-in for the China Telecom account SDK (not served by any registry): the result the auth screen gives when the user cancels. */
package cn.com.chinatelecom.account.api.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewSettings {
    public static final int RESULT_CANCEL = 80200;

    public static String getCancelResult() {
        try {
            return new JSONObject().put("result", RESULT_CANCEL).put("msg", "用户取消登录").toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
