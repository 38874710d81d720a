/*
 * Robolectric tests drive ToolsService through real broadcasts and read the caller overlay back
 * from the shadow window manager. broadcast() starts the service, and callState() then changes
 * only the telephony shadow. The tests rely on the service reacting to that change without any
 * further start. Each check reads the callerInfo text of the first added window, or null when no
 * window is added.
 */
package net.oblerex.tools.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import net.oblerex.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CallerWindowTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private final TelephonyManager telephony = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);

	private final WindowManager windowManager = (WindowManager)app.getSystemService(Context.WINDOW_SERVICE);

	/**
	 * Kept across broadcasts in one test so that later starts reach the same instance; null makes
	 * the next broadcast build a fresh one.
	 */
	private ServiceController<ToolsService> service;

	// Android's broadcast, which PhoneStateReceiver turns into a start of ToolsService
	private void broadcast(String action, String extra, String number)
	{
		app.sendBroadcast(new Intent(action).putExtra(extra, number));
		// Idling the main looper runs the receiver, so that it has queued its service start before
		// the start is read back.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		if (service == null)
			service = Robolectric.buildService(ToolsService.class, start).create();
		// Every broadcast, including the first, delivers its intent through startCommand; create()
		// alone does not.
		service.withIntent(start).startCommand(0, 1);
	}

	private void incoming(String number)
	{
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_INCOMING_NUMBER, number);
	}

	private void callState(int state)
	{
		// No broadcast is sent here, so the window's appearance or removal depends on the service
		// watching the call state itself.
		shadowOf(telephony).setCallState(state, null);
	}

	private List<View> windows()
	{
		return ((ShadowWindowManagerImpl)shadowOf(windowManager)).getViews();
	}

	private String shown()
	{
		List<View> views = windows();
		return views.isEmpty() ? null : ((TextView)views.get(0).findViewById(R.id.callerInfo)).getText().toString();
	}

	@Test
	public void incomingCallShowsWindowWhileRinging()
	{
		incoming("13812345678");
		// Place, carrier and network are joined by two spaces each.
		assertEquals("江苏省连云港市  移动  2G GSM", shown());
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(shown());
	}

	@Test
	public void outgoingCallShowsWindowOffHook()
	{
		broadcast(Intent.ACTION_NEW_OUTGOING_CALL, Intent.EXTRA_PHONE_NUMBER, "+8618912345678");
		// An outgoing call adds no window until the call goes off hook.
		assertNull(shown());
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals("江苏省常州市  电信  3G CDMA2000", shown());
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(shown());
	}

	@Test
	public void landlineTakesTwoDigitAreaCodeElseThree()
	{
		incoming("01062345678");
		assertEquals("北京市", shown());
		callState(TelephonyManager.CALL_STATE_IDLE);
		// 0755 is not taken as a two-digit code, so the three-digit code is used; "010" above gave
		// a two-digit one.
		incoming("075512345678");
		assertEquals("广东省深圳市", shown());
	}

	@Test
	public void unknownPlaceShowsNoWindow()
	{
		incoming("17012345678");
		// A number with no known place adds no window at all, rather than one with empty text.
		assertNull(shown());
	}

	@Test
	public void releasedWindowPositionIsKeptForNextCall()
	{
		incoming("13812345678");
		View window = windows().get(0);
		int height = windowManager.getDefaultDisplay().getHeight();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 200, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 300, 0));
		// The move from 200 to 300 sets y from the absolute 300, less 25 and half the display
		// height, not from the 100 dragged.
		assertEquals(300 - 25 - height / 2, ((WindowManager.LayoutParams)window.getLayoutParams()).y);
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 400, 0));
		// Releasing at 400 likewise gives y = 375 minus half the display height.
		int released = 400 - 25 - height / 2;
		assertEquals(released, ((WindowManager.LayoutParams)window.getLayoutParams()).y);
		callState(TelephonyManager.CALL_STATE_IDLE);

		// Destroying and rebuilding the service shows that the released position outlives the
		// service instance.
		service.destroy();
		service = null;
		incoming("13812345678");
		assertEquals(released, ((WindowManager.LayoutParams)windows().get(0).getLayoutParams()).y);
	}

	// the carrier table's branches, for numbers with and without "+86"
	@Test
	public void carrierAndNetworkFollowThePrefix()
	{
		String[][] cases = {
			{ "13012345678", "重庆市  联通  2G GSM" },
			{ "+8615612345678", "河北省张家口市  联通  3G WCDMA" },
			{ "13312345678", "贵州省遵义市  电信  2G CDMA" },
			{ "18712345678", "安徽省六安市  移动  3G TD-SCDMA" },
			{ "17712345678", "江苏省常州市    2G GSM" },
			{ "+861062345678", "北京市" },
		};
		for (String[] c : cases) {
			incoming(c[0]);
			// Passing the number as the message identifies which case failed.
			assertEquals(c[0], c[1], shown());
			// Going idle removes the window, so the next case reads its own window.
			callState(TelephonyManager.CALL_STATE_IDLE);
		}
	}
}
