/*
 * Binds each MessageEntity row: the type as the name, cut to six characters, plus time and title,
 * with null replaced by empty text; the notice icon shows only when the status is "0".
 */
package com.calvetra.adapter.userapt;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;
import com.calvetra.entity.MessageEntity;

import java.util.List;

public class UserMessageAdapter extends MyBaseAdapter<MessageEntity> {

	public UserMessageAdapter(Context context, int resource, List<MessageEntity> list) {
		super(context, resource, list);

	}

	@Override
	public void setConvert(final BaseViewHolder viewHolder,
			MessageEntity item) {
		// A type longer than 6 characters is truncated; a 9-character type shows its first 6. A
		// null or empty type gives an empty name.
		viewHolder.setTextView(R.id.tv_message_name, item.getType() != null&&!"".equals(item.getType()) ? item.getType().length()>6?item.getType().substring(0,6):item.getType() : "");
			viewHolder.setTextView(R.id.tv_message_time, item.getTime()!=null?item.getTime():"");
		viewHolder.setTextView(R.id.tv_message_title, item.getTitle() !=null ?item.getTitle():"");
		ImageView message_notice = (ImageView)viewHolder.getView(R.id.message_notice);
		// getStatus must be non-null here; any value other than "0" hides the icon with GONE, so
		// it takes no space.
		if (item.getStatus().equals("0")){
			message_notice.setVisibility(View.VISIBLE);
		}else {
			message_notice.setVisibility(View.GONE);
		}
	}
}
