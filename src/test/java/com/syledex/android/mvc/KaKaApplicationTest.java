/*
 * Checks three services of the application in one test: debug logging into files/log/app.log, one
 * shared executor whose threads are named from KaKa, and onLowMemory telling registered listeners
 * and emptying the bitmap cache.
 */
package com.syledex.android.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.syledex.core.android.log.LogUtils;
import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.sqlite.MyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class KaKaApplicationTest extends AppTest {

	@Test
	public void theAppLogsToItsFileRunsJobsOnThePoolAndPassesOnLowMemory() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

		LogUtils.d("KaKaApplicationTest", "written to the file");
		File log = new File(app.getFilesDir(), "log/app.log");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8")
				.contains("D/KaKaApplicationTest: written to the file"));

		String thread = app.getExecutor().submit(new Callable<String>() {
			@Override
			public String call() {
				return Thread.currentThread().getName();
			}
		}).get();
		// The thread name is the failure message, so a wrong pool shows which thread ran the job.
		assertTrue(thread, thread.startsWith("KaKa"));
		assertSame(app.getExecutor(), app.getExecutor());

		// An array so the anonymous listener can count into it.
		final int[] heard = new int[1];
		ApplicationManager.OnLowMemoryListener listener = new ApplicationManager.OnLowMemoryListener() {
			@Override
			public void onLowMemoryReceived() {
				heard[0]++;
			}
		};
		app.registerOnLowMemoryListener(listener);
		BitmapCache cache = app.getCacheForBitmap();
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		cache.put("a", bitmap);
		assertSame(bitmap, cache.get("a"));
		app.onLowMemory();
		assertEquals(1, heard[0]);
		// The bitmap cached before the low-memory call is no longer returned.
		assertNull(cache.get("a"));
	}
}
