package com.calvetra.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvetra.R;

/**
 * 确认对话框（customdialog）：标题、可选消息、确认/取消按钮；按钮把对话框交给监听者，由其决定关闭。
 */
public class UserDialog extends Dialog {

	public UserDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		protected Context context;
		private String title;
		private String message;
		private int positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
			this.positiveText = textRes;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
			this.negativeText = textRes;
			this.negativeListener = listener;
			return this;
		}

		protected int getLayout() {
			return R.layout.customdialog;
		}

		protected UserDialog newDialog() {
			return new UserDialog(context, R.style.noneblackbg_dialog);
		}

		/** 确认按钮回调之前调用（子类读取输入） */
		protected void beforePositive(View layout) {
		}

		/** 子类在此绑定自己的控件 */
		protected void bind(View layout) {
		}

		@SuppressLint("InflateParams")
		public UserDialog create() {
			final UserDialog dialog = newDialog();
			final View layout = LayoutInflater.from(context).inflate(getLayout(), null);
			((TextView) layout.findViewById(R.id.title)).setText(title != null ? title : "");
			TextView messageView = (TextView) layout.findViewById(R.id.message);
			messageView.setText(message != null ? message : "");
			messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
			button(layout, R.id.confirm_btn, positiveText, positiveListener, dialog,
					DialogInterface.BUTTON_POSITIVE);
			button(layout, R.id.cancel_btn, negativeText, negativeListener, dialog,
					DialogInterface.BUTTON_NEGATIVE);
			bind(layout);
			dialog.setContentView(layout);
			return dialog;
		}

		private void button(final View layout, int id, int textRes,
				final DialogInterface.OnClickListener listener, final UserDialog dialog,
				final int which) {
			Button button = (Button) layout.findViewById(id);
			if (listener == null) {
				button.setVisibility(View.GONE);
				return;
			}
			if (textRes != 0) {
				button.setText(textRes);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						beforePositive(layout);
					}
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
