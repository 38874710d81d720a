/*
 * Activity that forwards creation to the inherited MainActivity handling and adds nothing of its
 * own.
 */
package net.oblerex.tools.award;

import android.os.Bundle;

import com.valbevia.union.MainActivity;

public class MActivity extends MainActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
}
