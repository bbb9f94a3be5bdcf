/*
 * Shows one selectable account as an icon, account text, account type name, description and bind
 * hint beside a radio button. initData fills the first four. Callers style the bind hint and other
 * labels through getters that return the inner views. Row clicks and radio check changes are
 * forwarded to the nested listener interfaces, with the row itself as the argument.
 */
package cn.valnovex.strive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.valnovex.strive.R;

public class MyRadioButtonCash extends LinearLayout {

	private RadioButton mCheckedBtn;
	private TextView myAccount; // 帐户
	private TextView myAccountType; // 支付类型
	private TextView myAccountBind; // 绑定提示
	private TextView myAccountDesc; // 帐户描述
	private ImageView mTypeIcon;
	
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private OnClickListener mOnClickListener;

	public MyRadioButtonCash(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public MyRadioButtonCash(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * 设置checked监听
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public void setOnClikListener(OnClickListener listener) {
		mOnClickListener = listener;
	}

	private void initialize(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_radiobutton_pay, this);
		mTypeIcon = (ImageView) findViewById(R.id.iv_icon);
		myAccount = (TextView) findViewById(R.id.tv_account);
		myAccountType = (TextView) findViewById(R.id.tv_account_name);
		myAccountDesc = (TextView) findViewById(R.id.tv_desc);
		myAccountBind = (TextView) findViewById(R.id.tv_bind);
		mCheckedBtn = (RadioButton) findViewById(R.id.rb_radiobutton);

		// Written with its full name because the nested OnClickListener interface hides
		// View.OnClickListener here.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onClik(MyRadioButtonCash.this);
				}
			}
		});

		mCheckedBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean checked) {
						if (mOnCheckedChangeListener != null) {
							mOnCheckedChangeListener.onCheckedChanged(
									MyRadioButtonCash.this, checked);
						}
					}
				});
	}

	public boolean isChecked() {
		return mCheckedBtn.isChecked();
	}

	public void setIsChecked(boolean checked) {
		// Changing the state here also notifies mOnCheckedChangeListener, since the inner listener
		// fires on every real change.
		mCheckedBtn.setChecked(checked);
	}

	public boolean getIsChecked() {
		return mCheckedBtn.isChecked();
	}

	public RadioButton getRadioButton() {
		return mCheckedBtn;
	}
	
	public void initData(int bgIconRes, String account,String accountName,String accountDesc) {
		// The icon is set as a background resource, so bgIconRes must be a drawable resource id.
		mTypeIcon.setBackgroundResource(bgIconRes);
		myAccount.setText(account);
		myAccountType.setText(accountName);
		myAccountDesc.setText(accountDesc);
	}

	/**
	 * 获取绑定
	 */
	public TextView getBindTv() {
		// Returned directly so callers can set the hint's text, visibility or style; initData
		// never touches it.
		return myAccountBind;
	}

	/**
	 * 帐号名称
	 */
	public TextView getAccountName() {
		return myAccountType;
	}

	public TextView getAccountDesc() {
		return myAccountDesc;
	}
	
	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioButtonCash radioButton, boolean isChecked);
	}

	public interface OnClickListener {
		void onClik(MyRadioButtonCash radioButton);
	}
}
