/*
 * Quantity-picking dialog where the user types a number into a QuantityView's edit field or fills
 * it from four preset labels, then gets the parsed integer reported to a
 * BuyDialogNoQuityListenerOne on confirm. Views are bound in onCreate, so the text setters must
 * run after the dialog is shown. A tap on the edit field goes through the QuantityView callback to
 * showKeyboard, which focuses the field and opens the soft keyboard. Confirm and close both
 * dismiss the dialog after notifying the listener, if one is set.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.util.MyLogUtil;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.QuantityView;

import java.util.regex.Pattern;

public class AlertDialogHongbaoQuality extends AlertDialog implements
		View.OnClickListener {

	private Button confirmBtn;
	private ImageButton mClose;
	private TextView mTitle, mBuyNum, mOne, mTwo, mThree, mFour;
	private BuyDialogNoQuityListenerOne mDialogListener;
	private QuantityView qualityView;
	private EditText editText;
	private TextView mHint;

	public AlertDialogHongbaoQuality(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate and setContentView, because
		// Android rejects feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.alert_quality_selete, null);
		setContentView(view);
		// Full width, height fitted to the layout.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTitle = (TextView) view.findViewById(R.id.tv_title);
		qualityView = (QuantityView) view.findViewById(R.id.quantityView_add);
		confirmBtn = (Button) view.findViewById(R.id.alert_btn_confirm);
		mClose = (ImageButton) view.findViewById(R.id.ib_close);
		mBuyNum = (TextView) view.findViewById(R.id.tv_buy_num);
		mHint = (TextView) view.findViewById(R.id.tv_award);
		mOne = (TextView) view.findViewById(R.id.tv_one);
		mTwo = (TextView) view.findViewById(R.id.tv_two);
		mThree = (TextView) view.findViewById(R.id.tv_three);
		mFour = (TextView) view.findViewById(R.id.tv_four);
		// The field belongs to the QuantityView, so the presets and the parsing on confirm act on
		// the same text the stepper shows.
		editText = qualityView.getEditText();
		mOne.setOnClickListener(this);
		mTwo.setOnClickListener(this);
		mThree.setOnClickListener(this);
		mFour.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		mClose.setOnClickListener(this);
		qualityView.setQuantityClickListener(new QuantityView.QuantityClickListener() {

			@Override
			public void EditTextOnclicker() {
				showKeyboard();
			}
		});
	}

	/**
	 * True only when every character of str is a digit 0-9, since matches() requires the whole
	 * string to fit the pattern; a null str throws.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public void setDialogListenerNoQuityBuy(
			BuyDialogNoQuityListenerOne confirmDialogListener) {
		mDialogListener = confirmDialogListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each preset label writes a fixed amount into the field and replaces whatever was typed.
		case R.id.tv_one:
			editText.setText("30");
			break;
		case R.id.tv_two:
			editText.setText("50");
			break;
		case R.id.tv_three:
			editText.setText("100");
			break;
		case R.id.tv_four:
			editText.setText("200");
			break;
		case R.id.alert_btn_confirm:
			try {
				// Empty, non-numeric or out-of-int-range text makes parseInt throw; the exception
				// is logged, confirm is not called, and the dialog is still dismissed below.
				int quantity = Integer.parseInt(editText.getText().toString().trim());
				if (mDialogListener != null) {
					mDialogListener.confirm(quantity);
				}
			} catch (Exception e) {
				MyLogUtil.e("alertHongbaoAlert", "Exception", e);
			}
			dismiss();
			break;
		case R.id.ib_close:
			if (mDialogListener != null) {
				mDialogListener.close();
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public void showKeyboard() {

		if (editText != null) {
			// 设置可获得焦点
			editText.setFocusable(true);
			Utils.setOnListener(editText);
			editText.setFocusableInTouchMode(true);
			// 请求获得焦点
			editText.requestFocus();
			// 调用系统输入法
			InputMethodManager inputManager = (InputMethodManager) editText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// Focus is requested first, so the input method has a focused target for
			// showSoftInput.
			inputManager.showSoftInput(editText, 0);
		}
	}

	public void setButton(String title) {
		confirmBtn.setText(title);
	}

	public void setDeEdittext(String settext) {
		editText.setText(settext);
	}

	public interface BuyDialogNoQuityListenerOne {
		void confirm(int num);

		void close();
	}

	/**
	 * Overloads the dialog's title setter with a String version that writes into the layout's own
	 * title view instead of the window title; it needs onCreate to have run.
	 */
	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public EditText getEditText() {
		return editText;
	}

	public void setBuyText(String title) {
		mBuyNum.setText(title);
	}

	public void setAward(String m) {
		if (mHint != null) mHint.setText(m);
	}

	/**
	 * Only 0 and 1 are acted on: 0 passes false and 1 passes true to setIsTen, and any other value
	 * leaves the QuantityView as it is.
	 */
	public void setTen(int isTen) {
		if (isTen == 0) {
			if (qualityView != null) qualityView.setIsTen(false);
		} else if (isTen == 1) {
			if (qualityView != null) qualityView.setIsTen(true);
		}
	}
}
