/*
 * Builds the shelf's title bar in code inside a blank activity. Its title and right-side views are
 * set before it is attached, then the main looper runs so layout happens. The first check is that
 * the title ends no further right than the right view begins. After a long left title is set, the
 * second check is that the title starts at or beyond the left title's right edge.
 */
package com.ixneren.reader.ui.view.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.mianfeia.book.R;

import java.time.Duration;
import java.util.ArrayList;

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
        // Constructed rather than inflated, so the setters run before any layout pass.
        BookShelfTitleView bar = new BookShelfTitleView(activity);
        bar.setTitle("书架");
        bar.setRightImageText(R.drawable.ic_shelf_more_normal, "阅读记录");
        activity.setContentView(bar);
        // Runs the pending layout; until then every view has zero bounds.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        bar.findViewsWithText(found, "书架", View.FIND_VIEWS_WITH_TEXT);
        // Taken before the left title is set. Text lookup matches by containment, so the later
        // "我的全部书架分组" would also match "书架".
        View title = found.get(0);
        View right = bar.findViewById(R.id.title_right_view);
        assertTrue(title.getRight() <= right.getLeft());

        // a left text wider than the right side
        bar.setLeftTitle("我的全部书架分组");
        bar.setRightImageText(R.drawable.ic_shelf_more_normal, "阅读记录");
        // Advances the looper's clock by 100 ms, running the layout and any work posted with a
        // short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Compares against the title view found earlier, after the bar has laid itself out again.
        assertTrue(title.getLeft() >= bar.getmLeftTitleView().getRight());
    }
}
