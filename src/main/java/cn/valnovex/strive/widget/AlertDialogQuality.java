/*
 * Purchase-quantity dialog for one MyYydbData item. The user picks a count in a QuantityView, and
 * on confirm that count, capped at the parts still left (total part minus now part), goes to a
 * BuyDialogListenerOne. When fewer than five parts remain, the picker starts at that remainder. A
 * tap on the edit field opens the soft keyboard through showKeyboard, and both buttons dismiss the
 * dialog after notifying the listener.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.data.MyYydbData;
import cn.valnovex.strive.view.QuantityView;

import java.util.regex.Pattern;

public class AlertDialogQuality extends AlertDialog implements
		View.OnClickListener {
	private MyYydbData mYydbDate;
	private Context mContext;
	private Button confirmBtn;
	private ImageButton mClose;
	private BuyDialogListenerOne mDialogListener;
	private QuantityView qualityView;
	private EditText editText;
	public AlertDialogQuality(Context context, MyYydbData yydbDate) {
		super(context);
		mYydbDate = yydbDate;
		mContext = context;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, because window features cannot be
		// added once content exists.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.alert_quality_selete, null);
		setContentView(view);
		qualityView=(QuantityView) view.findViewById(R.id.quantityView_add);
		confirmBtn=(Button) view.findViewById(R.id.alert_btn_confirm);
		mClose=(ImageButton) view.findViewById(R.id.ib_close);
		editText = qualityView.getEditText();
		confirmBtn.setOnClickListener(this);
		mClose.setOnClickListener(this);
		// Example: total 100 and now 97 leave 3, so the picker is preset to 3; with 10 left, the
		// picker keeps its own starting value.
		if (mYydbDate.getTotal_part()-mYydbDate.getNow_part() < 5) {
			qualityView.setQuantity(mYydbDate.getTotal_part()-mYydbDate.getNow_part());
		}
		qualityView.setQuantityClickListener(new QuantityView.QuantityClickListener() {

			@Override
			public void EditTextOnclicker() {
				showKeyboard();
			}
		});
	}
	
	/**
	 * Whole-string match, so the result is true only when every character is a digit 0-9.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public void setDialogListenerBuy(
			BuyDialogListenerOne confirmDialogListener) {
		mDialogListener = confirmDialogListener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_btn_confirm:
		    int quantity;
			try {
				quantity=Integer.parseInt(editText.getText().toString().trim());
			} catch (NumberFormatException e) {
				// An empty or non-numeric field buys nothing: callers ignore a quantity of 0.
				quantity = 0;
			}

			// Caps the typed amount at what is left: with total 100 and now 97, an entry of 10
			// becomes 3, and smaller entries pass through unchanged.
			if (quantity > mYydbDate.getTotal_part() - mYydbDate.getNow_part()) {
				quantity = mYydbDate.getTotal_part() - mYydbDate.getNow_part();
			}
			if (mDialogListener != null) {
				mDialogListener.confirm(quantity);
			}
			break;
		case R.id.ib_close:
			if (mDialogListener != null) {
				mDialogListener.close();
			}
			break;
		default:
			break;
		}
		// Dismisses after any click, once the listener, if set, has run.
		dismiss();
	}

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		if (editText != null) {
			// 设置可获得焦点
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			// 请求获得焦点
			editText.requestFocus();
			// 调用系统输入法
			InputMethodManager inputManager = (InputMethodManager) editText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(editText, 0);
		}
	}

	public void setButton(String title) {
		confirmBtn.setText(title);
	}

	public interface BuyDialogListenerOne {
		void confirm(int num);

		void close();
	}
	
}
