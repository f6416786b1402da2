/*
 * Shows each search-history string in a row's history_text view; MyBaseAdapter handles the list
 * and row layout, and setConvert fills only that one view.
 */
package com.calvetra.adapter.indexapt;

import android.content.Context;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;

import java.util.List;

public class SearchHistoryAdapter extends MyBaseAdapter<String>{
    public SearchHistoryAdapter(Context context, int resource, List<String> mList) {
        super(context, resource, mList);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, String history) {
        viewHolder.setTextView(R.id.history_text,history);
    }
}
