/*
 * Fades ViewPager pages by position: alpha falls linearly from 1 at the centre to 0 one page away
 * on either side (0.25 off gives 0.75), and stays 0 beyond.
 */
package com.ixneren.reader.ui.view.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Description: 透明效果
 */

public class AlpahaTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float alpha;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 <= position && position < 0) {
            alpha = position + 1;
        } else {
            alpha = 0;
        }

        page.setAlpha(alpha);
    }
}
