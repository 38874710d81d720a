/*
 * Tests DownloadManager and DownloadTask against a local HttpServer serving a 5000-byte body. The
 * server can honour Range requests, fail a set number of times, or hold each request on a latch.
 * Each test starts a task, waits on the states its listener reports, then checks the file, the
 * Range headers sent and the rows in pdownloads. restart clears the manager's singleton by
 * reflection, so behaviour across an app restart is tested on the same database.
 */
package com.valbevia.union.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private final byte[] body = new byte[5000];

	/**
	 * Synchronized because server threads add to it while the test thread reads it.
	 */
	private final List<String> rangesAsked = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Decremented once per request, and while it is still positive that request fails.
	 */
	private final AtomicInteger failures = new AtomicInteger();

	private final BlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();

	private volatile boolean acceptRanges = true;

	/**
	 * When set, every request blocks until the latch opens, which keeps a task unfinished.
	 */
	private volatile CountDownLatch hold;

	private HttpServer server;

	private String url;

	private File file;

	/** Drops the manager, as a new start of the app does, and creates it anew on the same database. */
	public static DownloadManager restart(Context context) throws Exception {
		Field instance = DownloadManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field makes initialize build a new manager, which loads the saved
		// rows the way a new app start would.
		instance.set(null, null);
		return DownloadManager.initialize(context);
	}

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < body.length; i++) {
			// Bytes run from 0 to 250 and repeat, so a misplaced byte range shows up when the file
			// is compared.
			body[i] = (byte) (i % 251);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", exchange -> {
			// getFirst gives null when no Range header was sent, and that null is recorded too.
			String range = exchange.getRequestHeaders().getFirst("Range");
			rangesAsked.add(range);
			try {
				if (hold != null) {
					hold.await();
				}
			} catch (InterruptedException e) {
			}
			// getAndDecrement keeps going below zero once the failures are used up, and the > 0
			// test treats that as success.
			int failure = failures.getAndDecrement();
			if (failure > 0) {
				// an error status, or a connection dropped in the middle of the body
				exchange.sendResponseHeaders(failure % 2 == 0 ? 500 : 200, failure % 2 == 0 ? -1 : body.length);
				// Even counts answer 500 with no body. Odd counts promise 5000 bytes and send only
				// 100. For example, failures set to 4 gives 500, a short body, 500, then a short
				// body.
				exchange.getResponseBody().write(body, 0, failure % 2 == 0 ? 0 : 100);
				exchange.close();
				return;
			}
			int start = 0;
			if (acceptRanges) {
				// Takes the start from a header such as bytes=1000-, giving 1000. With ranges on,
				// every request must carry a Range header.
				start = Integer.parseInt(range.substring(6, range.indexOf('-')));
				exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
				exchange.getResponseHeaders().add("Content-Range",
						"bytes " + start + "-" + (body.length - 1) + "/" + body.length);
				// 206 with the rest of the body, for example 4000 bytes from offset 1000.
				exchange.sendResponseHeaders(206, body.length - start);
			} else {
				// Ignores any Range and sends the whole body with 200.
				exchange.sendResponseHeaders(200, body.length);
			}
			exchange.getResponseBody().write(body, start, body.length - start);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
		file = new File(context.getFilesDir(), "a.bin");
		restart(context);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * The resume tests use mode 1 with a .tmp file present, and the plain downloads use mode 0.
	 */
	private DownloadTask start(int mode) {
		DownloadTask task = new DownloadTask(url, file, mode);
		task.setListener(new DownloadListener() {
			@Override
			public void onTaskChanged(DownloadTask event) {
			}

			@Override
			public void onStateChanged(DownloadTask task, int state) {
				states.add(state);
			}
		});
		task.start();
		return task;
	}

	private void awaitState(int expected) throws InterruptedException {
		Integer state;
		// Skips intermediate states until the expected one arrives. Twenty seconds with no state
		// fails the test.
		do {
			state = states.poll(20, TimeUnit.SECONDS);
			assertNotNull("no state " + expected, state);
		} while (state != expected);
	}

	private List<Integer> rowStates() {
		// Reads the table directly through a second helper, so it sees what the manager committed.
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT state FROM pdownloads WHERE url = ?", new String[] { url });
		List<Integer> rowStates = new ArrayList<Integer>();
		while (cursor.moveToNext()) {
			rowStates.add(cursor.getInt(0));
		}
		cursor.close();
		db.close();
		return rowStates;
	}

	private void writeTmp(int length) throws Exception {
		// The .tmp file beside the target holds a partial download, so writing one stands for an
		// interrupted earlier run.
		FileOutputStream out = new FileOutputStream(file.getPath() + ".tmp");
		out.write(body, 0, length);
		out.close();
	}

	@Test
	public void downloadFetchesWholeFileAndSavesItsState() throws Exception {
		DownloadTask task = start(0);
		awaitState(4);
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		assertEquals(4, task.getState());
		// Exactly one row for this URL, in state 4.
		assertEquals(Collections.singletonList(4), rowStates());
	}

	@Test
	public void resumeAsksOnlyForTheRest() throws Exception {
		writeTmp(1000);
		start(1);
		awaitState(4);
		// Exactly one request, starting at the 1000 bytes already on disk.
		assertEquals(Collections.singletonList("bytes=1000-"), rangesAsked);
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void resumeStartsOverWhenServerTakesNoRanges() throws Exception {
		acceptRanges = false;
		writeTmp(1000);
		start(1);
		awaitState(4);
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		// a second file's request runs after any other that the first task left queued
		file = new File(context.getFilesDir(), "b.bin");
		start(0);
		awaitState(4);
		// Three requests in this order: the resume from 1000, a request from 0 after the server's
		// full 200 answer, then b.bin's own request from 0.
		assertEquals(Arrays.asList("bytes=1000-", "bytes=0-", "bytes=0-"), rangesAsked);
	}

	@Test
	public void startingAgainReplacesTheFinishedTask() throws Exception {
		start(0);
		awaitState(4);
		file.delete();
		start(0);
		awaitState(4);
		// Starting the same URL and file a second time leaves one task and one row, not two.
		assertEquals(1, DownloadManager.getInstance().getTasks().size());
		assertEquals(Collections.singletonList(4), rowStates());
	}

	@Test
	public void failingServerIsRetriedThenTaskFailsAndResumeFetchesAgain() throws Exception {
		failures.set(4);
		DownloadTask task = start(0);
		// Four failures cover every attempt: the task reports state 5 after four requests.
		awaitState(5);
		assertEquals(4, rangesAsked.size());
		// failures is now 0 or below, so the resumed request succeeds.
		task.resume();
		awaitState(4);
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void restartBringsUnfinishedTasksBackFailedAndRemoveDeletesRow() throws Exception {
		// The held first request keeps the task unfinished across the restart.
		hold = new CountDownLatch(1);
		start(0);
		DownloadManager manager = restart(context);
		DownloadTask restored = manager.getTasks().get(0);
		assertEquals(url, restored.getUrl());
		// A task that had not finished before the restart comes back in state 5.
		assertEquals(5, restored.getState());
		manager.removeTask(restored);
		// removeTask also deletes the task's row from pdownloads.
		assertEquals(Collections.emptyList(), rowStates());
		hold.countDown();
		// Opening the latch lets the held request finish, and the first task's listener then
		// reports 4.
		awaitState(4);
	}
}
