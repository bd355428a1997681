package com.fennorix.app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask implements Runnable {
	DownloadTask(DownloadManager manager, String source, File target,
			String fileName, DownloadListener2 listener) {
		/* initialize a instance of the type DownloadTask. */
		this.manager = manager;
		// The source string is kept unchanged so that run() can remove exactly this entry from
		// manager.pending.
		this.url = source;
		this.targetDir = target;
		this.fileName = fileName;
		this.listener = listener;
	}

	/** owner of this task. */
	final DownloadManager manager;

	/** the url. */
	private final String url;

	/** the target directory. */
	private final File targetDir;

	/** name of wrote file. */
	private final String fileName;

	/** the listener. */
	private final DownloadListener2 listener;

	@Override
	public final void run() {
		/* used to download net stream. */
		InputStream stream = null;
		HttpURLConnection conn = null;
		FileOutputStream writer = null;

		try {
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestProperty("User-Agent", "PacificHttpClient");
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);

				/* gets the content length and result. */
				final long contentLength = conn.getContentLength();
				// Only a 404 is treated as failure here. Other error codes make getInputStream
				// throw, which is caught below.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
					throw new Exception("fail!");

				stream = conn.getInputStream();
				/* create temp file. */
				final File tempFile = new File(targetDir.toString() + "/" + fileName
						+ ".tmp");
				// Data goes to "<name>.tmp" first, so the final file name only appears once every
				// expected byte has been written.
				writer = new FileOutputStream(tempFile, false);
				byte[] buff = new byte[10240];
				int length;
				long curr = 0;
				while ((length = stream.read(buff)) > 0) {
					writer.write(buff, 0, length);
					curr += length;
					// curr * 100 is computed as a long before dividing. For example, 5120 of 10240
					// bytes gives 50. Without a reported length (-1) the percent stays 0.
					int percent = contentLength > 0 ? (int) ((curr * 100) / contentLength) : 0;
					if (listener != null)
						listener.onProgress(fileName, percent);
				}
				// The temp file is renamed only if the byte count equals the reported length, or
				// the server reported none and the stream ended; otherwise it is deleted.
				if (curr == contentLength || contentLength < 0) {
					/* move the temp file to the target name. */
					final File target = new File(targetDir.toString(), fileName);
					// An existing target is deleted first, because renameTo may fail when the
					// destination already exists.
					if (target.exists())
						target.delete();
					tempFile.renameTo(target);
					if (this.listener != null)
						listener.onDownloaded(target);
				} else {
					/* incomplete download, drop the temp file. */
					File file = new File(targetDir.toString(),
							fileName + ".tmp");
					if (file.exists())
						file.delete();
				}
			} catch (java.lang.Exception ex) {
				ex.printStackTrace();
				/* failed download, drop the partial temp file. */
				new File(targetDir.toString(), fileName + ".tmp").delete();
			}
		} finally {
			try {
				if (conn != null)
					conn.disconnect();
				if (stream != null)
					stream.close();
				if (writer != null)
					writer.close();
			} catch (java.lang.Exception ex) {
				ex.printStackTrace();
			}
		}
		/* remove from requests. */
		synchronized (manager) {
			manager.pending.remove(url);
		}
	}
}
