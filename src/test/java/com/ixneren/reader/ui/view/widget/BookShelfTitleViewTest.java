package com.ixneren.reader.ui.view.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.mianfeia.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The shelf's title bar, whose side views are set while the screen is created, before any layout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookShelfTitleViewTest {

    @Test
    public void titleKeepsClearOfTheSideViews() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BookShelfTitleView bar = new BookShelfTitleView(activity);
        bar.setTitle("书架");
        bar.setRightImageText(R.drawable.ic_shelf_more_normal, "阅读记录");
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        View title = find(bar, "书架");
        View right = bar.findViewById(R.id.title_right_view);
        assertTrue(title.getRight() <= right.getLeft());

        // a left text wider than the right side
        bar.setLeftTitle("我的全部书架分组");
        bar.setRightImageText(R.drawable.ic_shelf_more_normal, "阅读记录");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(title.getLeft() >= bar.getmLeftTitleView().getRight());
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
