package com.ixneren.reader.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.H5Android;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EarnMoneyUtilTest {

    @Test
    public void anEarnTaskReportedByTheWebPageIsTakenAndHandedBackToIt() throws Exception {
        TestServer.start();
        Device d = new Device();
        d.launch();
        for (int i = 0; i < 40 && !(d.top() instanceof FrameActivity); i++) {
            d.waitFor(250);
        }
        d.waitFor(1000);
        d.tap("每日签到");
        d.waitFor(1000);
        H5Android page = (H5Android) shadowOf(webView(d.top().getWindow().getDecorView())).getJavascriptInterface("stub");
        // the earn page's script reports the task that the user starts; the server takes it for the user,
        // and the app goes to the tab where the task is done
        page.timeToPrepare(998);
        d.waitFor(1000);
        assertTrue(d.top() instanceof FrameActivity);

        // back on the earn page, its script asks for the tasks taken, to show their progress
        d.tap("每日签到");
        d.waitFor(1000);
        WebView web = webView(d.top().getWindow().getDecorView());
        ((H5Android) shadowOf(web).getJavascriptInterface("stub")).jsEarnReadTask("");
        d.waitFor(300);
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:earnReadTime({") && answer.contains("\"id\":998"));
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
