/*
 * Builds a list with two fixed rows followed by one row per shelf group, and turns a tap into a
 * callback. initView fills the names and the groups list in the same loop, so row n+2 corresponds
 * to groups.get(n), and the click handler relies on that offset. The callback is held in a field
 * rather than in the arguments.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the shelf group to move the selected books to: a new group (named in AddShelfGroupDialog),
 * no group, or one of the shelf's groups. The choice goes to the callback's onAction(groupId,
 * groupName); the cancel button to onCancel.
 */
public class MoveShelfBookDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Held only in this field, so an instance made without newInstance has a null callback; the
     * click code checks for that.
     */
    private DialogCallback callback;
    /**
     * Filled in initView in the same order as the names after the first two, so its index is the
     * list position minus 2.
     */
    private final List<ShelfBookGroup> groups = new ArrayList<ShelfBookGroup>();

    public static MoveShelfBookDialog newInstance(DialogCallback callback) {
        MoveShelfBookDialog dialog = new MoveShelfBookDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_move_book_dialog;
    }

    @Override
    protected void initView(Bundle arguments) {
        List<String> names = new ArrayList<String>();
        names.add(getString(R.string.ui_move_new_group));
        names.add(getString(R.string.ui_move_no_group));
        // Only groups enter the list, and the group with id "freebook_recommend" is left out, so
        // it is never offered as a target.
        for (IBook item : BookShelfManager.startThreadIfNeeded().getShelfItems()) {
            if (item instanceof ShelfBookGroup && !"freebook_recommend".equals(((ShelfBookGroup) item).getGroupId())) {
                groups.add((ShelfBookGroup) item);
                names.add(((ShelfBookGroup) item).getGroupName());
            }
        }
        ListView listView = findView(R.id.move_group_list);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.ui_move_group_item, R.id.move_group_name, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before anything else runs, so the next dialog or
                // callback happens with this one closed.
                dismiss();
                if (position == 0) {
                    // The same callback is passed on to AddShelfGroupDialog, even when it is null.
                    AddShelfGroupDialog.newInstance(callback).show(getActivity());
                } else if (callback != null) {
                    if (position == 1) {
                        // An empty id and name stand for moving the books out of any group.
                        callback.onAction("", "");
                    } else {
                        // For example, position 3 maps to groups.get(1), the second group found on
                        // the shelf.
                        ShelfBookGroup group = groups.get(position - 2);
                        callback.onAction(group.getGroupId(), group.getGroupName());
                    }
                }
            }
        });
        findView(R.id.move_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
