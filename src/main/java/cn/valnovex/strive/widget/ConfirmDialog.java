/*
 * Asks a yes-or-no question in a dialog whose message is fixed at construction. Its button labels
 * can be changed before or after it is shown. Either button reports to the optional
 * ConfirmDialogListener and then dismisses the dialog.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valnovex.strive.R;

public class ConfirmDialog extends AlertDialog implements View.OnClickListener {
    
    private TextView contentText;
    private Button confirmBtn;
    private Button cancelBtn;
    private ConfirmDialogListener mDialogListener;
    private String content;
    /**
     * Labels are kept here so that setButtonOkText and setButtonNoText calls made before onCreate
     * are applied once the views are bound.
     */
    private String okText;
    private String noText;
    
    public ConfirmDialog(Context context, String content) {
        super(context);
        
        this.content = content;
        
        // Outside touches are ignored, so the buttons or the back key must close it.
        setCanceledOnTouchOutside(false);
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        View view = View.inflate(getContext(), R.layout.confirm_dialog_layout, null);
        setContentView(view);
        
        contentText = (TextView) view.findViewById(R.id.confirm_content);
        confirmBtn = (Button) view.findViewById(R.id.confirm_ok_btn);
        cancelBtn = (Button) view.findViewById(R.id.confirm_cancel_btn);
        
        contentText.setText(content);
        // Button texts set before the dialog was shown
        if (null != okText) {
            confirmBtn.setText(okText);
        }
        if (null != noText) {
            cancelBtn.setText(noText);
        }
        
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    public void setDialogListener(ConfirmDialogListener mDialogListener) {
        this.mDialogListener = mDialogListener;
    }

    public interface ConfirmDialogListener {
        public void confirm();
        public void cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_ok_btn:
                if (null != mDialogListener) {
                    mDialogListener.confirm();
                }
                break;
            case R.id.confirm_cancel_btn:
                if (null != mDialogListener) {
                    mDialogListener.cancel();
                }
                break;
        }
        // Reached after either branch, so both buttons close the dialog even with no listener. The
        // back key cancels the dialog without calling the listener's cancel.
        dismiss();
    }
    
    public void setButtonOkText(String btnText) {
        // Stores the label and, if the views already exist, updates the button at once; otherwise
        // onCreate applies the stored value.
        okText = btnText;
        if(null != confirmBtn){
            confirmBtn.setText(btnText);
        }
    }
    
    public void setButtonNoText(String btnText) {
        noText = btnText;
        if(null != cancelBtn){
            cancelBtn.setText(btnText);
        }
    }
}
