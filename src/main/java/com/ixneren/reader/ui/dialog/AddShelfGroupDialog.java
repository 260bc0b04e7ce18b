/*
 * Dialog that asks for a new bookshelf group name and saves it. An empty or whitespace-only name,
 * or one that already exists, shows a toast and keeps the dialog open. Otherwise a ShelfBookGroup
 * with a random UUID id and the current time is saved as JSON through the db manager, and the id
 * and name go to the DialogCallback. The clear button empties the field and is visible only while
 * it holds text. The window is centred and 90% of the screen width.
 */
package com.ixneren.reader.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.UUID;

public class AddShelfGroupDialog extends BaseDialog implements View.OnClickListener {


    private DialogCallback groupCallback;
    private EditText inputEdit;
    private ImageView cleanButton;

    /**
     * The callback is kept in a field rather than in the arguments, and onDestroy clears it.
     */
    public static AddShelfGroupDialog newInstance(DialogCallback groupCallback) {
        AddShelfGroupDialog dialog = new AddShelfGroupDialog();
        dialog.setCallback(groupCallback);
        return dialog;
    }

    private void setCallback(DialogCallback groupCallback) {
        this.groupCallback = groupCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ygz_shelf_add_group_dialog_layout;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        findViewById(R.id.ygz_common_bottom_cancel).setOnClickListener(this);
        TextView sureView = (TextView) findViewById(R.id.ygz_common_bottom_sure);
        sureView.setTextColor(getActivity().getResources().getColor(com.cysanor.player.R.color.mfszs));
        sureView.setOnClickListener(this);

        inputEdit = (EditText) findViewById(R.id.ygz_common_bottom_edit);
        cleanButton = (ImageView) findViewById(R.id.img_clean);
        cleanButton.setOnClickListener(this);

        // afterTextChanged sees every edit, including the setText("") from the clear button, so it
        // hides the clear button then. INVISIBLE keeps its layout space.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int inputLens = s.length();
                if (inputLens > 0) {
                    cleanButton.setVisibility(View.VISIBLE);
                } else {
                    cleanButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void setupWindow() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // For a 1080-pixel width the dialog is (int) 972.0 = 972 pixels wide; the height stays
            // at the window's current attribute value.
            double scale = 0.9;
            int width = (int) (DeviceInfo2.getScreenSize().first * scale);
            int height = window.getAttributes().height;
            window.setLayout(width, height);

            // Colour 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            int animatuionStyle = getAnimationStyle();
            // An animation style is applied only when getAnimationStyle returns a positive
            // resource id.
            if (animatuionStyle > 0) {
                window.setWindowAnimations(animatuionStyle);
            }
            window.setGravity(getGravity());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ygz_common_bottom_cancel:
                dismiss();
                break;
            case R.id.ygz_common_bottom_sure:
                final String groupName = inputEdit.getText().toString();
                // The trim check rejects names made only of whitespace. A name that passes is
                // checked and stored untrimmed.
                if (TextUtils.isEmpty(groupName.trim()) || TextUtils.isEmpty(groupName)) {
                    ToastUtils.showShort(R.string.txt_group_name_notnull);
                    return;
                }
                UUID uuid = UUID.randomUUID();
                LogUtil.d(this, "uuid is " + uuid.toString());
                try {

                    // 判断groupName是否存在
                    boolean isNameExist = GlobalApp.getDbManager().isShelfBookGroupExist(groupName);
                    if (isNameExist) {
                        ToastUtils.showShort(R.string.txt_group_name_notrepeat);
                        return;
                    }

                    ShelfBookGroup group = new ShelfBookGroup();
                    // The group id is a fresh random UUID string, and the same value is passed to
                    // the callback.
                    String groupId = UUID.randomUUID().toString();
                    group.setGroupId(groupId);
                    group.setGroupName(groupName);
                    group.setGroupCreateTime(System.currentTimeMillis());

                    // 添加分组
                    GlobalApp.getDbManager().saveShelfGroup(JsonUtils.toJson(group));

                    // Reached only if saveShelfGroup returned without a RemoteException.
                    if (groupCallback != null) {
                        groupCallback.onAction(groupId, groupName);
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Reached after a save or after RemoteException, but not after the empty-name or
                // duplicate-name returns.
                dismiss();
                break;
            case R.id.img_clean:
                inputEdit.setText("");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback so the destroyed dialog holds no reference to its caller.
        groupCallback = null;
    }

    @Override
    protected int getGravity() {
        // Read by setupWindow to centre the window.
        return Gravity.CENTER;
    }
}
