/*
 * Broadcast receiver that passes every intent it receives unchanged to the inherited MainReceiver
 * handling.
 */
package net.oblerex.tools.award;

import android.content.Context;
import android.content.Intent;

import com.valbevia.union.MainReceiver;

public class MReceiver extends MainReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
	}

}
