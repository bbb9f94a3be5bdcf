/*
 * Single-message dialog with a confirm button and a close icon, both reporting to an optional
 * ConfirmDialogListenerOne. The message passed to the constructor is written into the layout in
 * onCreate, and touching outside does not cancel it.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valnovex.strive.R;

public class AlertDialogOne extends AlertDialog implements
		View.OnClickListener {

	private String content;
	private TextView contentText;
	private Button confirmBtn;
	private ImageButton mClose;
	private ConfirmDialogListenerOne mDialogListener;

	public AlertDialogOne(Context context, String content) {
		super(context);
		this.content = content;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.alert_layout_one, null);
		setContentView(view);
		contentText = (TextView) view.findViewById(R.id.alert_tv_content);
		confirmBtn = (Button) view.findViewById(R.id.alert_btn_confirm);
		mClose = (ImageButton) view.findViewById(R.id.ib_close);
		contentText.setText(content);
		confirmBtn.setOnClickListener(this);
		mClose.setOnClickListener(this);
	}

	public void setDialogListenerOne(
			ConfirmDialogListenerOne confirmDialogListener) {
		mDialogListener = confirmDialogListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_btn_confirm:
			if (mDialogListener != null) {
				mDialogListener.confirm();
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
		// Runs after every click, so the dialog closes whether or not a listener is set, and only
		// after the listener has been notified.
		dismiss();
	}

	public interface ConfirmDialogListenerOne {
		void confirm();

		void close();
	}

	/**
	 * confirmBtn is bound only in onCreate, so this must be called after the dialog is shown.
	 */
	public void setButton(String title) {
		confirmBtn.setText(title);
	}
}
