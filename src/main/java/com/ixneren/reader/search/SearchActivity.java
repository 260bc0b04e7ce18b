/*
 * Shows the search layout and puts a SearchFragment into its container; createIntent builds the
 * intent that starts the screen.
 */
package com.ixneren.reader.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixneren.reader.index.fragment.SearchFragment;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.mianfeia.book.R;

/**
 * 搜索页，承载 SearchFragment。
 */
public class SearchActivity extends AnalyticsSupportedActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_layout);
        // After recreation the fragment manager restores the fragment that is already there, so
        // adding another here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_fragment_container, new SearchFragment())
                    .commit();
        }
    }
}
