/*
 * Scans external storage for importable book files, lists them grouped by initial letter, and lets
 * the user pick files and add them to the bookshelf. The FileScanner reports each scanned batch to
 * onFilesScanned, which hands it to a background FileSortThread; that thread appends the batch to
 * allFiles, re-sorts it, rebuilds addedFiles (the files not on the shelf), then posts refreshTask
 * to push allFiles into the adapter. selectedFiles tracks checked rows, and tapping a row already
 * on the shelf removes it from the shelf instead. allFiles is also the lock that guards allFiles
 * and addedFiles against the sort thread; onShow starts the work once and onHide tears it down.
 */
package com.ixneren.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalBookImportPage extends BaseViewController implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, FileScanner.ScanCallback {

    private Activity activity;
    private LayoutInflater inflater;
    private View rootView;
    private ListView listView;
    private CheckBox selectAllBox;
    private TextView importButton;
    private TextView charView;
    private FileScanner scanner;
    /**
     * Every scanned file, kept sorted by initial; also the lock object for allFiles and addedFiles
     * shared with the sort thread.
     */
    private List<FileNode> allFiles;
    /**
     * Files checked for import; read and written without the allFiles lock.
     */
    private List<FileNode> selectedFiles;
    /**
     * Holds the files not on the shelf: the sort thread rebuilds it, a file leaves it when
     * imported and rejoins it when removed from the shelf. Rows in it show a checkbox, all others
     * show the added tag.
     */
    private List<FileNode> addedFiles;
    private FileSortComparator sorter;
    private ShelfBook shelfBook;
    private FileSortThread sortThread;
    private ImportAdapter adapter;
    private BookShelfManager shelfManager;
    /**
     * Set on the first onShow and never reset, so the scan runs once per instance even if onHide
     * and onShow repeat.
     */
    private boolean hasLoaded;
    /**
     * Posted by the sort thread after each full pass; copies allFiles into the adapter under the
     * lock and does nothing once onHide has set the adapter to null.
     */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            if (adapter != null) {
                synchronized (allFiles) {
                    adapter.replaceItems(allFiles);
                }
            }
        }
    };

    // constructors/initializer
    public LocalBookImportPage(Activity activity) {
        super("智能扫描");
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);

        //view
        rootView = inflater.inflate(R.layout.wgt_intelligent_import_layout, null);
        listView = (ListView) rootView.findViewById(R.id.intelligent_listview);
        listView.setOnItemClickListener(this);
        selectAllBox = (CheckBox) rootView
                .findViewById(R.id.intelligent_select_view);
        selectAllBox.setOnClickListener(this);
        // The label follows the checked state (checked reads 全不选, unchecked 全选), whether the
        // change comes from a tap or from refreshSelectionState.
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

        charView = (TextView) rootView.findViewById(R.id.intelligent_char_view);
        listView.setOnScrollListener(this);
        adapter = new ImportAdapter(activity);
        listView.setAdapter(adapter);

        //data
        allFiles = new ArrayList<FileNode>();
        selectedFiles = new ArrayList<FileNode>();
        addedFiles = new ArrayList<FileNode>();
        shelfBook = new ShelfBook();
        sorter = new FileSortComparator();
        shelfManager = BookShelfManager.startThreadIfNeeded();
    }

    // public methods
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onShow() {
        if (!hasLoaded) {
            hasLoaded = true;
            // The sort thread has to exist before scanning starts, since onFilesScanned drops
            // batches while sortThread is null.
            sortThread = new FileSortThread();
            File externalStorage = Environment.getExternalStorageDirectory();
            // Without external storage no scan runs and the list stays empty, though the sort
            // thread is still started.
            if (externalStorage != null) {
                scanner = new FileScanner(this);
                scanner.scanRecursive(new FileNode(null, externalStorage));
            }
        }
    }

    @Override
    public void onFilesScanned(List<FileNode> result, FileNode dir) {
        // Each non-empty batch is queued to the sort thread; null or empty batches, and batches
        // arriving after stopSorting, are dropped.
        if (result != null && !result.isEmpty() && sortThread != null)
            sortThread.postSort(result);
    }

    @Override
    protected void onInit() {}

    private void updateCharIndicator(FileNode node) {
        if (node != null) {
            charView.setText(Character.toString(node.getInitial()));
        } else {
            charView.setText(Character.toString('#'));
        }
    }

    @Override
    public void handleMessage2(Message msg) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The letter indicator follows the first visible row and falls back to '#' when the
        // adapter is empty.
        FileNode node = null;
        if (adapter != null && adapter.getCount() > 0) {
            node = adapter.getItem(firstVisibleItem);
        }
        updateCharIndicator(node);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        FileNode node = adapter.getItem(position);
        // Rows are matched to their checkbox through the tag set in bind; box is null when no view
        // with that tag is found in the list.
        CheckBox box = (CheckBox) listView.findViewWithTag(node);
        // Tapping a row already on the shelf deletes the book by its path, reloads the shelf and
        // returns the file to addedFiles so the row shows a checkbox again; it does not select the
        // file. On RemoteException nothing changes.
        if (isOnShelf(node)) {
            try {
                GlobalApp.getDbManager().deleteShelfBookById(node.getPath());
                BookShelfManager.startThreadIfNeeded().requestLoadShelf(false);
                ToastUtils.showLong(R.string.txt_delete_success);
                synchronized (allFiles) {
                    addedFiles.add(node);
                }
                adapter.notifyDataSetChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Other rows toggle membership in selectedFiles and the checkbox together; if the
            // checkbox is not found, the tap changes nothing.
            if (box != null) {
                if (selectedFiles.contains(node)) {
                    selectedFiles.remove(node);
                    box.setChecked(false);
                } else {
                    selectedFiles.add(node);
                    box.setChecked(true);
                }
                refreshSelectionState();
            }
        }
    }

    @Override
    public void onHide() {
        // Teardown order: stop the scanner, drop a pending refresh, stop the sort thread, then
        // release the adapter and clear the lists, so the lists end empty and any late refresh
        // finds no adapter.
        if (scanner != null) {
            scanner.quitThread();
        }
        removeCallbacks(refreshTask);
        if (sortThread != null) {
            sortThread.stopSorting();
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        // Cleared under the lock because the sort thread may be inside sortAndFilter; the clear
        // waits until that pass leaves the lock.
        synchronized (allFiles) {
            allFiles.clear();
            addedFiles.clear();
        }
        selectedFiles.clear();
    }

    @Override
    protected void onDestroy() {

    }

    private boolean isOnShelf(FileNode node) {
        // Looks the file up by its path as shelf id; a RemoteException counts as not on the shelf.
        ShelfBook shelfBook = new ShelfBook();
        shelfBook.setBookId(node.getPath());
        shelfBook.setCustomBookType(FileType.EPUB.equals(node.getType()) ?
                IBook.BookType.Type_Epub : IBook.BookType.Type_Txt);
        try {
            return GlobalApp.getDbManager().hasShelfBook(shelfBook.getBookId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intelligent_select_view:
                // The box has already toggled by the time onClick runs, so checked means select
                // every file not on the shelf (addedFiles), and unchecked clears the selection.
                if (selectAllBox.isChecked()) {
                    selectedFiles.clear();
                    synchronized (allFiles) {
                        selectedFiles.addAll(addedFiles);
                    }
                } else {
                    selectedFiles.clear();
                }
                adapter.notifyDataSetChanged();
                refreshSelectionState();
                break;
            case R.id.txt_import_book:
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    // Importing skips selected files already on the shelf, so files after them
                    // are still added. Each file that is added leaves addedFiles, so its
                    // row shows the added tag.
                    for (FileNode localFile : selectedFiles) {
                        if (isOnShelf(localFile))
                            continue;
                        // Each imported file becomes a ShelfBook keyed by its path, the same id
                        // that isOnShelf checks and onItemClick deletes by, stamped with the
                        // current time as last read.
                        ShelfBook shelfBook = new ShelfBook();
                        shelfBook.setBookId(localFile.getPath());
                        shelfBook.setCustomBookType(resolveBookType(localFile));
                        shelfBook.setBookName(localFile.getName());
                        shelfBook.setLastReadTime(System.currentTimeMillis());
                        shelfManager.addBook(shelfBook);
                        synchronized (allFiles) {
                            addedFiles.remove(localFile);
                        }
                    }
                    ToastUtils.showLong(R.string.txt_book_added_bookshelf);
                    selectedFiles.clear();
                    adapter.notifyDataSetChanged();
                    refreshSelectionState();
                } else {
                    // With nothing selected, only a hint toast is shown.
                    ToastUtils.showLong(R.string.txt_choose_import_book);
                }
                break;
            default:
                break;
        }

    }

    private void refreshSelectionState() {
        // Example: three selected files give 导入书架（3） and a selected button; with none the button
        // is unselected.
        importButton.setText("导入书架（" + selectedFiles.size() + "）");
        importButton.setSelected(selectedFiles.size() > 0);
        // The box shows checked when the two counts match, including 0 and 0, so once every file
        // is on the shelf it reads 全不选. Only sizes are compared, not contents.
        selectAllBox.setChecked(addedFiles.size() == selectedFiles.size());
    }

    @Override
    public boolean isActive() {
        return false;
    }

    private class ItemHolder {
        private TextView charView;
        private TextView nameView;
        private TextView sizeView;
        private View addedTag;
        private View lineView;
        private CheckBox checkBox;
        private ImageView iconView;

        public void bind(FileNode pre, FileNode cur) {
            checkBox.setTag(cur);
            // A letter header starts each group: for initials A, A, B the rows show header A, then
            // lineView, then header B. Position 0 passes null as pre, so the first row always has
            // a header.
            if (pre != null && pre.getInitial() == cur.getInitial()) {
                charView.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
            } else {
                charView.setVisibility(View.VISIBLE);
                charView.setText(Character.toString(cur.getInitial()));
                lineView.setVisibility(View.GONE);
            }
            nameView.setText(cur.getName());
            // The key text fills sizeView, which is hidden when the key is empty.
            if (TextUtils.isEmpty(cur.getKey())) {
                sizeView.setVisibility(View.GONE);
            } else {
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText(cur.getKey());
            }
            // booAdded is true when the file is not in addedFiles; such rows show the added tag
            // and no checkbox.
            boolean booAdded = !addedFiles.contains(cur);
            addedTag.setVisibility(booAdded ? View.VISIBLE : View.GONE);
            checkBox.setVisibility(booAdded ? View.GONE : View.VISIBLE);
            if (selectedFiles.contains(cur)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The icon depends only on resolveBookType, so FREE_ALL files get the store icon.
            if(resolveBookType(cur) == IBook.BookType.Type_IxneRen){
                iconView.setImageResource(R.drawable.icon_import_store_book);
            } else{
                iconView.setImageResource(R.drawable.rv3_import_item_icon_file);
            }
        }
    }

    /**
     * Only FREE_ALL maps to Type_IxneRen. Every other type, EPUB included, maps to Type_Txt.
     */
    private IBook.BookType resolveBookType(FileNode node){
        return FileType.FREE_ALL.equals(node.getType()) ? IBook.BookType.Type_IxneRen : IBook.BookType.Type_Txt;
    }

    private static class FileSortComparator implements
            Comparator<FileNode> {

        @Override
        public int compare(FileNode arg0, FileNode arg1) {
            return compareFiles(arg0, arg1);

        }

        /**
         * Orders by initial with '#' after every other initial; equal initials return 0, and
         * because Collections.sort is stable, files sharing a letter keep their scan order.
         * Example: 'B' vs '#' gives -1, '#' vs 'A' gives 1, 'C' vs 'B' gives 1.
         */
        public int compareFiles(FileNode object1, FileNode object2) {
            if (object1.getInitial() == object2.getInitial())
                return 0;
            if (object1.getInitial() == '#')
                return 1;
            if (object2.getInitial() == '#')
                return -1;
            return object1.getInitial() <= object2.getInitial() ? -1 : 1;
        }
    }

    private class ImportAdapter extends BaseListAdapter<FileNode> {

        public ImportAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Rows are recycled: a new row builds its ItemHolder once and stores it in the view
            // tag, and a recycled row reuses it.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_intelligent_import_layout, null);
                holder = new ItemHolder();
                holder.charView = (TextView) convertView
                        .findViewById(R.id.item_intelligent_char_view);
                // An empty click listener makes the letter header clickable, so taps on it are
                // consumed and don't reach onItemClick.
                holder.charView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.item_intelligent_filename_view);
                holder.sizeView = (TextView) convertView
                        .findViewById(R.id.item_intelligent_size_view);
                holder.addedTag = convertView
                        .findViewById(R.id.item_intelligent_added_tag);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.import_check_selete);
                holder.lineView = convertView
                        .findViewById(R.id.item_intelligent_line);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.item_intelligent_icon_view);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.bind(position == 0 ? (FileNode) null : getItem(position - 1),
                    getItem(position));
            return convertView;
        }

    }

    private static class SortHandler extends Handler {

        /**
         * Held weakly so a queued message doesn't keep the sort thread object reachable; messages
         * for a collected owner are dropped.
         */
        private WeakReference<FileSortThread> ownerRef;

        public SortHandler(FileSortThread owner, Looper looper) {
            super(looper);
            ownerRef = new WeakReference<FileSortThread>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            FileSortThread owner = ownerRef.get();
            if (null != owner) {
                owner.handleSortMessage(msg);
            }
        }
    }

    private class FileSortThread extends HandlerThread {

        private static final int MSG_SORT = 2;
        private SortHandler handler;
        private boolean running = false;

        FileSortThread() {
            super("FileSortTask_Thread", 5);
            // start() has to come before getLooper(), which returns null for a thread that hasn't
            // started and otherwise waits until the looper is ready.
            start();
            running = true;
            handler = new SortHandler(this, getLooper());
        }

        /**
         * Batches queue on the thread's looper and are processed one at a time in arrival order.
         */
        void postSort(List<FileNode> result) {
            if(running){
                Message msg = Message.obtain(handler);
                msg.what = MSG_SORT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }

        /**
         * The whole pass runs under the allFiles lock. Each batch is appended, the full list is
         * re-sorted and addedFiles is rebuilt from scratch with one isOnShelf lookup per file, so
         * the cost grows with every batch. running is rechecked between steps and per file so
         * stopSorting can cut a pass short.
         */
        private void sortAndFilter(List<FileNode> result) {
            synchronized (allFiles) {
                if(!running) return;
                addedFiles.clear();
                if (result != null && !result.isEmpty())
                    allFiles.addAll(result);
                Collections.sort(allFiles, sorter);
                if(!running) return;
                for (FileNode item : allFiles) {
                    if (!isOnShelf(item)) {
                        addedFiles.add(item);
                    }
                    if(!running) return;
                }
                // refreshTask is posted only after a full pass; an aborted pass leaves the adapter
                // as it was.
                post(refreshTask);
            }
        }

        void handleSortMessage(Message msg) {
            // Messages already dequeued when stopSorting runs are ignored here.
            if (!running)
                return;
            switch (msg.what) {
                case MSG_SORT:
                    List<FileNode> result = (List<FileNode>) msg.obj;
                    sortAndFilter(result);
                    break;
            }
        }

        public void stopSorting() {
            // Pending batches are removed first, then running is cleared so a pass in progress
            // exits at its next check, and finally the looper quits.
            handler.removeCallbacksAndMessages(null);
            running = false;
            quit();
        }
    }

}
