package org.geometerplus.fbreader.fbreader;

import org.geometerplus.zlibrary.core.options.ZLEnumOption;
import org.geometerplus.zlibrary.core.view.ZLView;

public final class ScrollingPreferences {
    private static ScrollingPreferences ourInstance;

    /**
     * How pages turn.
     */
    public final ZLEnumOption<ZLView.Animation> AnimationOption =
            new ZLEnumOption<ZLView.Animation>("Scrolling", "Animation", ZLView.Animation.slide);

    public static ScrollingPreferences Instance() {
        if (ourInstance == null) {
            ourInstance = new ScrollingPreferences();
        }
        return ourInstance;
    }
}
