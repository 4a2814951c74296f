/*
 * Downloads one URL into a file on an AsyncTask, reporting the size, progress and completion to an
 * optional listener. download() starts a DownloadTask unless the downloading flag is set. The task
 * streams the HTTP body through a 1,024-byte buffer into either a file named after the current
 * time in the app's temp directory or straight into the output file. On a complete read it moves
 * the temp file into place. The Context constructors create that temp directory and turn the
 * temp-file path on, while the File-only constructors write directly to the output file.
 */
package com.syledex.android.widgets;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import com.syledex.core.android.lang.AndroidUtils;
import com.syledex.core.android.log.LogUtils;
import com.syledex.core.android.rpc.Authenticator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class AsyncDownloader {

	/**
	 * initTempDir fills in the package name, giving a temp directory under external storage's
	 * Android/data tree.
	 */
	private static final String tempDirTemplate = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/%s/temp";
	public static final String LOG_TAG = AsyncDownloader.class.getName();
	/**
	 * Used only as the chunk length for LegacyDownloadTask's chunked streaming mode (131,072
	 * bytes); reads use a separate 1,024-byte buffer.
	 */
	private static final int BUFFERED_SIZE = 128*1024;
	
	/**
	 * filesize is called from doInBackground on the worker thread, while receivedBytes and
	 * downloadCompleted arrive through onProgressUpdate and onPostExecute on the UI thread.
	 */
	public interface AsyncDownloaderListener {

		/**
		 * Receives getContentLength() unchanged, so it may be -1.
		 */
		public void filesize(final int filesize) ;
		
		public void receivedBytes(final int totalDownloaded) ;
		
		public void downloadCompleted();
	
	}
	
	private int filesize;
	/**
	 * True only after initTempDir has run, that is, for the Context constructors.
	 */
	private boolean writeToTempFile;
	/**
	 * Keeps download() from starting another task. It is set at the start of doInBackground and
	 * cleared by onPostExecute or cancel().
	 */
	private boolean downloading;
	
	private File templateDir;
	private File outputFile;
	/**
	 * The file the task writes into; it is outputFile itself when writeToTempFile is false.
	 */
	private File tempFile;
	
	private AsyncDownloaderListener listener;
	private Authenticator authenticator;
	
	
	/**
	 * The task from the latest download() call; cancel() acts only on this one.
	 */
	private DownloadTask downloadTask;
	
	/**
	 * 
	 * @param outputFile
	 * @deprecated use AsyncDownloader(Context, File)  instead
	 */
	@Deprecated
	public AsyncDownloader(final File outputFile) {
		// Leaves templateDir null and writeToTempFile false, so the task writes straight into
		// outputFile.
		this.outputFile = outputFile;
	}
	
	/**
	 * 
	 * @param outputFile
	 * @param listener
	 * @deprecated use AsyncDownloader(Context, File, AsyncDownloaderListener)  instead
	 */
	@Deprecated
	public AsyncDownloader(final File outputFile, final AsyncDownloaderListener listener) {
		this(outputFile);
		this.listener = listener;
	}
	
	public AsyncDownloader(final Context context, final File outputFile) {
		this.outputFile = outputFile;
		initTempDir(context);
	}
	
	public AsyncDownloader(final Context context, final File outputFile, final AsyncDownloaderListener listener) {
		this(context, outputFile);
		this.listener = listener;
	}
	
	private void initTempDir(final Context context) {		
		// For a package p the directory is Android/data/p/temp under external storage; it is
		// created only if it does not already exist.
		this.templateDir = new File(String.format(tempDirTemplate, context.getPackageName()));
		if (!this.templateDir.exists()) {
			this.templateDir.mkdirs();
		}
		this.writeToTempFile = true;
	}
	
	public void setAsyncDownloaderListener(final AsyncDownloaderListener listener) {
		this.listener = listener;
	}
	
	public void download(final String url) {
		if (!downloading) {
			downloadTask = new DownloadTask();
			// From Honeycomb on, execute() runs AsyncTasks one at a time on a single thread, so
			// the thread pool executor lets this download run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			} else {
				downloadTask.execute(url);
			}
		}
	}
	
	/**
	 * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so downloading is cleared
	 * here and downloadCompleted is not reported. The read loop notices isCancelled() after its
	 * next read and deletes the partial file.
	 */
	public void cancel() {
		if (downloadTask != null) {
			if (downloading) {
				downloadTask.cancel(true);
				downloading = false;
			}
		}
	}
	
	public void setAuthenticator(final Authenticator authenticator) {
		this.authenticator = authenticator;
	}
	
	
	/**
	 * Follows the same steps as DownloadTask, but also puts the connection into chunked streaming
	 * mode with BUFFERED_SIZE.
	 */
	private class LegacyDownloadTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(final String... params) {

			downloading = true;
			HttpURLConnection urlConnection = null;
			BufferedOutputStream bout = null; 
			BufferedInputStream bin = null;
			boolean cancelled = false;
			
			try {
				
				if (writeToTempFile) {
					tempFile = new File(templateDir, String.valueOf(System.currentTimeMillis()));
				} else {
					tempFile = outputFile;
				}
				
				AndroidUtils.disableConnectionReuseIfNecessary();
				bout = new BufferedOutputStream(new FileOutputStream(tempFile));
				String urlString = params[0];
				URL u = new URL(urlString);
				urlConnection = (HttpURLConnection) u.openConnection();
				urlConnection.setChunkedStreamingMode(BUFFERED_SIZE);
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				if (authenticator != null) {
					String userPass = authenticator.username + ":" + authenticator.password;
					String basicAuth = "Basic " + Base64.encodeToString(userPass.getBytes(), Base64.NO_WRAP);
					urlConnection.setRequestProperty ("Authorization", basicAuth);
				}
				urlConnection.connect();
				filesize = urlConnection.getContentLength();
                LogUtils.d(LOG_TAG, "Download filesize: " + filesize + " bytes");
                if (listener != null) {
                	listener.filesize(filesize);
                }
				int totalDownloaded = 0;
				publishProgress(totalDownloaded);
				bin = new BufferedInputStream(urlConnection.getInputStream());
				int size = 1024;
				byte[] buffer = new byte[size];
				int read = 0;
				while ((read = bin.read(buffer)) > -1) {
					if (isCancelled()) {
						cancelled = true;
						break;
					}
					bout.write(buffer, 0, read);
	        		totalDownloaded +=read;
	        		publishProgress(totalDownloaded);
				}
				if (!cancelled && (filesize < 0 || totalDownloaded == filesize)) {
	        		bout.flush();
					if (writeToTempFile) {
						if (!tempFile.renameTo(outputFile)) {
							FileUtils.copyFile(tempFile, outputFile);
							tempFile.delete();
						}
					}
				} else {
					if (tempFile.exists()) {
						tempFile.delete();
					}
				}
			} catch (Exception e) {
				LogUtils.e(LOG_TAG, e.toString(), e);
				if (tempFile.exists()) {
					tempFile.delete();
				}
				if (outputFile.exists()) {
					outputFile.delete();
				}
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (bin != null) {
					IOUtils.closeQuietly(bin); 
				}
				if (bout != null) {
					IOUtils.closeQuietly(bout);
				}
			}		
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			downloading = false;
			LogUtils.d(LOG_TAG, "Download completed");
			if (listener != null) {
				listener.downloadCompleted();
			}
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			int data = values[0];
			LogUtils.d(LOG_TAG, "onProgressUpdate: " + data + "/" + filesize);
			if (listener != null) {
				listener.receivedBytes(data);
			}
		}
		
	}
	
	/**
	 * Does the network and file work in doInBackground on a worker thread; the progress and
	 * completion callbacks run on the UI thread.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(final String... params) {

			downloading = true;
			HttpURLConnection urlConnection = null;
			BufferedOutputStream bout = null; 
			BufferedInputStream bin = null;
			boolean cancelled = false;
			
			try {
				
				if (writeToTempFile) {
					// A start at 123456789 ms writes to temp/123456789 inside templateDir.
					tempFile = new File(templateDir, String.valueOf(System.currentTimeMillis()));
				} else {
					tempFile = outputFile;
				}
				
				AndroidUtils.disableConnectionReuseIfNecessary();
				// The output stream is opened before the connection, so a failure to connect still
				// creates the file, which the catch block then deletes.
				bout = new BufferedOutputStream(new FileOutputStream(tempFile));
				String urlString = params[0];
				URL u = new URL(urlString);
				urlConnection = (HttpURLConnection) u.openConnection();
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				// With username "u" and password "p" the header value is "u:p" in Base64 without
				// line breaks, giving "Basic dTpw".
				if (authenticator != null) {
					String userPass = authenticator.username + ":" + authenticator.password;
					String basicAuth = "Basic " + Base64.encodeToString(userPass.getBytes(), Base64.NO_WRAP);
					urlConnection.setRequestProperty ("Authorization", basicAuth);
				}
				urlConnection.connect();
				// -1 when the server sends no Content-Length; then the size is not checked below.
				filesize = urlConnection.getContentLength();
                LogUtils.d(LOG_TAG, "Download filesize: " + filesize + " bytes");
                if (listener != null) {
                	listener.filesize(filesize);
                }
				int totalDownloaded = 0;
				// Reports 0 before any body bytes are read, so the listener gets a starting value.
				publishProgress(totalDownloaded);
				bin = new BufferedInputStream(urlConnection.getInputStream());
				int size = 1024;
				byte[] buffer = new byte[size];
				int read = 0;
				// read returns -1 only at end of stream. A 3,000-byte body arrives in reads of at
				// most 1,024 bytes, each followed by a report of the running total.
				while ((read = bin.read(buffer)) > -1) {
					// Checked only after a read returns. A pending cancel therefore takes effect
					// on the next read, or in the catch block if the interrupted read throws.
					if (isCancelled()) {
						cancelled = true;
						break;
					}
					bout.write(buffer, 0, read);
	        		totalDownloaded +=read;
	        		publishProgress(totalDownloaded);
				}
				// Success needs an uncancelled loop and an exact length match when one is known; a
				// 10,000-byte Content-Length with 9,000 bytes received deletes the file.
				if (!cancelled && (filesize < 0 || totalDownloaded == filesize)) {
	        		bout.flush();
					if (writeToTempFile) {
						// It runs while bout is still open, before the finally block closes it; a
						// rename that fails, e.g. to another file system, copies the file instead.
						if (!tempFile.renameTo(outputFile)) {
							FileUtils.copyFile(tempFile, outputFile);
							tempFile.delete();
						}
					}
				} else {
					if (tempFile.exists()) {
						tempFile.delete();
					}
				}
			} catch (Exception e) {
				// Any exception deletes both the temp file and outputFile. When there is no temp
				// directory these are the same file, so nothing from the failed attempt is left
				// behind.
				LogUtils.e(LOG_TAG, e.toString(), e);
				if (tempFile.exists()) {
					tempFile.delete();
				}
				if (outputFile.exists()) {
					outputFile.delete();
				}
			} finally {
				// The streams and the connection are closed here on every path, so on success the
				// temp file has already been renamed or copied while bout was still open.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (bin != null) {
					IOUtils.closeQuietly(bin); 
				}
				if (bout != null) {
					IOUtils.closeQuietly(bout);
				}
			}		
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			downloading = false;
			LogUtils.d(LOG_TAG, "Download completed");
			if (listener != null) {
				listener.downloadCompleted();
			}
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			// values[0] is the running byte total passed to publishProgress, and it is logged
			// against filesize.
			int data = values[0];
			LogUtils.d(LOG_TAG, "onProgressUpdate: " + data + "/" + filesize);
			if (listener != null) {
				listener.receivedBytes(data);
			}
		}
		
	}
	
}
