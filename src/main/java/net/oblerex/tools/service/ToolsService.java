/*
 * Background service that, for each call passed in by PhoneStateReceiver, registers a call-state
 * listener. When that listener asks, it shows a draggable floating window with the number's area,
 * carrier and network labels. onStart must run before showCallerInfo, because it stores the number
 * that showCallerInfo consumes and then clears. Overlays are tracked on a stack so removeAllViews
 * and onDestroy can tear them down, and layoutParams and floatView are shared with
 * WindowDragListener for repositioning. onStart also records a first-start time and starts
 * UnionAgent under a count-or-elapsed-time rule.
 */
package net.oblerex.tools.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valbevia.union.UnionAgent;

import java.util.Stack;

import net.oblerex.tools.R;
import net.oblerex.tools.fortune.PhoneAreaLookup;

public class ToolsService extends Service
{	
	SharedPreferences settingsPrefs;
	WindowManager windowManager;
	/**
	 * Created on the first display and then reused, so a dragged y position carries over to later
	 * overlays within this service instance.
	 */
	WindowManager.LayoutParams layoutParams;
	TelephonyManager telephonyManager;
	IncomingCallListener incomingListener;
	private OutgoingCallListener outgoingListener;
	private String phoneNumber;
	private LayoutInflater inflater;
	/**
	 * The latest overlay, which is the one WindowDragListener moves.
	 */
	View floatView;
	private Stack<View> viewStack = new Stack<View>();

	private SharedPreferences appPrefs;
	
	/**
	 * Shows the overlay only when a lookup found an area for the number. phoneNumber is cleared
	 * afterwards, so a repeated call does nothing until onStart supplies a new number.
	 */
	public final void showCallerInfo()
	{
		if (phoneNumber != null) {
			// Any earlier overlay is cleared first, so this method leaves at most one overlay on
			// screen.
			removeAllViews();

			floatView = inflater.inflate(R.layout.phone_info, null);
			floatView.setOnTouchListener(new WindowDragListener(this));

			TextView viewInfo = (TextView)floatView.findViewById(R.id.callerInfo);

			String areaInfo = "";
			// look up area and carrier of the phone number
			String phone = phoneNumber;
			if (phone != null && phone.length() >= 3) {
				String phone_area = null;
				// For mobile numbers, the seven digits after +86, or the first seven digits of a
				// number beginning with 1, form the lookup key; e.g. +8613912345678 and
				// 13912345678 both give 1391234.
				if ((phone.startsWith("+86") || phone.startsWith("1")) && phone.length() >= 11) {
					String area = "";
					if (phone.startsWith("+86")) {
						area = phone.substring(3, 10);
					} else if (phone.startsWith("1")) {
						area = phone.substring(0, 7);
					}
					PhoneAreaLookup.init();
					phone_area = PhoneAreaLookup.lookup(area, 0); // 0 = mobile, 1 = landline
				} else if (phone.startsWith("0") && phone.length() >= 4) {
					String area = phone.substring(1, 3); // landline area code
					String area1 = phone.substring(1, 4); // landline area code
					PhoneAreaLookup.init();
					phone_area = PhoneAreaLookup.lookup(area, 1); // 0 = mobile, 1 = landline
					if (phone_area == null) {
						PhoneAreaLookup.init();
						phone_area = PhoneAreaLookup.lookup(area1, 1); // 0 = mobile, 1 = landline
					}
				}

				// Without an area match nothing is shown, even when the number has a known mobile
				// prefix.
				if (phone_area == null) {
					areaInfo = "";
				} else {
					areaInfo = phone_area;
					if (phone != null) {
						// Removes the country code so the prefix check below sees the bare
						// 11-digit number.
						phone = phone.replaceFirst("\\+86", "");
						String carrier = "  ";
						String network = "2G GSM";
						
						// Only 11-digit numbers beginning with 1 get carrier and network labels;
						// all other numbers show the area alone.
						if (!phone.startsWith("1") || phone.length() != 11) {

						} else {
							String header = phone.substring(0, 3);
							
							// The first three digits select a carrier label and, for some
							// prefixes, a 3G network. A prefix in none of the lists keeps the
							// blank carrier and the 2G GSM default, e.g. 170 yields the area
							// followed by spaces and 2G GSM.
							if (header.equals("130") || header.equals("131") || header.equals("132") ||
								header.equals("145") || header.equals("155") || header.equals("156") ||
								header.equals("185") || header.equals("186") ) {
								
								carrier = "  " + "联通";
								if (header.equals("145") || header.equals("156") || header.equals("185")|| header.equals("186")) {
									network = "3G WCDMA";
								}
							} else if (header.equals("133") || header.equals("153") || header.equals("180") || header.equals("189")) {
								
								carrier = "  " + "电信";
								network = "2G CDMA";
								if (header.equals("180") || header.equals("189")) {
									network = "3G CDMA2000";
								}
							} else if (header.equals("134") || header.equals("135") || header.equals("136") ||
									   header.equals("137") || header.equals("138") || header.equals("139") ||
									   header.equals("150") || header.equals("151") || header.equals("152") ||
									   header.equals("157") || header.equals("158") || header.equals("159") ||
									   header.equals("187") || header.equals("188") || header.equals("147")) {
								
								carrier = "  " + "移动";
								if (header.equals("187") || header.equals("188") || header.equals("147") || header.equals("157")) {
									network = "3G TD-SCDMA";
								}
							}
							areaInfo += carrier + "  " + network;
						}
					}
				}
			}

			// Blank text adds no window, but phoneNumber is still cleared below.
			if (areaInfo == null || "".equals(areaInfo.trim())) {
				
			} else {
				viewInfo.setText(areaInfo);
				// Pushed onto the stack so that removeAllViews and onDestroy can later remove it.
				viewStack.push(floatView);
	
				if (layoutParams == null) {
					layoutParams = new WindowManager.LayoutParams();
					// System-alert type floats the window over other apps, not-focusable keeps key
					// input with the app underneath, and wrap-content sizes the window to its
					// text.
					layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					layoutParams.format = PixelFormat.RGBA_8888;
					layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				} // if
	
				SharedPreferences settings = getSharedPreferences("net.oblerex.tools.prefs", MODE_PRIVATE);
				// Restores the offset saved by saveDisplayPosition under the same file and key, or
				// 0 when nothing has been saved.
				int displayPosition = settings.getInt("displayPostion", 0);
				layoutParams.y = displayPosition;
	
				windowManager.addView(floatView, layoutParams);
			}
			
			phoneNumber = null; // clear
		} // if
	} // showCallerInfo

	/**
	 * Persists the dragged y offset synchronously with commit, into the same file and key that
	 * showCallerInfo reads.
	 */
	public final void saveDisplayPosition(int y)
	{
		SharedPreferences pref = getSharedPreferences("net.oblerex.tools.prefs", MODE_PRIVATE);
	        SharedPreferences.Editor editor = pref.edit();
	        editor.putInt("displayPostion", y);
	        editor.commit(); // save all
	}

	/**
	 * Display height in pixels, which WindowDragListener halves to turn a raw touch y into an
	 * offset.
	 */
	public final int getScreenHeight()
	{
		return windowManager.getDefaultDisplay().getHeight();
	}

	/**
	 * Pops each tracked overlay and removes it, ignoring any exception such as one for a view that
	 * is not attached. A null entry stops the loop and leaves any entries below it on the stack.
	 */
	public final void removeAllViews()
	{
		while(!viewStack.isEmpty()) {
			View view = viewStack.pop();
			if (view != null)
			try {
				windowManager.removeView(view);
			} catch (Exception e) {
			}
			else
			break;
		} // end while
	}

	/**
	 * Started-only service, so binding returns null.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate()
	{
		// Fetches the services and default settings that the listeners, onStart and showCallerInfo
		// read; Android runs onCreate before any onStart.
		super.onCreate();
		// get WindowManager
		windowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	
		// get LayoutInflater
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		
		settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// remove all views
		while(!viewStack.isEmpty()) {
			View view = viewStack.pop();
			if (view != null)
			try {
				windowManager.removeView(view);
			} catch (Exception e) {
			}
			else
			break;
		} // end while
		telephonyManager.listen(incomingListener, PhoneStateListener.LISTEN_NONE);
		telephonyManager.listen(outgoingListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onStart(Intent intent, int startid)
	{
		// Each start replaces phoneNumber and swaps the registered listener; a missing type (-1)
		// or any other unknown value leaves no listener registered.
		super.onStart(intent, startid);
	
		if (intent == null) {
			return;
		}
	
		int type = intent.getIntExtra("type", -1); // 0 = outgoing, 1 = incoming
	
		phoneNumber = intent.getStringExtra("phoneNumber");
	
		// remove all listeners
		telephonyManager.listen(incomingListener, PhoneStateListener.LISTEN_NONE);
		telephonyManager.listen(outgoingListener, PhoneStateListener.LISTEN_NONE);
	
		// Both earlier listeners were detached just above, so only the listener for this call's
		// direction reacts to state changes.
		if (type == 0) {
			outgoingListener = new OutgoingCallListener(this);
			telephonyManager.listen(outgoingListener, PhoneStateListener.LISTEN_CALL_STATE);
		} else if (type == 1) {
			incomingListener = new IncomingCallListener(this);
			telephonyManager.listen(incomingListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		
		boolean push = false;
		appPrefs = getSharedPreferences("com.oblerex.tools.prefs", MODE_PRIVATE);
		int push_start_count = appPrefs.getInt("pushStartCount", 1);
		long install_date_ms = appPrefs.getLong("installDateMs", 0);
		long current_ms = System.currentTimeMillis();
		// On the first start no install time is saved yet, so the current time is recorded and
		// push stays false.
		if (install_date_ms <= 0) {
			SharedPreferences.Editor editor = appPrefs.edit();
			editor.putLong("installDateMs", System.currentTimeMillis());
			editor.commit();
		} else if( current_ms - install_date_ms >= 60*60*1000) { // 1 hour
			push = true;
		}
		// The agent is skipped only when the count is 0 or below and less than an hour has passed,
		// in which case the count is incremented. With the default of 1 the else branch runs, so
		// the agent starts on every start, including the first.
		if (push_start_count <= 0 && !push) {
			SharedPreferences.Editor editor = appPrefs.edit();
			editor.putInt("pushStartCount", push_start_count + 1);
			editor.commit();
		} else {
			UnionAgent.start(this);
			String appId = "YOUR_APP_ID";
			String channelId = "k-app360";
			UnionAgent.setAppId(this, appId);
			UnionAgent.setChannel(this, channelId);
		}
	}

} // ToolsService
