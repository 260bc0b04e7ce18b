/*
 * Shows the guide layout; the start button opens FrameActivity and closes the guide.
 */
package com.ixneren.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mianfeia.book.R;

/**
 * First-start guide page; its button goes on to the home screen.
 */
public class FirstGuideActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_first_guide);
        findViewById(R.id.guide_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, FrameActivity.class);
        // CLEAR_TOP removes any activities above an existing FrameActivity, and finish removes the
        // guide, so back does not lead here again.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
