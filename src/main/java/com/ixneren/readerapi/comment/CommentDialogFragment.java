/*
 * Builds the review dialog in code rather than from a layout: a five-star bar, a text box and a
 * submit button stacked vertically. The rating is turned into a zero-based position by subtracting
 * one, so an unrated bar reports -1. A submit click sets a flag, hands text and position to the
 * host, then dismisses. onDismiss reports a draft only while that flag is unset, so each close
 * delivers at most one of the two callbacks, and none when the activity does not implement the
 * listener.
 */
package com.ixneren.readerapi.comment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.mianfeia.book.R;

/**
 * The write-a-review dialog of the book end page: a 1–5 star rating (position 0–4, -1 for none)
 * and the text. Arguments "EDIT" (draft) and "POSITION" (rating); the host activity implements
 * CommentDialogListener and gets the submit, or the draft when the dialog closes unsent.
 */
public class CommentDialogFragment extends DialogFragment {

    public interface CommentDialogListener {
        void onCommentSubmit(String content, int position);

        void onCommentDraftChanged(String pendingContent, int currentPosition);
    }

    private EditText editText;
    private RatingBar ratingBar;
    /**
     * Set before the submit callback runs, so the dismiss that follows does not also report the
     * sent text as a draft.
     */
    private boolean submitted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments fall back to an empty bundle, so the defaults below apply: no stars
        // and an empty draft.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: on a screen with density 2.0 the padding is 32 px on each
        // side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        ratingBar = new RatingBar(getActivity());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        // Position is shifted back to stars: -1 gives 0 stars (unrated), 4 gives 5 stars.
        ratingBar.setRating(args.getInt("POSITION", -1) + 1);
        root.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(getActivity());
        editText.setHint(R.string.comment_dialog_hint);
        editText.setMinLines(3);
        editText.setText(args.getString("EDIT", ""));
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button submit = new Button(getActivity());
        submit.setText(R.string.comment_dialog_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitted = true;
                if (getActivity() instanceof CommentDialogListener) {
                    ((CommentDialogListener) getActivity()).onCommentSubmit(editText.getText().toString(), position());
                }
                dismiss();
            }
        });
        root.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Rounds the rating to a whole star, then makes it zero-based: 3.0 stars gives 2, 0 stars
     * gives -1.
     */
    private int position() {
        return Math.round(ratingBar.getRating()) - 1;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // editText is null when onCreateView never ran, so there is no draft to report.
        if (!submitted && editText != null && getActivity() instanceof CommentDialogListener) {
            ((CommentDialogListener) getActivity()).onCommentDraftChanged(editText.getText().toString(), position());
        }
    }
}
