package com.ixneren.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixneren.reader.index.fragment.BookRankingsFragment;
import com.ixneren.reader.index.fragment.BookStoreFragment;
import com.ixneren.reader.index.fragment.RankingsFragment;
import com.mianfeia.book.R;

/**
 * Shows one of the home screen's pages on its own, for a link that routes to it: 6 the book
 * rankings ("currentBookRankType" given), 7 the ranking boards, 8 the book store, 9 the book store
 * of one board ("mBoardName", "flid" given). The given values are handed to the page as its
 * arguments.
 */
public class SecondContainerActivity extends AnalyticsSupportedActivity {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ARGS = "args";
    private static final String[][] ARG_NAMES = {{"currentBookRankType"}, {}, {}, {"mBoardName", "flid"}};

    public static Intent createIntent(Context context, int type, String... args) {
        Intent intent = new Intent(context, SecondContainerActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ARGS, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_second_container);
        if (savedInstanceState != null) {
            return;
        }
        int type = getIntent().getIntExtra(EXTRA_TYPE, 8);
        Fragment fragment;
        if (type == 6) {
            fragment = new BookRankingsFragment();
        } else if (type == 7) {
            fragment = new RankingsFragment();
        } else {
            fragment = new BookStoreFragment();
        }
        Bundle arguments = new Bundle();
        String[] values = getIntent().getStringArrayExtra(EXTRA_ARGS);
        if (type >= 6 && type <= 9 && values != null) {
            String[] names = ARG_NAMES[type - 6];
            for (int i = 0; i < names.length && i < values.length; i++) {
                arguments.putString(names[i], values[i]);
            }
        }
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.second_container, fragment).commit();
    }
}
