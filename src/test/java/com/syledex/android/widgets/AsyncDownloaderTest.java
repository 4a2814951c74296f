/*
 * Downloads from the test server and from a bare JDK server and checks the saved bytes and the
 * order of progress reports. download collects the reports into one list, storing the file size
 * negated to tell it apart from byte counts, and returns once completion is reported.
 */
package com.syledex.android.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.v1.goodstowhich.AppTest;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AsyncDownloaderTest extends AppTest {

	static List<Integer> download(String url, File out) throws Exception {
		final List<Integer> heard = new ArrayList<Integer>();
		final boolean[] done = new boolean[1];
		new AsyncDownloader(RuntimeEnvironment.getApplication(), out,
				new AsyncDownloader.AsyncDownloaderListener() {
					@Override
					public void filesize(int filesize) {
						// Appends take the list's own lock so calls from different threads do not
						// interleave.
						synchronized (heard) {
							heard.add(-filesize);
						}
					}

					@Override
					public void receivedBytes(int totalDownloaded) {
						synchronized (heard) {
							heard.add(totalDownloaded);
						}
					}

					@Override
					public void downloadCompleted() {
						done[0] = true;
					}
				}).download(url);
		waitFor(() -> done[0]);
		return heard;
	}

	@Test
	public void downloadsAServedFileWithProgress() throws Exception {
		byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31);
		}
		server.files.put("goods.apk", apk);
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "goods.apk");

		List<Integer> heard = download(server.root() + "files/goods.apk", out);

		assertArrayEquals(apk, Files.readAllBytes(out.toPath()));
		assertEquals(Integer.valueOf(-5000), heard.get(0));
		assertEquals(Integer.valueOf(0), heard.get(1));
		assertEquals(Integer.valueOf(5000), heard.get(heard.size() - 1));
		// Index 0 is the negated size and index 1 the starting 0, so from there the byte counts
		// must never go down.
		for (int i = 2; i < heard.size(); i++) {
			assertFalse(heard.get(i) < heard.get(i - 1));
		}

		// A missing file must still report completion, and must leave no file at the path of the
		// earlier download.
		download(server.root() + "files/missing.apk", out);
		assertFalse(out.exists());
	}

	@Test
	public void keepsAFileSentWithoutALengthAndOneSavedOnAnotherFileSystem() throws Exception {
		final byte[] apk = "chunked goods".getBytes("UTF-8");
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", exchange -> {
			// A length of 0 makes the JDK server send the body chunked, with no Content-Length
			// header.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		chunked.start();
		try {
			File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chunked.apk");
			download("http://127.0.0.1:" + chunked.getAddress().getPort() + "/chunked.apk", out);
			assertArrayEquals(apk, Files.readAllBytes(out.toPath()));
		} finally {
			chunked.stop(0);
		}

		server.files.put("shm.apk", apk);
		// The temp file only reserves a name under /dev/shm, a memory file system on Linux, and is
		// deleted so the downloader creates it.
		File out = File.createTempFile("goods", ".apk", new File("/dev/shm"));
		out.delete();
		try {
			download(server.root() + "files/shm.apk", out);
			assertArrayEquals(apk, Files.readAllBytes(out.toPath()));
		} finally {
			out.delete();
		}
	}
}
