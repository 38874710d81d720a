package com.valbevia.union;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valbevia.union.util.DrawableUtils;

final class ThumbnailHandler extends Handler
{

    ThumbnailHandler(ItemAdapter itemadapter)
    {
        super();
        adapter = itemadapter;
    }
    @SuppressWarnings( {"unused"})
    @Override
	public final void handleMessage(Message message)
    {
        Bundle bundle = message.getData();
        int i = bundle.getInt("tag");
        String s = bundle.getString("filePath");
        if(s != null)
        {
            Bitmap bitmap = AppUtils.loadBitmap(adapter.context, s, false);
            if(bitmap != null && adapter.iconView != null && i == -2)
            {
                android.graphics.drawable.Drawable drawable = DrawableUtils.toDrawable(adapter.context, bitmap);
                adapter.notifyDataSetChanged();
                adapter.iconView.setImageDrawable(drawable);
            }
            if(bitmap != null && adapter.holder != null && i == -1)
            {
                android.graphics.drawable.Drawable drawable1 = DrawableUtils.toDrawable(adapter.context, bitmap);
                adapter.notifyDataSetChanged();
                adapter.holder.icon.setImageDrawable(drawable1);
            }
        }
    }

    final ItemAdapter adapter;
}
