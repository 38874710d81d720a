/*
 * Touch handler on the caller overlay that drags it vertically. A move writes ToolsService's
 * shared layoutParams.y and re-lays out floatView, and a release also saves that position. Every
 * touch event is consumed.
 */
package net.oblerex.tools.service;

import android.view.MotionEvent;
import android.view.View;

final class WindowDragListener implements View.OnTouchListener
{
	final ToolsService service;

	WindowDragListener(ToolsService toolsService)
	{
		this.service = toolsService;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// Converts the raw screen y into an offset from mid-screen, minus 25; e.g. on a 1920-pixel
		// screen, a touch at 1200 gives 1200 - 25 - 960 = 215.
		float topY = event.getRawY() - 25 - service.getScreenHeight() / 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			service.layoutParams.y = (int)topY;
			service.windowManager.updateViewLayout(service.floatView, service.layoutParams);
			break;
		case MotionEvent.ACTION_UP:
			service.layoutParams.y = (int)topY;
			// Saving on release means the next overlay opens where this drag ended.
			service.saveDisplayPosition(service.layoutParams.y);
			service.windowManager.updateViewLayout(service.floatView, service.layoutParams);
			break;
		}
		return true; // consume the touch
	}

} // WindowDragListener
