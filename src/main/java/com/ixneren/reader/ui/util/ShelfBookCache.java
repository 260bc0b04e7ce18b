/*
 * Keeps a process-wide, duplicate-free list of ShelfBook entries in one shared Vector and answers
 * membership, counting and group questions about it. Adders and removers work on the Vector
 * directly and skip entries that are already present or absent, compared by equals. contains2,
 * containsAll2 and size2 read from a copied snapshot instead. isAllOnShelf checks whole shelf
 * items, including the books inside groups, against that list.
 */
package com.ixneren.reader.ui.util;

import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ShelfBookCache {
    /**
     * Shared by every caller; each Vector method locks on the Vector itself, the same monitor
     * isAllOnShelf holds.
     */
    public static final Vector<ShelfBook> books = new Vector<ShelfBook>();

    public static void add(ShelfBook book) {
        if (!books.contains(book))
            books.add(book);
    }

    /**
     * Null or empty input is ignored; each book is added only if no equal entry exists, so
     * duplicates within the input also collapse to one.
     */
    public static void addAll(List<ShelfBook> books2) {
        if (books2 == null || books2.isEmpty())
            return;
        for (ShelfBook book : books2) {
            if (!books.contains(book))
                books.add(book);
        }
    }

    public static void remove(ShelfBook book) {
        if (books.contains(book))
            books.remove(book);
    }

    public static void removeAll(List<ShelfBook> books2) {
        if (books2 == null || books2.isEmpty())
            return;
        for (ShelfBook book : books2) {
            if (books.contains(book))
                books.remove(book);
        }
    }

    public static boolean contains2(ShelfBook book) {
        return snapshot().contains(book);
    }

    /**
     * Unlike isAllOnShelf, which answers true for an empty list, an empty or null list gives false
     * here.
     */
    public static boolean containsAll2(List<ShelfBook> books2) {
        if (books2 == null || books2.isEmpty())
            return false;
        return snapshot().containsAll(books2);
    }

    public static void clear() {
        books.clear();
    }

    public static int size2() {
        return snapshot().size();
    }

    /**
     * A null or empty id counts zero; books with a null group id never match because equals is
     * called on groupId.
     */
    public static int countByGroup(String groupId) {
        if (TextUtils.isEmpty(groupId))
            return 0;
        if (books.isEmpty())
            return 0;
        int count = 0;
        for (ShelfBook book : books) {
            if (groupId.equals(book.getGroupId())) {
                ++count;
            }
        }
        return count;
    }

    public static List<ShelfBook> snapshot() {
        return new ArrayList<ShelfBook>(books);
    }

    public static boolean hasGroupId() {
        if (books == null || books.isEmpty())
            return false;
        for (int i = 0; i < books.size(); ++i) {
            if (!TextUtils.isEmpty(books.get(i).getGroupId()))
                return true;
        }
        return false;
    }

    public static boolean isAllOnShelf(List<IBook> books2) {
        // Holding the Vector's lock keeps other Vector calls from changing it while the check
        // runs; contains2 re-enters that same lock when it copies the list.
        synchronized (books) {
            for (IBook book : books2) {
                if (book instanceof ShelfBook) {
                    if(!contains2((ShelfBook) book))
                        return false;
                } else if (book instanceof ShelfBookGroup) {
                    ShelfBookGroup group = (ShelfBookGroup) book;
                    // Books in the freebook_recommend group, and empty groups, are not required to
                    // be cached.
                    if("freebook_recommend".equals(group.getGroupId()))
                        continue;
                    List<ShelfBook> list = group.getBooks();
                    if (list == null || list.isEmpty())
                        continue;
                    for (ShelfBook shelfBook : list) {
                        if (!contains2(shelfBook))
                            return false;
                    }
                }
            }
            return true;
        }
    }

}
