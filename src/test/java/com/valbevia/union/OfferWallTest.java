/*
 * Drives the offer wall end to end under Robolectric against a local HttpServer. The server
 * answers any .apk path with fixed bytes and every other path with an 8x8 PNG. setUp restarts the
 * DownloadManager and resets UnionAgent's recorded fields to two offers, 7 and 8, so each test
 * starts clean. Tests open the activity through MActivity, click rows and poll the main looper
 * while downloads finish on background threads. They cover the list and its icons, the panel and
 * its event, the apk download and install prompt, the install broadcast path, and ToolsService's
 * start rule.
 */
package com.valbevia.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valbevia.union.download.DownloadManagerTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import net.oblerex.tools.award.MActivity;
import net.oblerex.tools.award.MReceiver;
import net.oblerex.tools.award.MService;
import net.oblerex.tools.service.ToolsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private final byte[] apk = "an apk".getBytes();

	private HttpServer server;

	private MainActivity activity;

	private ListView list;

	@Before
	public void setUp() throws Exception
	{
		ByteArrayOutputStream icon = new ByteArrayOutputStream();
		// A real PNG, so that BitmapFactory can decode the icon and the ImageView ends up with a
		// drawable.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
		// Port 0 lets the system choose a free port, which offer() reads back to build its URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The request path picks the body: a path ending in .apk gets the apk bytes, and
			// anything else gets the icon.
			byte[] body = exchange.getRequestURI().getPath().endsWith(".apk") ? apk : icon.toByteArray();
			// Sending the exact length lets HttpRequest's length check pass.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// A new DownloadManager instance, so that no task from an earlier test stays in it.
		DownloadManagerTest.restart(app);
		// The tests read UnionAgent's static fields back, so clearing them keeps one test's
		// events, requests and offers out of the next.
		UnionAgent.started = false;
		UnionAgent.events.clear();
		UnionAgent.requests.clear();
		UnionAgent.offers.clear();
		UnionAgent.offers.add(offer(7, "Seven", "com.example.seven"));
		UnionAgent.offers.add(offer(8, "Eight", "com.example.eight"));
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	private DownloadItem offer(int id, String title, String packageName)
	{
		// Both URLs share the server's port and the offer id and differ only in ending, .apk or
		// .png, which the server's handler tells apart.
		String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + id;
		DownloadItem item = new DownloadItem();
		item.id = id;
		item.title = title;
		item.packageName = packageName;
		item.state = 2;
		item.apkUrl = host + ".apk";
		item.iconUrl = host + ".png";
		return item;
	}

	// runs the main looper until the condition holds, the downloads going on in the background
	private void await(Callable<Boolean> condition) throws Exception
	{
		// Polls in 20 ms steps of looper time for up to 20 seconds of wall time. Background
		// threads advance in real time meanwhile, and idling the main looper runs the messages
		// they post.
		for (long end = System.currentTimeMillis() + 20000; !condition.call(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private LinearLayout row(int position)
	{
		return (LinearLayout)list.getChildAt(position);
	}

	private void open()
	{
		activity = Robolectric.buildActivity(MActivity.class).setup().get();
		// Child 0 of the content view is the activity's vertical layout, and its child 0 is the
		// list.
		list = (ListView)((LinearLayout)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	private ActiveDownload.Panel click(int position)
	{
		// performItemClick calls the list's OnItemClickListener with the row, the position and the
		// offer id as the row id.
		list.performItemClick(row(position), position, list.getItemIdAtPosition(position));
		return activity.activeDownload.panel;
	}

	private Intent awaitInstall() throws Exception
	{
		// The installer intent is started through the activity, so the test waits until one is
		// recorded and then takes it off the queue.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void wallListsOffersWithTheirIcons() throws Exception
	{
		open();
		// Child 1 of a row is its title and child 0 its icon, in the order ItemAdapter.getView
		// adds them.
		assertEquals("Seven", ((TextView)row(0).getChildAt(1)).getText().toString());
		assertEquals("Eight", ((TextView)row(1).getChildAt(1)).getText().toString());
		// Icons appear only after their downloads finish, hence the wait.
		await(() -> ((ImageView)row(0).getChildAt(0)).getDrawable() != null
				&& ((ImageView)row(1).getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void clickOpensPanelAndReportsEvent() throws Exception
	{
		open();
		ActiveDownload.Panel panel = click(1);
		assertEquals("Eight", panel.title.getText().toString());
		// Sharing the list's parent shows that attachPanel placed the panel in the activity's
		// layout.
		assertEquals(list.getParent(), panel.getParent());
		// The click must record exactly this string as the first event.
		assertEquals("8,0", UnionAgent.events.get(0));
		// The panel's icon comes in through tag -2 once the icon file for offer 8 has been
		// fetched.
		await(() -> panel.icon.getDrawable() != null);
	}

	@Test
	public void downloadButtonFetchesApkAndAsksToInstallIt() throws Exception
	{
		open();
		// Child 2 of the panel is the Download button.
		click(0).getChildAt(2).performClick();
		Intent install = awaitInstall();
		File file = new File(AppUtils.folder(7), "com.example.seven.apk");
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("an apk", new String(Files.readAllBytes(file.toPath())));
		// Status 4 was saved before the installer was started.
		assertEquals(4, AppUtils.findRecord(app, "com.example.seven").status);
	}

	@Test
	public void installedPackageIsTrackedAndOpened() throws Exception
	{
		open();
		click(0).getChildAt(2).performClick();
		awaitInstall();
		ComponentName launcher = new ComponentName("com.example.seven", "com.example.seven.Main");
		// Registering a launcher activity for the package gives getLaunchIntent something to
		// return, and the notification's intent is later checked against it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

		// Robolectric gives manifest receivers their actions but not their data scheme, so the
		// broadcast goes straight to the receiver that the manifest names for it
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.seven"));
		((MReceiver)shadowOf(app).getReceiversForIntent(added).get(0)).onReceive(app, added);
		// Status 3 marks the record installed. It is set on the timer thread, so the test polls
		// for it.
		await(() -> AppUtils.findRecord(app, "com.example.seven").status == 3);
		// Robolectric records startService calls without running them, so each queued start is run
		// here by hand, and each must target MService.
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
			assertEquals(MService.class.getName(), start.getComponent().getClassName());
			Robolectric.buildService(MService.class, start).create().startCommand(0, 1);
		}
		// Running those starts must have passed request mode 10 to the ad network.
		assertTrue(UnionAgent.requests.contains(10));
		// The downloaded apk must be gone once the install is handled.
		assertNull(AppUtils.getApkFile("com.example.seven.apk", 7));
		NotificationManager notifications = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification for offer 7 uses the offer id as its notification id, and tapping it
		// opens the launcher registered above.
		Notification notification = shadowOf(notifications).getNotification(7);
		assertEquals(launcher, shadowOf(notification.contentIntent).getSavedIntent().getComponent());
		// NotificationStore must have recorded 3 under the offer id's key.
		assertEquals(3, app.getSharedPreferences("union_notifications", 0).getInt("7", 0));
	}

	@Test
	public void toolsServiceStartsAgentUnlessCountIsDueWithinTheHour()
	{
		// The first start, on fresh preferences, must start the agent with exactly this app id and
		// channel.
		Robolectric.buildService(ToolsService.class, new Intent()).create().startCommand(0, 1);
		assertTrue(UnionAgent.started);
		assertEquals("YOUR_APP_ID", UnionAgent.appId);
		assertEquals("k-app360", UnionAgent.channel);

		UnionAgent.started = false;
		// An install one minute ago with a count of 0 puts the due time within the hour. The
		// second start must then skip the agent but still raise pushStartCount to 1.
		app.getSharedPreferences("com.oblerex.tools.prefs", 0).edit()
			.putInt("pushStartCount", 0)
			.putLong("installDateMs", System.currentTimeMillis() - 60000)
			.commit();
		Robolectric.buildService(ToolsService.class, new Intent()).create().startCommand(0, 1);
		assertFalse(UnionAgent.started);
		assertEquals(1, app.getSharedPreferences("com.oblerex.tools.prefs", 0).getInt("pushStartCount", 0));
	}
}
