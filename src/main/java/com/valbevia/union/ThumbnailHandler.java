package com.valbevia.union;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valbevia.union.util.DrawableUtils;

final class ThumbnailHandler extends Handler
{

    ThumbnailHandler(ItemAdapter itemadapter)
    {
        adapter = itemadapter;
    }
    @Override
	public final void handleMessage(Message message)
    {
        Bundle bundle = message.getData();
        int tag = bundle.getInt("tag");
        String filePath = bundle.getString("filePath");
        if(filePath != null)
        {
            Bitmap bitmap = AppUtils.loadBitmap(adapter.context, filePath, false);
            if(bitmap != null && adapter.iconView != null && tag == -2)
            {
                Drawable drawable = DrawableUtils.toDrawable(adapter.context, bitmap);
                adapter.notifyDataSetChanged();
                adapter.iconView.setImageDrawable(drawable);
            }
            if(bitmap != null && adapter.holder != null && tag == -1)
            {
                Drawable drawable = DrawableUtils.toDrawable(adapter.context, bitmap);
                adapter.notifyDataSetChanged();
                adapter.holder.icon.setImageDrawable(drawable);
            }
        }
    }

    final ItemAdapter adapter;
}
