/*
 * Offers two choices, capturing a new photo or picking one from the album, and hands either off to
 * the picture activity. Each click first dismisses the dialog, then starts the matching intent
 * through the hosting activity with request code 257 for both choices, so the host's result
 * handler receives either outcome under the same code.
 */
package com.ixneren.reader.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.reader.ui.view.OperPictureActivity;
import com.mianfeia.book.R;

public class SelectPhotoDialog extends BaseDialog implements View.OnClickListener {

    public SelectPhotoDialog() {
    }

    public static SelectPhotoDialog newInstance() {
        SelectPhotoDialog dialog = new SelectPhotoDialog();
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rv3_import_local_pic_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findView(R.id.rv3_txt_take_photo).setOnClickListener(this);
        findView(R.id.rv3_txt_import_local_ablum).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Unknown view ids fall through with the dialog already dismissed.
        switch (v.getId()) {
            case R.id.rv3_txt_take_photo:
                Intent takePhotoIntent = OperPictureActivity.getTakePhotoIntent(getActivity());
                getActivity().startActivityForResult(takePhotoIntent, 257);
                break;
            case R.id.rv3_txt_import_local_ablum:
                Intent localAblumIntent = OperPictureActivity.getPickAlbumIntent(getActivity());
                getActivity().startActivityForResult(localAblumIntent, 257);
                break;
            default:
                break;
        }
    }
}
