package com.calvetra.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvetra.R;

/**
 * 带清除按钮的输入框（withclear_edittext）：有文字时显示清除图标，点它清空。
 * SetIs* 设定输入类型与长度。
 */
public class WithClearEditText extends LinearLayout {

	public EditText editText;
	private ImageView delete;

	public WithClearEditText(Context context) {
		this(context, null);
	}

	public WithClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.withclear_edittext, this, true);
		editText = (EditText) findViewById(R.id.editText);
		delete = (ImageView) findViewById(R.id.delete);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		delete.setVisibility(View.GONE);
	}

	/** 提示文字 */
	public void SetTip(int resId) {
		editText.setHint(resId);
	}

	public void SetIsPassword() {
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	/** 手机号：数字，最多 11 位 */
	public void SetIsPhone() {
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		maxLength(11);
	}

	/** 验证码：数字，最多 6 位 */
	public void SetIsCheckCode() {
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		maxLength(6);
	}

	public void SetIsName() {
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
	}

	/** 身份证号：数字和 X，最多 18 位 */
	public void SetIsIcards() {
		editText.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
		maxLength(18);
	}

	private void maxLength(int max) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
	}
}
