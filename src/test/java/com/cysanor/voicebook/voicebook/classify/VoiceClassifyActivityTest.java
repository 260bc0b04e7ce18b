package com.cysanor.voicebook.voicebook.classify;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.bdtracker.BoardUtils;
import com.cysanor.voicebook.common.view.TitleBarActionView;
import com.mianfeia.book.host.Device;
import com.mianfeia.book.host.Speaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Categories, from the audio-book home's "分类": a category's books, page by page, and the switch to another. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class VoiceClassifyActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Speaker.launch();
    }

    @After
    public void tearDown() {
        Speaker.close(device);
    }

    @Test
    public void categoryListsItsBooksToTheLastPageAndSwitches() throws Exception {
        BoardUtils.handleRoute(device.top(), "VoiceBook:");
        device.waitFor(100);
        assertTrue(Speaker.until(device, () -> device.find("山海小故事") != null));
        // the title bar draws the word itself
        ViewGroup bar = (ViewGroup) device.find("index_title_bar");
        for (int i = 0; i < bar.getChildCount(); i++) {
            View action = bar.getChildAt(i);
            if (action instanceof TitleBarActionView && "分类".equals(((TitleBarActionView) action).getText())) {
                action.performClick();
            }
        }
        // the categories are pictures; the first one is 故事
        assertTrue(Speaker.until(device, () -> device.find("voice_classify_item_cove") != null));
        assertTrue(device.top() instanceof VoiceClassifyActivity);
        device.tap("voice_classify_item_cove");
        assertTrue(Speaker.until(device, () -> device.find("成语小故事") != null));
        assertTrue(device.top() instanceof VoiceClassifyDetailsActivity);
        assertNotNull(device.find("山海小故事"));
        // one page holds the whole category: the footer says so at once
        assertNotNull(device.find("已经到底了，去别的频道逛逛吧"));

        // the title opens the other categories; the off-shelf book is not listed
        device.tap("故事");
        device.tap("诗词");
        assertTrue(Speaker.until(device, () -> device.find("唐诗小讲") != null));
        assertNull(device.find("成语小故事"));
        assertNull(device.find("旧时光"));
    }
}
