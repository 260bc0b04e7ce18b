/*
 * Serializable value pairing a tab title with a flag for showing a red dot.
 */
package com.cysanor.voicebook.common.entity;

import java.io.Serializable;

public class Tab implements Serializable {
    public String title;
    public boolean showRedDot;

    public Tab(String s, boolean b) {
        title = s;
        showRedDot = b;
    }

}
