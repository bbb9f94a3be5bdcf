/*
 * A compound row holding a type label, a balance label and a radio button, inflated from
 * item_radiobutton. Clicks on the row and check changes of the inner radio button are forwarded to
 * this class's own listener interfaces. Those interfaces pass the row itself rather than the inner
 * view.
 */
package cn.valnovex.strive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.valnovex.strive.R;

public class MyRadioButton extends LinearLayout {

	private RadioButton mCheckedBtn;
	private TextView myType;
	private TextView myYuE;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private OnClickListener mOnClickListener;

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public MyRadioButton(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * 初始化,设置title,desc
	 */
	public void initWithRes(int typeResId, int yueResId) {
		myType.setText(typeResId);
		myYuE.setText(yueResId);
	}

	/**
	 * 初始化，设置title,desc
	 */
	public void initWithData(int type, String yue) {
		// type goes to TextView.setText(int), so it must be a string resource id, not a number to
		// display.
		myType.setText(type);
		myYuE.setText(yue);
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
		// Inflating with this as the root attaches the layout to the row and returns the row
		// itself, so v below is this view.
		View v = LayoutInflater.from(context).inflate(
				R.layout.item_radiobutton, this);
		myType = (TextView) findViewById(R.id.tv_type);
		myYuE = (TextView) findViewById(R.id.tv_yu_e);
		mCheckedBtn = (RadioButton) findViewById(R.id.rb_radiobutton);

		// Written with its full name because the nested OnClickListener interface hides
		// View.OnClickListener inside this class. The same holds for
		// CompoundButton.OnCheckedChangeListener below.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onClik(MyRadioButton.this);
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
									MyRadioButton.this, checked);
						}
					}
				});
	}

	public boolean isChecked() {
		return mCheckedBtn.isChecked();
	}

	public void setIsChecked(boolean checked) {
		// CompoundButton calls its change listener when the state actually changes, so this also
		// reaches mOnCheckedChangeListener. Setting the current state again does not.
		mCheckedBtn.setChecked(checked);
	}

	public boolean getIsChecked() {
		return mCheckedBtn.isChecked();
	}

	public RadioButton getRadioButton() {
		return mCheckedBtn;
	}

	/**
	 * 获取当前对象的标题
	 */
	public String getTitle() {
		return myType.getText().toString().trim();
	}

	/**
	 * 设置当前对象，余额数量
	 */
	public void setYue(String myYue) {
		myYuE.setText(myYue);
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioButton radioButton, boolean isChecked);
	}

	public interface OnClickListener {
		void onClik(MyRadioButton radioButton);
	}
}
