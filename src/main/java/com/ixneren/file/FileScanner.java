/*
 * Lists and scans directories on a SafeHandlerThread worker and hands the results to a
 * ScanCallback on the main thread. listChildren and scanRecursive post messages,
 * handleWorkerMessage routes them through dispatch to listDirectory or scanDirectory, and deliver
 * posts each batch of nodes back through postToMain. The volatile state becomes RUNNING in the
 * constructor and STOPPED in quitThread, and each stage rechecks it, so work is abandoned and no
 * callback runs once the scanner is quit. Only directories and names ending in .txt or .fb are
 * kept. An .fb file is shown with its book name, id and author from BookShelfManager, and is
 * dropped when no metadata is found.
 */
package com.ixneren.file;

import android.os.Message;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.ui.util.BookShelfManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class FileScanner extends SafeHandlerThread {
	private static final int MSG_LIST = 0x1001;
	private static final int MSG_SCAN_RECURSIVE = 0x1002;

	public interface ScanCallback {
		void onFilesScanned(List<FileNode> nodes, FileNode parent);
	}

	private ScanCallback callback;
	private enum ScanState {
		NOT_START,
		RUNNING,
		STOPPED
	}
	/**
	 * Volatile because quitThread writes it on the caller's thread while the worker and main
	 * threads read it.
	 */
	private volatile ScanState state = ScanState.NOT_START;

	public FileScanner(ScanCallback callback) {
		this.state = ScanState.RUNNING;

		this.callback = callback;

	}

	private void dispatch(Message msg) {
		switch (msg.what) {
			case MSG_LIST:
				if (msg.obj != null) this.listDirectory((FileNode) msg.obj);
				break;
			case MSG_SCAN_RECURSIVE:
				if (msg.obj != null) this.scanDirectory((FileNode) msg.obj);
			break;
			default:
				break;
		}
	}

	public void listChildren(FileNode parent) {
		// Unlike scanRecursive, this calls removeAllCallbacks before posting the new message.
		this.removeAllCallbacks();

		Message msg = Message.obtain();
		msg.what = MSG_LIST;
		msg.obj = parent;

		this.sendToWorker(msg);
	}

	/**
	 * Each directory in the tree that contains matching files produces its own callback, not one
	 * combined list.
	 */
	public void scanRecursive(FileNode parent) {
		Message msg = Message.obtain();
		msg.what = MSG_SCAN_RECURSIVE;
		msg.obj = parent;

		this.sendToWorker(msg);
	}

	@Override
	public void quitThread(){
		super.quitThread();
		// Set after super.quitThread; deliver rechecks it on the main thread, so a batch posted
		// just before quitting is dropped.
		this.state = ScanState.STOPPED;
	}

	private void listDirectory(FileNode node) {

		if (!ScanState.RUNNING.equals(this.state)){
			return;
		}

		final List<FileNode> nodes = new ArrayList<>();
		// listFiles returns null when the path cannot be listed, which is handled at the null
		// check below.
		File[] files = node.getFile().listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				boolean isDir = file.isDirectory();
				String path = file.getPath().toLowerCase();
				return isDir || path.endsWith(".txt") || path.endsWith(".fb");
			}
		});


		// Rechecked after the blocking listFiles call so a quit during I/O ends the work early.
		if (!ScanState.RUNNING.equals(this.state)){
			return;
		}
		
		if (files != null) {
			List<FileNode> folders = new ArrayList<>();
			List<FileNode> docs = new ArrayList<>();
			FileNode child;
			for (int i = 0; i < files.length; ++i) {
				child = new FileNode(node, files[i]);
				if (files[i].isDirectory()) {
					folders.add(child);
				} else {
					if(FileType.FREE_ALL.equals(child.getType())){
						ShelfBook sb= BookShelfManager.startThreadIfNeeded().readBookMeta(child.getFile());
						if(sb!=null){
							child.setName(sb.getBookName());
							child.setPath(sb.getBookId());
							child.setTag(sb.getAuthorName());
							child.updateInitial();
							docs.add(child);
						}
					} else {
						// Plain files added here keep the initial '#'; scanDirectory calls
						// updateInitial for them.
						docs.add(child);
					}
				}
			}


			if (!ScanState.RUNNING.equals(this.state)){
				return;
			}

			// Folders come before documents; within each group the order is whatever listFiles
			// returned.
			if (!folders.isEmpty()) nodes.addAll(folders);
			folders.clear();

			if (!docs.isEmpty()) nodes.addAll(docs);
			docs.clear();

		}

		if (!ScanState.RUNNING.equals(this.state)){
			return;
		}

		// Delivers even an empty list, so the callback also answers for an empty or unreadable
		// directory.
		deliver(nodes, node);

	}
	
	private void scanDirectory(FileNode node) {
		if (!ScanState.RUNNING.equals(this.state)) return;

		final List<FileNode> nodes = new ArrayList<>();
		File[] files = node.getFile().listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				boolean isDir = file.isDirectory();
				String path = file.getPath().toLowerCase();
				return isDir || path.endsWith(".txt") || path.endsWith(".fb");
			}
		});
		
		if (!ScanState.RUNNING.equals(this.state)) return;

		if (files != null) {
			FileNode child;
			for (int i = 0; i < files.length; ++i) {

				if (!ScanState.RUNNING.equals(this.state))
					return;

				child = new FileNode(node, files[i]);
				if (child.isDirectory()) {
					// Recurses depth-first on the worker thread, so a subdirectory's batch is
					// posted before its parent's batch.
					this.scanDirectory(child);
				} else {
					if(FileType.FREE_ALL.equals(child.getType())){
						ShelfBook sb= BookShelfManager.startThreadIfNeeded().readBookMeta(child.getFile());
						if(sb!=null){
							child.setName(sb.getBookName());
							child.setPath(sb.getBookId());
							child.setTag(sb.getAuthorName());
							child.updateInitial();
							nodes.add(child);
						}
					} else{
						child.updateInitial();

						nodes.add(child);
					}
				}
			}
		}

		if (!ScanState.RUNNING.equals(this.state)) return;

		// Only non-empty batches are delivered, so directories without matching files produce no
		// callback.
		if (!nodes.isEmpty()) deliver(nodes, node);
	}

	private void deliver(final List<FileNode> nodes, final FileNode parent) {
		this.postToMain(new Runnable() {
			@Override
			public void run() {
				 // Checked again on the main thread because quitThread may run between posting and
				 // running.
				 if (!ScanState.RUNNING.equals(FileScanner.this.state)) return;

				 FileScanner.this.callback.onFilesScanned(nodes, parent);
			}
		});
	}


	@Override
	protected void handleWorkerMessage(Message msg) {
		dispatch(msg);
	}
	
}
