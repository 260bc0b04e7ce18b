/* Stand-in for the China Telecom account SDK (not served by any registry): a link in the privacy text; a tap opens its page in the browser. */
package cn.com.chinatelecom.account.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class PrivacySpan extends ClickableSpan {
    private final Context context;
    private final String url;
    private final String title;
    private final int color;
    private final String tag;

    public PrivacySpan(Context context, String url, String title, int color, String tag) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.color = color;
        this.tag = tag;
    }

    @Override
    public void onClick(View widget) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // no browser to open the page
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (color != 0) {
            ds.setColor(color);
        }
        ds.setUnderlineText(false);
    }
}
