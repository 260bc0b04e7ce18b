/*
 * Decides whether to show a configured promotional image dialog on one of three screens and, if
 * so, builds and shows it. showDialog reads the configuration as JSON from ACache, checks the
 * requested screen against the configured places, the end time and a daily or lifetime show
 * counter kept in AppPrefs, then logs an impression and builds a TemplateDialog whose image click
 * opens a target chosen by urlType. Shown dialogs are kept in a static map keyed by the activity's
 * simple class name so dismissDialog can close them later.
 */
package com.ixneren.reader.ui.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bytedance.bdtracker.MobVerifyUtils;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.ACache;
import com.mianfeia.book.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDialogManager {

    private static HashMap<String, TemplateDialog> dialogsByContext = new HashMap<>();

    public static boolean readDialogShown = false;

    public static TemplateDialog showDialog(final Context context, final String inWhich) {
        // Closes and forgets any dialog stored under this key before the checks below run.
        dismissDialog(inWhich);
        String info = ACache.get(GlobalApp.getInstance()).getAsString("templatedialog_show_count");
        // Without cached configuration there is nothing to show.
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        if (readDialogShown) {
            if (inWhich.equals("Read")) {
                return null;
            }
        }
        String showCountKey = "";

        String name = "";
        int buttonType = 0;
        String url = "";
        String imgUrl = "";
        String frequency = "1";
        String id = "";
        long endTime = 0;
        int popupCount = 0;
        HashMap<String, String> places = new HashMap<>();
        // Only the first entry of data is used. A parse error or a missing field throws before
        // places is filled, so the empty-places check below returns null in that case.
        try {
            JSONObject obj = new JSONObject(info);

            if (obj.getInt("code") == 0) {
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    JSONObject object = array.getJSONObject(0);
                    name = object.getString("popupName");
                    buttonType = object.getInt("urlType");
                    url = object.getString("url");
                    imgUrl = object.getString("imgUrl");
                    frequency = object.getInt("frequency") + "";//弹窗频率 1:每天 2:单次
                    id = object.getInt("id") + "";//弹窗id
                    popupCount = object.getInt("popupCount");
                    endTime = object.getLong("endTime");
                    String place = object.getString("popupPlace");//弹窗位置 1：书架 2：精选 3：阅读器
                    if (!TextUtils.isEmpty(place)) {
                        // popupPlace is a comma-separated list such as "1,3"; each code is stored
                        // as both key and value, so the lookups below only test presence.
                        if (place.contains(",")) {
                            String[] ss = place.split(",");
                            for (int i = 0; i < ss.length; i++) {
                                places.put(ss[i], ss[i]);
                            }
                        } else {
                            places.put(place, place);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (places.size() == 0) {
            return null;
        }

        // Each known screen name needs its place code in the list and sets the position label used
        // in the log payload; any other inWhich passes these checks with an empty label.
        String textPosition = "";
        if (inWhich.equals("BookShelf")) {
            textPosition = "书架页";
            if (TextUtils.isEmpty(places.get("1"))) {
                return null;
            }
        }
        if (inWhich.equals("Competitive")) {
            textPosition = "精选页";
            if (TextUtils.isEmpty(places.get("2"))) {
                return null;
            }
        }
        if (inWhich.equals("Read")) {
            textPosition = "阅读器";
            if (TextUtils.isEmpty(places.get("3"))) {
                return null;
            }
        }
        // endTime is compared with the current epoch milliseconds, so a dialog past its end time
        // is not shown.
        if (System.currentTimeMillis() >= endTime) {
            return null;
        }
        AppPrefs prefs = AppPrefs.getInstance();
        // Frequency 2 counts shows over the app's lifetime per screen and dialog id; any other
        // value puts today's date in the key, so the counter restarts each day. With popupCount 2,
        // the third qualifying call under the same key returns null. The new count is stored
        // before the dialog is built.
        if (frequency.equals("2")) {
            showCountKey = SHOW_COUNT_KEY + inWhich + id;
            int count = prefs.getInt4(showCountKey);
            if (count >= popupCount) {
                return null;
            }
            prefs.putInt4(showCountKey, ++count);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateTime = sdf.format(new Date());
            showCountKey = SHOW_COUNT_KEY + dateTime + inWhich + id;
            int count = prefs.getInt4(showCountKey);
            if (count >= popupCount) {
                return null;
            }
            prefs.putInt4(showCountKey, ++count);
        }
        // From here on, Read requests return null at the top of this method while readDialogShown
        // stays true.
        if (inWhich.equals("Read")) {
            readDialogShown = true;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("position", textPosition);
            object.put("popupname", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogService.getInstance().logEvent("", "2526", "1-1", "", object.toString());
        // Effectively final copies so the click lambdas can use these values.
        final int temp = buttonType;
        final String finalUrl = url;
        final JSONObject obj2 = object;
        TemplateDialog dialog = new TemplateDialog.Builder(context)
                .setLayoutRes(R.layout.template_layout_dialog_default)
                       .setWidthRatio(0.5f) // 屏幕宽度比例
                       .setImageUrl(imgUrl)
                       .setGravity(Gravity.CENTER)
                       .setOnBuildChildViewListener((controller, view, layoutId) -> buildEmptyChildView(controller, view, layoutId))
                       .setOnImageClickListener(controller -> {
                    // urlType 0 makes the image inert: nothing is logged and the dialog stays
                    // open.
                    if (temp == 0) {
                        return;
                    }
                    LogService.getInstance().logEvent("", "2526", "1-2", "", obj2.toString());
                    controller.dismiss();
                    // 1 opens finalUrl in the in-app web page, 2 passes finalUrl to the book
                    // detail launcher, 3 opens the VIP center page with a refresh flag and 4
                    // starts the verification flow; other values only close the dialog.
                    switch (temp) {
                        case 1:
                            if (!TextUtils.isEmpty(finalUrl)) {
                                Intent intent = new Intent(context, StartNewWebActivity.class);
                                intent.putExtra("url", finalUrl);
                                context.startActivity(intent);
                            }
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(finalUrl)) {
                                IntentLauncher.openBookDetail(context, finalUrl);
                            }
                            break;
                        case 3: {
                            Intent intent = new Intent(context, StartNewWebActivity.class);
                            intent.putExtra("url", UrlManager.getVipCenter("", "TemplateDialog"));
                            intent.putExtra("web_refresh_flag", 333);
                            context.startActivity(intent);
                            break;
                        }
                        case 4:
                            MobVerifyUtils.startVerify(context, "2001", "1-65");
                            break;
                        default:
                            break;
                    }
                })
                       .setOnCloseClickListener(controller -> {
                           // The close button dismisses the dialog and logs with the same position
                           // and name payload as the impression.
                           if (controller != null) {
                               controller.dismiss();
                           }
                           LogService.getInstance().logEvent("", "2526", "1-3", "", obj2.toString());
                       })
                       .setCanceledOnTouchOutside(true)
                       .setCancelable(true)
                       .show();
        // Keyed by the activity class's simple name; a second dialog from the same activity class
        // replaces the map entry.
        dialogsByContext.put(context.getClass().getSimpleName(), dialog);
        return dialog;
    }

    /**
     * The argument is used as a map key; an unknown key does nothing, a stored dialog is removed
     * and then dismissed.
     */
    public static void dismissDialog(String context) {
        TemplateDialog dialog = dialogsByContext.get(context);
        if (dialog != null) {
            dialogsByContext.remove(context);
            dialog.dismiss();
        }
    }

    /**
     * Prefix for the show counters in AppPrefs; it has the same text as the ACache key the
     * configuration is read from.
     */
    public final static String SHOW_COUNT_KEY = "templatedialog_show_count";

    /**
     * Empty body, so the child-view callback leaves the inflated layout as it was built.
     */
    private static void buildEmptyChildView(DialogController controller, View view, int layoutId) {

    }
}
