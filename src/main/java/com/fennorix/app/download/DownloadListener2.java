package com.fennorix.app.download;

import java.io.File;

/**
 * Callbacks run on the download thread, not on the caller's thread.
 */
public interface DownloadListener2 {
	void onDownloaded(File file);

	/**
	 * percent is the share of bytes read so far against the reported content length, 0 when the
	 * server reports none.
	 */
	void onProgress(String fileName, int percent);
}
