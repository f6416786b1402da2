/*
 * A quantity dialog built on UserDialog that edits one cart item's goods number. The minus and
 * plus buttons step the text field and never go below 1. Confirming writes the parsed number back
 * into the same CartShopEntity given to the Builder, so the caller sees the change through its own
 * reference.
 */
package com.calvetra.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.calvetra.R;
import com.calvetra.entity.CartShopEntity;

/**
 * 购物车数量对话框（number_update）：UserDialog 加上数量加减与输入框；
 * 确认时把数量（至少 1）写回传入的同一个 CartShopEntity。
 */
public class GoodsNumberDialog extends UserDialog {

	public GoodsNumberDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends UserDialog.Builder {
		private final CartShopEntity bean;

		public Builder(Context context, CartShopEntity bean) {
			super(context);
			this.bean = bean;
		}

		public CartShopEntity getBean() {
			return bean;
		}

		@Override
		protected int getLayout() {
			return R.layout.number_update;
		}

		@Override
		protected UserDialog newDialog() {
			return new GoodsNumberDialog(context, R.style.noneblackbg_dialog);
		}

		@Override
		public GoodsNumberDialog create() {
			// Only narrows the return type; newDialog here returns a GoodsNumberDialog, which the
			// cast expects.
			return (GoodsNumberDialog) super.create();
		}

		private static int number(EditText edt) {
			try {
				// Any text that is not an int counts as 1, and so does anything below 1: "0",
				// "-5", "abc" and "99999999999" all give 1, and " 7 " gives 7.
				return Math.max(1, Integer.parseInt(edt.getText().toString().trim()));
			} catch (NumberFormatException e) {
				return 1;
			}
		}

		@Override
		protected void bind(View layout) {
			final EditText edt = (EditText) layout.findViewById(R.id.edt);
			// A null goods number shows as "1"; the caret is then placed after the text.
			edt.setText(bean.getGoods_number() != null ? bean.getGoods_number() : "1");
			edt.setSelection(edt.getText().length());
			layout.findViewById(R.id.numSub).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// number already returns at least 1, and the outer max keeps 1 minus 1 at 1.
					edt.setText(String.valueOf(Math.max(1, number(edt) - 1)));
				}
			});
			layout.findViewById(R.id.numAdd).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					edt.setText(String.valueOf(number(edt) + 1));
				}
			});
		}

		@Override
		protected void beforePositive(View layout) {
			// The value comes from the field itself, so text typed by hand is parsed and clamped
			// the same way as button steps.
			bean.setGoods_number(String.valueOf(number((EditText) layout.findViewById(R.id.edt))));
		}
	}
}
