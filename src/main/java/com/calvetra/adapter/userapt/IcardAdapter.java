/*
 * Lists identity cards (name and ID number) with edit, delete and set-as-default controls. Clicks
 * change no data here; they send messages to the Handler given to the constructor, with the
 * IcardEntity as the object: what 1 for edit, 3 for a confirmed delete, 5 for set default. A row
 * is shown as default when its is_default equals "1", which shows the default label and checks the
 * radio button. The three set-default controls also record the row position in selectID and pass
 * it to the listener registered through setOncheckChanged.
 */
package com.calvetra.adapter.userapt;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.UserBaseAdapter;
import com.calvetra.entity.IcardEntity;
import com.calvetra.widget.UserDialog;

import java.util.List;

public class IcardAdapter  extends UserBaseAdapter<IcardEntity> {

    /**
     * -1 means no selection; written by setSelectID and the click handlers, but setConvert does
     * not read it when binding rows.
     */
    private int selectID = -1;
    private OnMyCheckChangedListener mCheckChange;
    /**
     * Receives every row action, so it must be non-null before any button is clicked.
     */
    private Handler mHanlder;

    public void setSelectID(int selectID){
        this.selectID = selectID;
    }


    public IcardAdapter(Context context, int resource, List<IcardEntity> mList,Handler mHanlder) {
        super(context, resource, mList);

        this.mHanlder = mHanlder;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, final IcardEntity icardEntity, final int pos) {
        String name = icardEntity.getName();
        String idNO = icardEntity.getIdNo();
        viewHolder.setTextView(R.id.tv_name, name);
        viewHolder.setTextView(R.id.tv_icard, idNO);
        // One listener class serves both buttons and branches on the clicked view's id.
        viewHolder.getView(R.id.edit_btn).setOnClickListener(new ButtonClickListener(icardEntity));
        viewHolder.getView(R.id.delete_btn).setOnClickListener( new ButtonClickListener(icardEntity));

        viewHolder.setTextView(R.id.tv_edit,"编辑");
        viewHolder.setTextView(R.id.tv_delete,"删除");

        viewHolder.setTextView(R.id.txt_set_defalut,"设为默认");

        TextView tv_defalut = (TextView) viewHolder.getView(R.id.tv_defalut);
        RadioButton checkBox = (RadioButton) viewHolder.getView(R.id.check_address);
        TextView txt_set_defalut = (TextView) viewHolder.getView(R.id.txt_set_defalut);
        LinearLayout lin_check = (LinearLayout) viewHolder.getView(R.id.lin_check);
        RelativeLayout rel_setdefault = (RelativeLayout) viewHolder.getView(R.id.rel_setdefault);
        Log.e("getDefault()",""+icardEntity.getIs_default());
        // "1".equals also accepts a null is_default, which counts as not default.
        if("1".equals(icardEntity.getIs_default())){
            tv_defalut.setVisibility(View.VISIBLE);
            checkBox.setChecked(true);
            txt_set_defalut.setVisibility(View.GONE);
        }else{
            checkBox.setChecked(false);
            tv_defalut.setVisibility(View.GONE);
            txt_set_defalut.setVisibility(View.VISIBLE);
        }

        // 这里设置了一个点击事件，在点到每个item的时候，设置一个标志值，记录用户点的是哪个item
        lin_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置默认
                selectID = pos;
                if (mCheckChange != null) {
                    mHanlder.sendMessage(mHanlder.obtainMessage(5, icardEntity));
                    // Without a listener set through setOncheckChanged neither goes out.
                    mCheckChange.setSelectID(selectID);
                }
            }
        });
        // Same handling as lin_check, for the set-default label area.
        rel_setdefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置默认
                selectID = pos;
                if (mCheckChange != null) {
                    mHanlder.sendMessage(mHanlder.obtainMessage(5, icardEntity));
                    mCheckChange.setSelectID(selectID);
                }
            }
        });

        //供RadioButton点击
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置默认
                selectID = pos;
                if (mCheckChange != null) {
                    mHanlder.sendMessage(mHanlder.obtainMessage(5, icardEntity));
                    mCheckChange.setSelectID(selectID);
                }
            }
        });
    }

    /**
     * Until a listener is set here, none of the set-default controls send anything.
     */
    public void setOncheckChanged(OnMyCheckChangedListener l) {
        mCheckChange = l;

    }

    /**
     * Callback that receives the position of the row chosen as default.
     */
    public interface OnMyCheckChangedListener {
        void setSelectID(int id);
    }

    private final class ButtonClickListener implements View.OnClickListener {

        private IcardEntity icardEntity;

        public ButtonClickListener(IcardEntity icardEntity) {
            this.icardEntity = icardEntity;
        }

        @Override
        public void onClick(View v) {
            // Edit is sent at once, while delete waits for confirmation in a dialog.
            if (v.getId() == R.id.edit_btn) {
                mHanlder.sendMessage(mHanlder.obtainMessage(1, icardEntity));

            } else if (v.getId() == R.id.delete_btn) {
                UserDialog.Builder builder = new UserDialog.Builder(getContext());
                builder.setTitle("确认删除该认证吗？");
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Message 3 goes out only on confirm; the cancel button just
                                // closes the dialog.
                                mHanlder.sendMessage(mHanlder.obtainMessage(3, icardEntity));
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
            // Runs right after the edit message is sent or the delete dialog is shown, before the
            // user answers the dialog.
            notifyDataSetChanged();
        }
    }
}
