/*
 * Moves legacy book data into the app's external files directory on a worker thread and reports
 * back through a Handler. A caller takes the shared instance, sets a CleanListener and calls
 * checkAndStart. That call either starts cleanupTask on a new Thread or only marks the work
 * finished. The worker copies each tree, posting one progress message per file, stores the ACache
 * flag, empties the sources unless a copy failed, and then posts the done message. The Handler
 * turns these messages into listener calls.
 */
package com.ixneren.readerapi.common;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.readerapi.utils.ACache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Copies files out of the three legacy external-storage directories into the app's external files
 * directory, writes a flag to ACache, then deletes the directories' contents. Progress, errors and
 * completion reach CleanListener through the handler.
 */
public class CacheCleaner {
	/**
	 * Called on the Handler's thread; onError can come once per failing copy call and is still
	 * followed by onDone.
	 */
	public interface CleanListener {
		void onProgress(int copied, int total);
		void onDone();
		void onError();
	}

	private static volatile CacheCleaner instance;
	private Context context;
	private CleanListener listener;

	private static final int MSG_PROGRESS = 256;
	private static final int MSG_ERROR = 0x1001;
	private static final int MSG_DONE = 0x1003;

	private static final String FREEBOOK_DIR = Environment.getExternalStorageDirectory() + File.separator + "FreeBook";
	public static final String HIDDEN_DIR = Environment.getExternalStorageDirectory() + "/.freebook";
	public static final String HIDDEN_BACKUP_DIR = Environment.getExternalStorageDirectory() + "/.hide_freebook";
	private static final String CACHE_FLAG_KEY = "detal_with_cache";
	private static final String EMPTY_TAG = "";

	private int copiedCount = 0;
	private boolean finished = false;
	private boolean needsCheck = false;
	private volatile boolean copyFailed = false;

	public boolean isFinished() {
		return finished;
	}

	public void setListener(CleanListener l) {
		this.listener = l;
	}

	/**
	 * The no-argument constructor binds to the Looper of the thread that builds the instance, so
	 * that thread needs a Looper and every listener call runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_PROGRESS:
					// arg1 counts copied files and arg2 is the estimate; e.g. 3 files under
					// FreeBook give a total of 5, so the first copy reports (1, 5).
					int progress1 = msg.arg1;
					int progress2 = msg.arg2;
					if (listener != null) {
						listener.onProgress(progress1, progress2);
					}
					break;
				case MSG_ERROR:
					finished = false;
					if (listener != null) listener.onError();
					break;
				case MSG_DONE:
					finished = true;
					if (listener != null) listener.onDone();
					break;
			}
		}
	};

	private Runnable cleanupTask = new Runnable() {
		@Override
		public void run() {
			copyFailed = false;
			// The two hidden directories add a fixed 2 rather than their real file count.
			int total = countFiles(FREEBOOK_DIR) + 2; // 预估统计
			copyDirectory(FREEBOOK_DIR, GlobalConstants.EXTERNAL_FILES_DIR, total);
			copyDirectory(HIDDEN_DIR, GlobalConstants.EXTERNAL_FILES_DIR, total);
			copyDirectory(HIDDEN_BACKUP_DIR, GlobalConstants.EXTERNAL_FILES_DIR, total);
			ACache.get(context).put(CACHE_FLAG_KEY, "true");
			// Deletion runs after the copies, and only if no copy posted MSG_ERROR.
			if (!copyFailed) {
				deleteRecursively(new File(FREEBOOK_DIR));
				deleteRecursively(new File(HIDDEN_DIR));
				deleteRecursively(new File(HIDDEN_BACKUP_DIR));
			}
			// Sent even after a failed copy, so finished ends true and onDone follows any onError.
			Message db = new Message();
			db.what = MSG_DONE;
			handler.sendMessage(db);
		}
	};

	private CacheCleaner(Context ctx) {
		this.context = ctx.getApplicationContext();
	}

	/**
	 * Only the first call's Context is used; later calls return that same instance.
	 */
	public static synchronized CacheCleaner getInstance(Context ctx) {
		if (instance == null) {
			synchronized (CacheCleaner.class) {
				if (instance == null) {
					instance = new CacheCleaner(ctx);
				}
			}
		}
		return instance;
	}

	public CacheCleaner checkAndStart() {
		// Cleanup starts only when needsCheck is true and the flag reads true; otherwise finished
		// is set with no thread started and no listener callback.
		if (needsCheck) {
			if(isCacheFlagSet()) {
				copiedCount = 0;
				runCleanup();
			} else {
				finished = true;
			}
		} else {
			finished = true;
		}
		return instance;
	}

	public boolean isCacheFlagSet() {
		String v = ACache.get(context).getAsString(CACHE_FLAG_KEY);
		// A missing or empty value counts as false; parseBoolean accepts only "true", ignoring
		// case.
		return Boolean.parseBoolean(TextUtils.isEmpty(v) ? "false" : v);
	}

	public void runCleanup() {
		new Thread(cleanupTask).start();
	}

	private int countFiles(String file) {
		File f = new File(file);
		String[] names = f.list();
		int cnt = 0;
		if (names == null) return cnt;
		for (int i = 0; i < names.length; i++) {
			File sub;
			if (file.endsWith(File.separator)) {
				sub = new File(file + names[i]);
			} else {
				sub = new File(file + File.separator + names[i]);
			}
			if (sub.isDirectory()) {
				cnt += countFiles(file + File.separator + names[i]);
			} else {
				cnt++;
			}
		}
		return cnt;
	}

	// 复制文件夹
	private void copyDirectory(String sourcePath, String newPath, int total) {
		// Mirrors the source tree under newPath, overwriting same-named files. An exception ends
		// the loop at this level only, so a failing subdirectory is reported from its own call and
		// its parent moves on to the next entry.
		try {
			if (!(new File(newPath)).exists()) {
				(new File(newPath)).mkdirs();
			}
			File sourceDir = new File(sourcePath);
			String[] file = sourceDir.list();
			// A missing legacy directory lists as null and is skipped without an error.
			if (file == null) return;
			File temp;
			for (int i = 0; i < file.length; i++) {
				if (sourcePath.endsWith(File.separator)) {
					temp = new File(sourcePath + file[i]);
				} else {
					temp = new File(sourcePath + File.separator + file[i]);
				}
				if (temp.isFile()) {
					FileInputStream input = new FileInputStream(temp);
					FileOutputStream output = null;
					try {
						output = new FileOutputStream(newPath + "/" + temp.getName().toString());
						byte[] buffer = new byte[1024 * 5];
						int len;
						while ((len = input.read(buffer)) != -1) {
							output.write(buffer, 0, len);
						}
						output.flush();
					} finally {
						if (output != null) output.close();
						input.close();
					}
					copiedCount++;
					Message m = new Message();
					m.arg1 = copiedCount;
					m.arg2 = total;
					m.what = MSG_PROGRESS;
					handler.sendMessage(m);
				}
				if (temp.isDirectory()) {
					copyDirectory(sourcePath + File.separator + file[i], newPath + File.separator + file[i], total);
				}
			}
		} catch (Exception e) {
			// Keeps the sources from deletion in cleanupTask and reports this call's failure.
			copyFailed = true;
			Message m = new Message();
			m.what = MSG_ERROR;
			handler.sendMessage(m);
			System.out.println("复制整个文件夹内容操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * Empties dir bottom-up but keeps dir itself. For a plain file listFiles gives null, so the
	 * recursive call returns at once and delete follows.
	 */
	private static void deleteRecursively(File dir) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) {
				deleteRecursively(f);
				try {
					f.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (f.exists()) {
					deleteRecursively(f);
					try {
						f.delete();
					} catch (Exception ignored) {
					}
				}
			}
		}
	}
}
