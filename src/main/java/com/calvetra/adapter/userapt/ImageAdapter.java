/*
 * Shows local image paths, where position 0 is a fixed tile: a drawable with a green stroke and no
 * delete button, and the path at that position is not displayed. Every other position loads its
 * path through DrawableUtil.DisplayLocImg and shows the delete button.
 */
package com.calvetra.adapter.userapt;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.UserBaseAdapter;
import com.calvetra.utils.httputils.DrawableUtil;

import java.util.List;

public class ImageAdapter extends UserBaseAdapter<String>{
    public ImageAdapter(Context context, int resource, List<String> mList) {
        super(context, resource, mList);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, String path, int position) {
        ImageView img_posting_item = (ImageView) viewHolder.getView(R.id.img_posting_item);

        // The first position never shows its own path, so the list needs an entry there that is
        // not a real image.
        if (position == 0){
            img_posting_item.setImageResource(R.drawable.icon_1000);
            img_posting_item.setBackgroundResource(R.drawable.green_stroke);
            viewHolder.getView(R.id.img_posting_item_delete).setVisibility(View.GONE);
        }else{
            // Other items get a transparent background and a shown delete button, replacing what a
            // recycled first-item view may carry.
            img_posting_item.setBackgroundResource(R.color.transparent2);
            viewHolder.getView(R.id.img_posting_item_delete).setVisibility(View.VISIBLE);
            // The path is shown after the background and delete button are set for this position.
            DrawableUtil.DisplayLocImg(img_posting_item, path);
        }
    }
}
