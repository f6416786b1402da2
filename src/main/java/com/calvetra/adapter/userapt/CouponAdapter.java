/*
 * Fills one coupon row from a CouponEntity: validity range, amount with a yuan sign, minimum
 * spend, used state and name. The used flag, compared with the string "0", picks both the status
 * text and the background drawable of the amount view.
 */
package com.calvetra.adapter.userapt;

import android.content.Context;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;
import com.calvetra.entity.CouponEntity;

import java.util.List;

public class CouponAdapter extends MyBaseAdapter<CouponEntity>{

    public CouponAdapter(Context context, int resource, List<CouponEntity> mList) {
        super(context, resource, mList);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, CouponEntity couponEntity) {
        // Start and end dates are joined with "到 "; string concatenation prints a null date as
        // "null".
        viewHolder.setTextView(R.id.coupon_time,couponEntity.getUse_start_date()+"到 "+couponEntity.getUse_end_date());
        viewHolder.setTextNumber(R.id.coupon_count,"￥"+couponEntity.getType_money());
        viewHolder.setTextView(R.id.coupon_num,"满"+couponEntity.getMin_goods_amount()+"使用");
        // getUsed() must not be null, since equals is called on it; "0" counts as unused and any
        // other value as used.
        viewHolder.setTextView(R.id.used,couponEntity.getUsed().equals("0")?"未使用":"已使用");
        viewHolder.setTextView(R.id.tv_deadline,"截止日期:");
        if(couponEntity.getUsed().equals("0")){
        viewHolder.getView(R.id.coupon_count).setBackgroundResource(R.drawable.coupon_background);
        }else{
            viewHolder.getView(R.id.coupon_count).setBackgroundResource(R.drawable.coupon_background_unused);
        }
        // A null type name is shown as empty text.
        viewHolder.setTextView(R.id.coupon_name,couponEntity.getType_name()!=null?couponEntity.getType_name():"");
    }
}
