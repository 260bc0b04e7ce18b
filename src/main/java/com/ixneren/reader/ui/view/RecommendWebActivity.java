package com.ixneren.reader.ui.view;

import com.ixneren.ads.utils.AdClickHandler;
import com.ixneren.reader.util.EarnMoneyUtil;

/**
 * The "discover" web page. Opened for an earn-money task it reports the entry type and task id it
 * was started with, so ad clicks on the page count towards the task.
 */
public class RecommendWebActivity extends StartNewWebActivity implements EarnMoneyUtil.EarnTaskHost {

    @Override
    public int getEntryType() {
        return getIntent().getIntExtra(AdClickHandler.EXTRA_SOURCE_SIGN_KEY, -1);
    }

    @Override
    public int getTaskId() {
        return getIntent().getIntExtra(AdClickHandler.EXTRA_AD_SPECIFIC_ID_KEY, -1);
    }
}
