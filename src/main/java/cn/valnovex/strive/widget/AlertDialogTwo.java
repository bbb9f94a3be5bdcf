/*
 * Two-button confirmation dialog that shows the constructor's message and routes confirm and
 * cancel to an optional ConfirmDialogListener. Touching outside does not cancel it, and every
 * click dismisses it after the listener, if any, has run.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valnovex.strive.R;

public class AlertDialogTwo extends AlertDialog implements View.OnClickListener{

	private String content;
	private TextView contentText;
	private Button confirmBtn,cancelBtn;
	private ConfirmDialogListener mDialogListener;
	public AlertDialogTwo(Context context,String content) {
		super(context);
		this.content = content;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.alert_layout, null);
		setContentView(view);
		contentText=(TextView) view.findViewById(R.id.alert_tv_content);
		confirmBtn=(Button) view.findViewById(R.id.alert_btn_confirm);
		cancelBtn=(Button) view.findViewById(R.id.alert_btn_cancel);
		contentText.setText(content);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	public void setDialogListener(ConfirmDialogListener confirmDialogListener) {
		mDialogListener = confirmDialogListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_btn_cancel:
			if(mDialogListener!=null){
				mDialogListener.cancel();
			}
			break;
		case R.id.alert_btn_confirm:
			if(mDialogListener!=null){
				mDialogListener.confirm();
			}
			break;
		default:
			break;
		}
		// Placed after the switch, so both buttons, and any other view sharing this listener,
		// close the dialog.
		dismiss();
	}
	
	/**
	 * Both callbacks are invoked on the click, before the dialog is dismissed.
	 */
	public interface ConfirmDialogListener{
		void confirm();
		void cancel();
	}

}
