/*
 * Binds each saved address to a row showing the joined address, the consignee name cut to six
 * characters, the phone number and the default-address marks, and wires up the row's edit, delete
 * and selection controls. Edit posts what 1 to the handler at once, and delete posts what 3 after
 * a confirmation dialog. Tapping the check area, the set-default area or the radio button toggles
 * the entry's check flag and stores its position in selectID. When a listener is registered, the
 * tap also posts what 5 and passes the position to the listener. On the next bind, selectID
 * decides whether the radio button follows the check flag or default_address.
 */
package com.calvetra.adapter.userapt;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.UserBaseAdapter;
import com.calvetra.entity.UserAddressEntity;
import com.calvetra.widget.UserDialog;

import java.util.List;

public class UserAddressAdapter extends UserBaseAdapter<UserAddressEntity> {

	/**
	 * Receives what 1 (edit), 3 (confirmed delete) and 5 (selection toggled), each with the
	 * address entity as obj.
	 */
	private Handler mHanlder;
	// 监听接口
	private OnMyCheckChangedListener mCheckChange;
	//选中项id
	private int selectID = -1;
	/**
	 * The starting value of -1 matches no position, so until a row is tapped or this is called,
	 * every row shows its default-address state.
	 */
	public void setSelectID(int selectID){
		this.selectID = selectID;
	}
	
	public UserAddressAdapter(Context context, int layoutId,
			List<UserAddressEntity> mlist, Handler mHandler) {
		super(context, layoutId, mlist);
		this.mHanlder = mHandler;
	}

	@Override
	public void setConvert(BaseViewHolder viewHolder,
			final UserAddressEntity userAddressEntity, final int pos) {

		  String province_name = "";
		  String address_name = "";
		  String city_name = "";
		  String district_name = "";

      // Each part is used only when it is non-null and non-empty, and the parts are joined with no
      // separator. For example, province A, city B, an empty district and address C show as "ABC"
      // after the prefix.
      if (userAddressEntity.getProvince_name() != null && !"".equals(userAddressEntity.getProvince_name())) {
        province_name = userAddressEntity.getProvince_name();
      }
      if (userAddressEntity.getCity_name() != null && !"".equals(userAddressEntity.getCity_name())) {
        city_name = userAddressEntity.getCity_name();
      }
      if (userAddressEntity.getDistrict_name() != null && !"".equals(userAddressEntity.getDistrict_name())) {
        district_name = userAddressEntity.getDistrict_name();
      }
      if (userAddressEntity.getAddress() != null && !"".equals(userAddressEntity.getAddress())) {
        address_name = userAddressEntity.getAddress();
      }

		viewHolder.setTextView(R.id.tv_address, "详细地址: " + province_name
          +city_name
          +district_name
          +address_name);
		// A consignee name longer than six characters shows its first six characters plus "..", so
		// an eight-character name loses two. A null name shows as empty text.
		viewHolder.setTextView(R.id.uname, userAddressEntity.getConsignee() != null ? userAddressEntity.getConsignee().length()>6?userAddressEntity.getConsignee().substring(0, 6)+"..":userAddressEntity.getConsignee() :"");
		// A null phone number shows placeholder text instead.
		viewHolder.setText(R.id.uphone, userAddressEntity.getTel() != null ? userAddressEntity.getTel() : "暂无号码");


		viewHolder.getView(R.id.edit_btn).setOnClickListener(new ButtonClickListener(userAddressEntity));
		viewHolder.getView(R.id.delete_btn).setOnClickListener(new ButtonClickListener(userAddressEntity));
		viewHolder.setTextView(R.id.tv_edit,"编辑");
		viewHolder.setTextView(R.id.tv_delete,"删除");
		viewHolder.setTextView(R.id.txt_set_defalut,"设为默认");

		TextView tv_defalut = (TextView) viewHolder.getView(R.id.tv_defalut);

		RadioButton checkBox = (RadioButton) viewHolder
				.getView(R.id.check_address);

		TextView txt_set_defalut = (TextView) viewHolder
				.getView(R.id.txt_set_defalut);
		LinearLayout lin_check = (LinearLayout) viewHolder
				.getView(R.id.lin_check);
		RelativeLayout rel_setdefault = (RelativeLayout) viewHolder
				.getView(R.id.rel_setdefault);

		// default_address must be non-null. The value "1" shows the default label, checks the
		// radio button and hides the set-default text.
		if (userAddressEntity.getDefault_address().equals("1")) {
			tv_defalut.setVisibility(View.VISIBLE);
			checkBox.setChecked(true);
			txt_set_defalut.setVisibility(View.GONE);
		} else {
			checkBox.setChecked(false);
			tv_defalut.setVisibility(View.GONE);
			txt_set_defalut.setVisibility(View.VISIBLE);
		}
		// For the row at selectID the radio button follows the entry's check flag instead, while
		// the labels keep the default-based values just set. Every other row repeats the
		// default-based setup.
		if (selectID == pos) {
			if (userAddressEntity.isCheck()) {
				checkBox.setChecked(true);
				
			} else {
				checkBox.setChecked(false);
			}
			
		}else{
			if (userAddressEntity.getDefault_address().equals("1")) {
				tv_defalut.setVisibility(View.VISIBLE);
				checkBox.setChecked(true);
				txt_set_defalut.setVisibility(View.GONE);
			} else {
				checkBox.setChecked(false);
				tv_defalut.setVisibility(View.GONE);
				txt_set_defalut.setVisibility(View.VISIBLE);
			}
		}
		
		// Each tap flips isCheck, so a second tap on the same row unchecks it. Without a
		// registered listener, only the flag and selectID change, no message is sent and the list
		// is not rebound.
		lin_check.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectID = pos;
				if (!userAddressEntity.isCheck()) {
					userAddressEntity.setIsCheck(true);
				} else {
					userAddressEntity.setIsCheck(false);
				}
				if (mCheckChange != null) {
					mHanlder.sendMessage(mHanlder.obtainMessage(5,userAddressEntity));
					mCheckChange.setSelectID(selectID);
				}
			}
		});
		// The set-default area runs the same toggle as the check area.
		rel_setdefault.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectID = pos;
				if (!userAddressEntity.isCheck()) {
					userAddressEntity.setIsCheck(true);
				} else {
					userAddressEntity.setIsCheck(false);
				}
				if (mCheckChange != null) {
					mHanlder.sendMessage(mHanlder.obtainMessage(5,userAddressEntity));
					mCheckChange.setSelectID(selectID);
				}
			}
		});
		// The radio button's own click also runs the same toggle, and it replaces the radio
		// button's default checking behavior with that toggle.
		checkBox.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectID = pos;
				if (!userAddressEntity.isCheck()) {
					userAddressEntity.setIsCheck(true);
				} else {
					userAddressEntity.setIsCheck(false);
				}
				if (mCheckChange != null) {
					mHanlder.sendMessage(mHanlder.obtainMessage(5,userAddressEntity));
					mCheckChange.setSelectID(selectID);
				}
			}
		});
	}

	
	  /**
	   * 回调接口
	   * 
	   */
		public interface OnMyCheckChangedListener {
	  /**
	   * Receives the position of the row that was last tapped.
	   */
	  public  void setSelectID(int pos);
  }
	  
	  /**
	   * 设置选中项变化的监听
	   * @param l
	   */
	  public void setOncheckChanged(OnMyCheckChangedListener l) 
	  { 
	           // Registering a listener also turns on the what 5 message, since the click handlers
	           // send it only when this field is non-null.
	           mCheckChange = l; 
	  } 

	/**
	 * Edit posts what 1 right away. Delete asks first and posts what 3 only from the positive
	 * button.
	 */
	private final class ButtonClickListener implements View.OnClickListener {
		private UserAddressEntity userAddressEntity;

		public ButtonClickListener(UserAddressEntity userAddressEntity) {
			this.userAddressEntity = userAddressEntity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.edit_btn) {

				mHanlder.sendMessage(mHanlder.obtainMessage(1, userAddressEntity));
			} else if (v.getId() == R.id.delete_btn) {
				UserDialog.Builder builder = new UserDialog.Builder(getContext());
				builder.setTitle("确认删除该地址吗？");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								mHanlder.sendMessage(mHanlder.obtainMessage(3,userAddressEntity));
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			// Runs right after either action starts, and for delete this is before the dialog is
			// answered.
			notifyDataSetChanged();
		}
	}
}
