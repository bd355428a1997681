package com.fennorix.app.download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadManager {
	/**
	 * pending holds the source strings of downloads that are in progress.
	 */
	private DownloadManager() {
		/*
		 * construct a new DownloadManager.
		 */
		/*
		 * request targets.
		 */
		this.pending = new ArrayList();
	}

	/*
	 * static singleton instance.
	 */
	private static DownloadManager instance;

	/**
	 * The lazy creation is not synchronized, so first calls made at the same time from several
	 * threads could build separate instances.
	 */
	public static DownloadManager getInstance() {
		/* if the instance is null, construct one. */
		if (instance == null)
			instance = new DownloadManager();
		return instance;
	}

	/* request targets, guarded by this manager's lock. */
	List pending;

	/**
	 * Returns false when the same source string is already pending, so duplicate requests are
	 * dropped. The entry is removed once the task thread finishes, whether it succeeds or fails.
	 */
	public final synchronized boolean enqueue(String source, File target,
			String fileName, final DownloadListener2 listener) {
		/*
		 * add and run the task.
		 */
		if (!pending.contains(source)) {
			pending.add(source);
			/*
			 * if the target file does not exist, create target directory.
			 */
			if (!target.exists())
				target.mkdir();
			/* run the task. */
			new Thread(new DownloadTask(this, source, target, fileName,
					listener)).start();
			return true;
		}
		return false;
	}
}
