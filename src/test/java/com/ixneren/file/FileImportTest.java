/*
 * Writes small files under a books folder on external storage, opens ImportLocalBookActivity, and
 * checks both of its pages against those files. The smart-scan list shows the .txt files of that
 * folder and its subfolders, in any letter case, each with an initial. The directory page browses
 * folders, listing subfolders before the .txt files of the opened folder. A file is imported by
 * tapping it and then txt_import_book, and the shelf database is checked after settleShelf has
 * drained the BookShelfManager worker. Lists fill asynchronously, so the tests poll a bounded
 * number of times with device.waitFor until the expected entries appear.
 */
package com.ixneren.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.reader.ui.ImportLocalBookActivity;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The local import screen: the smart scan finds the .txt files of the storage (others skipped) and groups them by
 * initial; the directory page browses folders; a picked file goes onto the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class FileImportTest {

    /**
     * Creates the folder if it is missing and writes one short UTF-8 line, so every test file is
     * non-empty; an existing file of that name is overwritten.
     */
    private static File write(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("第一章\n".getBytes("UTF-8"));
        }
        return f;
    }

    /**
     * Returns "initial name" for each adapter item whose path contains /books/, leaving out
     * anything else the scan finds on the storage; with no adapter yet it returns an empty list.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            FileNode node = (FileNode) adapter.getItem(i);
            if (node.getPath().contains("/books/")) {
                rows.add(node.getInitial() + " " + node.getName());
            }
        }
        return rows;
    }

    /**
     * Drains the shelf worker so that the import's database write has finished, then lets the
     * screen update before any assertion.
     */
    private static void settleShelf(Device device) {
        Shadows.shadowOf(BookShelfManager.startThreadIfNeeded().getLooper()).idle();
        device.waitFor(100);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    @Test
    public void smartScanFindsTxtFilesByInitialAndAddsThePickedOneToTheShelf() throws Exception {
        TestServer.start();
        Device device = new Device();
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        File picked = write(dir, "白云.txt");
        write(dir, "apple.txt");
        write(dir, "notes.doc");
        write(new File(dir, "sub"), "猫.TXT");
        device.start(ImportLocalBookActivity.newIntent(device.app));
        ListView list = (ListView) device.find("intelligent_listview");
        // Up to 50 rounds of 100 ms of device time plus 20 ms of real sleep, stopping as soon as
        // the three expected files are listed.
        for (int i = 0; i < 50 && rows(list).size() < 3; i++) {
            device.waitFor(100);
            Thread.sleep(20);
        }
        // notes.doc is absent while the uppercase .TXT file in sub is present, and the rows run in
        // initial order A, B, M.
        assertEquals(Arrays.asList("A apple.txt", "B 白云.txt", "M 猫.TXT"), rows(list));

        assertTrue(device.tap("白云.txt"));
        device.tap("txt_import_book");
        settleShelf(device);
        // The shelf book's id is the file's absolute path, and its name is the file name with its
        // extension.
        assertTrue(GlobalApp.getDbManager().hasShelfBook(picked.getAbsolutePath()));
        assertEquals("白云.txt", BookShelfManager.startThreadIfNeeded().getShelfBook(picked.getAbsolutePath()).getBookName());
        // The row view sits three parents above the name's text view; its added tag must be
        // visible once the file is on the shelf.
        View row = (View) device.find("白云.txt").getParent().getParent().getParent();
        assertEquals(View.VISIBLE, row.findViewById(com.mianfeia.book.R.id.item_intelligent_added_tag).getVisibility());

        // tapping a file already on the shelf takes it off again
        assertTrue(device.tap("白云.txt"));
        settleShelf(device);
        assertFalse(GlobalApp.getDbManager().hasShelfBook(picked.getAbsolutePath()));
    }

    /** The names the directory page lists, and a tap on one of them as a finger would give it. */
    private static List<String> names(ListView list) {
        // Reads every adapter entry, not only the visible children, so names can be checked even
        // for rows that are off screen.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FileNode) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void open(Device device, ListView list, String name) {
        // The clicked child is position minus the first visible position, which is how a row on
        // screen maps to an adapter index; the loop then waits until the clicked name disappears,
        // meaning the list now shows the opened folder.
        int position = names(list).indexOf(name);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        for (int i = 0; i < 50 && names(list).contains(name); i++) {
            device.waitFor(100);
        }
    }

    @Test
    public void theDirectoryPageListsFoldersThenTxtFilesImportsAPickAndFindsNothingInAnEmptyFolder() throws Exception {
        TestServer.start();
        Device device = new Device();
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        File picked = write(dir, "apple.txt");
        write(dir, "notes.doc");
        write(new File(dir, "sub"), "猫.txt");
        new File(dir, "empty").mkdirs();
        device.start(ImportLocalBookActivity.newIntent(device.app));
        // Switches to the directory page by tapping its tab label.
        device.tap("系统目录");
        ListView list = (ListView) device.find("v_content_list");
        // The list's parent is the page root, and it holds the import button and the select-all
        // checkbox used below.
        View page = (View) list.getParent();
        for (int i = 0; i < 50 && !names(list).contains("books"); i++) {
            device.waitFor(100);
        }
        open(device, list, "books");
        List<String> shown = names(list);
        // The first two entries are the two folders, in either order, followed by apple.txt alone;
        // notes.doc is not listed.
        assertEquals(Arrays.asList("apple.txt"), shown.subList(2, shown.size()));
        assertTrue(shown.subList(0, 2).containsAll(Arrays.asList("sub", "empty")));

        int position = shown.indexOf("apple.txt");
        // getChildAt(position) is used without subtracting the first visible position, so this
        // step relies on the list being scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, position);
        page.findViewById(com.mianfeia.book.R.id.txt_import_book).performClick();
        settleShelf(device);
        assertTrue(GlobalApp.getDbManager().hasShelfBook(picked.getAbsolutePath()));

        open(device, list, "empty");
        // An empty folder leaves the adapter with no entries and select-all unchecked, and
        // pressing import with nothing picked only shows a toast.
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(((CheckBox) page.findViewById(com.mianfeia.book.R.id.improt_select_view)).isChecked());
        page.findViewById(com.mianfeia.book.R.id.txt_import_book).performClick();
        device.waitFor(100);
        assertEquals("请选择要导入的书籍", toast());
    }
}
