/*
 * Callback contract for dialog toggle, cancel, and mode-value action events.
 */
package com.ixneren.reader.ui.dialog;

public interface DialogCallback {
	public void onToggle(boolean is);
	public void onCancel();
	public void onAction(String mode, String value);
}
