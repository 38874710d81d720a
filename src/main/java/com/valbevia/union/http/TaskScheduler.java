/*
 * Wraps a single-thread executor, so a request queued behind a slow one waits for it to finish.
 */
package com.valbevia.union.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the requests one after another on a thread of its own, in the order they come.
 */
public final class TaskScheduler {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public void schedule(HttpResponse task) {
		executor.execute(task);
	}
}
