package com.valbevia.union.download;

import android.content.Context;

import com.valbevia.union.http.TaskScheduler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class DownloadManager {

	private LinkedList<DownloadTask> tasks;

	Context context;
	
	private static DownloadManager instance;

	private boolean paused;

	private boolean stopped;

	private TaskScheduler scheduler;

	private DownloadDao dao;

	private DownloadManager(Context context) {
		instance = this;
		this.context = context;
		scheduler = new TaskScheduler();
		tasks = new LinkedList<DownloadTask>();
		dao = new DownloadDao(context);
		List<DownloadInfo> records = dao.queryAll();
		Iterator<DownloadInfo> it = records.iterator();
		while (it.hasNext()) {
			DownloadInfo record = it.next();
			DownloadTask task = new DownloadTask(context, record);
			int state = task.getState();
			if (state != 4) {
				// tasks left unfinished by the previous run are marked failed
				switch (state) {
				case 1:
				case 2:
				case 3:
					task.setState(5);
					break;
				default:
					break;
				}
				tasks.add(task);
			}
		}
	}

	public static DownloadManager getInstance() {
	    return instance;
	}
	
	public static synchronized DownloadManager initialize(Context ctx) {
		if (instance == null) {
			instance = new DownloadManager(ctx.getApplicationContext());
		}
	    return instance;
	}
	
	private static DownloadInfo toRecord(DownloadTask task) {
		DownloadInfo record = new DownloadInfo();
		record.url = task.getUrl();
		record.filePath = task.getFile() == null ? "" : task.getFile()
				.toString();
		record.totalSize = task.getTotalSize();
		record.state = task.getState();
		record.downloadedSize = task.getDownloadedSize();
		record.fileName = task.getFileName();
		record.networkInfo = task.getNetworkInfo();
		record.downloadMode = task.getDownloadMode();
		record.eTag = task.getETag();
		return record;
	}

	public DownloadTask findTask(DownloadTask task) {
		synchronized (tasks) {
			for (int i = 0; i < tasks.size(); i++) {
				DownloadTask t = tasks.get(i);
				if (t.equals(task)) {
					return t;
				}
			}
			return null;
		}
	}

	void addTask(DownloadTask task) {
		synchronized (tasks) {
			tasks.add(task);
			dao.insert(toRecord(task));
			scheduler.schedule(task.getHttpTask());
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public void removeTask(DownloadTask task) {
		synchronized (tasks) {
			if (tasks.remove(task)) {
				dao.delete(toRecord(task));
				task.getHttpTask().close();
			}
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	public List<DownloadTask> getTasks() {
		return tasks;
	}

	void resumeTask(DownloadTask task) {
		synchronized (tasks) {
			if (tasks.contains(task)) {
				task.getHttpTask().reset();
				scheduler.schedule(task.getHttpTask());
			}
		}
	}

	public void updateTask(DownloadTask task) {
		synchronized (tasks) {
			if (tasks.contains(task)) {
				dao.update(toRecord(task));
			}
		}
	}
}
