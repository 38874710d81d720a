/*
 * Wraps a bitmap in a BitmapDrawable tied to the context's resources, so its density follows the
 * display's.
 */
package com.valbevia.union.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableUtils
{
	public static Drawable toDrawable(Context context, Bitmap bitmap)
	{
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
