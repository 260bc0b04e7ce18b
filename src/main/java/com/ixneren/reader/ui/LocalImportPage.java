/*
 * Shows a file browser over external storage from which the user picks files to add to the
 * bookshelf. A FileScanner lists each directory and reports back through onFilesScanned, which
 * rebuilds two lists: importableFiles (files not yet on the shelf) and selectedFiles (the user's
 * current picks). The row holders read both lists to show either a checkbox or an added tag, and
 * refreshSelectionUi keeps the import button count and the select-all box in step with them.
 * Entering a directory saves the list's scroll offset under its parent's path, and returning to
 * that parent restores it.
 */
package com.ixneren.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.file.FileNode;
import com.ixneren.file.FileScanner;
import com.ixneren.file.FileType;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BaseViewController;
import com.mianfeia.book.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地导入类
 */
public class LocalImportPage extends BaseViewController implements View.OnClickListener, AdapterView.OnItemClickListener, FileScanner.ScanCallback {

    private Activity activity;
    private LayoutInflater inflater;

    private View rootView;
    private ListView listView;
    private TextView tipView;
    private CheckBox selectAllBox;
    private TextView importButton;

    private FileNode currentDirectory;
    private FileScanner scanner;
    private ImportAdapter adapter;
    /**
     * A scratch object reused by every isInShelf call instead of allocating one per lookup.
     */
    private ShelfBook shelfBookTemp;

    /**
     * Set on the first onShow so the scan starts only the first time the page is shown; nothing
     * resets it.
     */
    private boolean scanStarted = false;
    /**
     * Maps a directory path to the first visible row at the moment the user left that directory
     * for a child.
     */
    private HashMap<String, Integer> scrollPositions;

    private List<FileNode> selectedFiles;
    private List<FileNode> importableFiles;

    public LocalImportPage(Activity activity) {
        super("系统目录");

        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        shelfBookTemp = new ShelfBook();

        rootView = inflater.inflate(R.layout.wgt_local_import_layout, null);
        listView = (ListView) rootView.findViewById(R.id.v_content_list);
        tipView = (TextView) rootView.findViewById(R.id.txt_tip);

        View txtGotoBack = rootView.findViewById(R.id.txt_gotoback);
        txtGotoBack.setOnClickListener(this);

        selectAllBox = (CheckBox) rootView.findViewById(R.id.improt_select_view);
        selectAllBox.setOnClickListener(this);
        // This listener only changes the label. The select-all work happens in onClick, which sees
        // the state after the toggle.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAllBox.setText("全不选");
                } else {
                    selectAllBox.setText("全选");
                }
            }
        });

        importButton = (TextView) rootView.findViewById(R.id.txt_import_book);
        importButton.setOnClickListener(this);

        adapter = new ImportAdapter(activity);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        scrollPositions = new HashMap<String, Integer>();
        selectedFiles = new ArrayList<FileNode>();
        importableFiles = new ArrayList<FileNode>();
    }

    @Override
    protected void onInit() {
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_gotoback:
                activity.onBackPressed();
                break;
            case R.id.txt_import_book:
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    // Files already on the shelf are skipped, so importing twice adds no
                    // duplicates. Imported files leave importableFiles, so their rows switch to
                    // the added tag when redrawn.
                    for (FileNode file : selectedFiles) {
                        if (isInShelf(file)) {
                            continue;
                        }
                        ShelfBook shelfBook = new ShelfBook();
                        shelfBook.setBookId(file.getPath());
                        shelfBook.setCustomBookType(getBookType(file));
                        shelfBook.setBookName(file.getName());
                        shelfBook.setLastReadTime(System.currentTimeMillis());
                        BookShelfManager.startThreadIfNeeded().addBook(shelfBook);
                        importableFiles.remove(file); // remove file in list
                    }
                    // This toast appears whenever the selection was non-empty, even if every
                    // selected file was skipped.
                    ToastUtils.showLong(R.string.txt_book_added_bookshelf);
                    // The selection is cleared before refreshSelectionUi, so the button shows a
                    // count of 0 and select-all turns off.
                    selectedFiles.clear();
                    adapter.notifyDataSetChanged();
                    refreshSelectionUi();
                } else {
                    ToastUtils.showLong(R.string.txt_choose_import_book);
                }
                break;
            case R.id.improt_select_view:
                // By the time onClick runs, the box has already toggled, so checked means the user
                // just asked to select every importable file.
                if (selectAllBox.isChecked()) {
                    selectedFiles.clear();
                    selectedFiles.addAll(importableFiles);
                } else {
                    selectedFiles.clear();
                }
                refreshSelectionUi();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Only FREE_ALL maps to Type_IxneRen. Every other file type, EPUB included, is stored as
     * Type_Txt.
     */
    private IBook.BookType getBookType(FileNode node) {
        if (FileType.FREE_ALL.equals(node.getType())) {
            return IBook.BookType.Type_IxneRen;
        } else {
            return IBook.BookType.Type_Txt;
        }
    }

    @Override
    public void onShow() {
        if (!scanStarted) {
            scanStarted = true;
            // The scan root is the external storage directory, wrapped as a node with no parent so
            // that isActive treats it as the top.
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                scanner = new FileScanner(this);
                setCurrentDirectory(new FileNode(null, file));
            }
        }
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    @Override
    public void onHide() {
        if (scanner != null) {
            // Stops the scanner thread and releases the adapter. scanStarted stays true, so
            // showing the page again does not create a new scanner.
            scanner.quitThread();
        }
        scrollPositions.clear();
        scrollPositions = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public boolean isActive() {
        // Moves up one level. It returns false at the root or when no directory is set yet;
        // otherwise it lists the parent and returns true.
        if (currentDirectory == null || currentDirectory.getParent() == null) {
            return false;
        } else {
            setCurrentDirectory(currentDirectory.getParent());
            return true;
        }
    }

    private void setCurrentDirectory(FileNode node) {
        this.currentDirectory = node;
        if (scanner != null) {
            // The listing arrives later through onFilesScanned, while the path label updates at
            // once.
            scanner.listChildren(this.currentDirectory);
        }
        tipView.setText(node.getPath());
    }

    @Override
    public void onFilesScanned(List<FileNode> files, FileNode currentDirectory) {

        // Both lists are rebuilt for each directory, so a selection never carries over from
        // another directory. Each non-directory file costs one shelf lookup.
        importableFiles.clear();
        selectedFiles.clear();
        if (files != null && !files.isEmpty()) {
            for (FileNode file : files) {
                if (!file.isDirectory() && !isInShelf(file)) {
                    importableFiles.add(file);
                }
            }
        }

        // The adapter shows every entry, directories included, but only files can enter
        // importableFiles.
        adapter.replaceItems(files);
        refreshSelectionUi();
        if (currentDirectory != null) {
            // A position exists only if the user earlier went down from this directory. For
            // example, leaving /sdcard at row 15 for /sdcard/Books stores 15 under /sdcard, and
            // that row is restored on the way back up.
            if (scrollPositions.containsKey(currentDirectory.getPath())) {
                listView.setSelection(scrollPositions.get(currentDirectory.getPath()));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileNode node = adapter.getItem(position);
        if (node.isDirectory()) {
            if (node.getParent() != null) {
                // Stored under the parent's path, which is the directory now on screen, before
                // switching to the child.
                scrollPositions.put(node.getParent().getPath(), listView.getFirstVisiblePosition());
            }
            setCurrentDirectory(node);
        } else {
            // Tapping a file that is already on the shelf removes it from the shelf instead of
            // selecting it, and makes it importable again.
            if (isInShelf(node)) {
                try {
                    GlobalApp.getDbManager().deleteShelfBookById(node.getPath());
                    // Asks the shelf manager to reload once the database row is deleted.
                    BookShelfManager.startThreadIfNeeded().requestLoadShelf(false);
                    ToastUtils.showLong(R.string.txt_delete_success);
                    importableFiles.add(node);
                    adapter.notifyDataSetChanged();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // Each file row's checkbox carries its FileNode as its tag (set in bind), so the
                // visible row is found by its node. If that row is not currently in the list,
                // nothing changes.
                CheckBox checkBox = (CheckBox) listView.findViewWithTag(node);
                if (checkBox != null) {
                    if (selectedFiles.contains(node)) {
                        selectedFiles.remove(node);
                        checkBox.setChecked(false);
                    } else {
                        selectedFiles.add(node);
                        checkBox.setChecked(true);
                    }
                    refreshSelectionUi();
                }
            }
        }
    }

    private void refreshSelectionUi() {
        importButton.setText("导入书架（" + selectedFiles.size() + "）");
        importButton.setSelected(selectedFiles.size() > 0);
        // Select-all is checked only when every importable file is selected and at least one
        // exists: 3 of 3 checks it, while 2 of 3 or 0 of 0 leaves it unchecked. setChecked also
        // fires the label listener.
        selectAllBox.setChecked(importableFiles.size() == selectedFiles.size() && importableFiles.size() > 0);
    }

    private class ImportAdapter extends BaseListAdapter<FileNode> {
        public ImportAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rv3_import_local_item_layout, null);
                convertView.setTag(new ImportItemHolder(convertView));
            }
            ImportItemHolder holder = (ImportItemHolder) convertView.getTag();
            holder.bind(getItem(position));
            // Rows are recycled, so the divider must be set in both cases; the first row never
            // shows one.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    private boolean isInShelf(FileNode node) {
        shelfBookTemp.setBookId(node.getPath());
        shelfBookTemp.setCustomBookType(FileType.EPUB.equals(node.getType()) ? IBook.BookType.Type_Epub : IBook.BookType.Type_Txt);
        try {
            // The lookup uses only the path. A RemoteException counts as "not on shelf", so the
            // file is treated as importable.
            return GlobalApp.getDbManager().hasShelfBook(shelfBookTemp.getBookId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    class ImportItemHolder {
        public FileNode file;
        ImageView iconView;
        View addedTag;
        TextView infoView;
        CheckBox checkBox;
        View divider;

        public ImportItemHolder(View parent) {
            iconView = (ImageView) parent.findViewById(R.id.rv3_item_icon);
            addedTag = parent.findViewById(R.id.rv3_added_tag);
            infoView = (TextView) parent.findViewById(R.id.rv3_info);
            checkBox = (CheckBox) parent.findViewById(R.id.import_check_selete);
            divider = parent.findViewById(R.id.item_import_line);
        }

        public void bind(FileNode node) {
            this.file = node;
            iconView.setImageResource(node.isDirectory() ? R.drawable.rv3_import_item_icon_dir : R.drawable.rv3_import_item_icon_file);
            infoView.setText(node.getName());

            // Cleared first because rows are recycled: a directory row must not keep an earlier
            // file's tag, or onItemClick could find the wrong checkbox.
            checkBox.setTag(null);
            if (node.isDirectory()) {
                iconView.setImageResource(R.drawable.rv3_import_item_icon_dir);
                checkBox.setVisibility(View.GONE);
                addedTag.setVisibility(View.GONE);
            } else {
                checkBox.setTag(node);
                // Files mapped to Type_IxneRen get their own store-book icon, and every other file
                // gets the plain file icon.
                if (getBookType(node) == IBook.BookType.Type_IxneRen) {
                    iconView.setImageResource(R.drawable.icon_import_store_book);
                } else {
                    iconView.setImageResource(R.drawable.rv3_import_item_icon_file);
                }

                // A file missing from importableFiles is treated as already on the shelf, so it
                // shows the added tag and no checkbox.
                if (importableFiles.contains(node)) {
                    if (selectedFiles.contains(node)) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                    checkBox.setVisibility(View.VISIBLE);
                    addedTag.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.GONE);
                    addedTag.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
