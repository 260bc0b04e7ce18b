/*
 * Holds character blocks in the order added; block returns the same array that was added, not a
 * copy, so changes to it show through.
 */
package org.geometerplus.zlibrary.text.model;

import java.util.ArrayList;

/**
 * Character data kept in blocks.
 */
public final class CharStorage {
    private final ArrayList<char[]> myBlocks = new ArrayList<char[]>();

    public void addBlock(char[] block) {
        myBlocks.add(block);
    }

    public int size() {
        return myBlocks.size();
    }

    public char[] block(int index) {
        return myBlocks.get(index);
    }
}
