/*
 * Shows a message with a single confirm button that closes the dialog. The static show helper
 * builds, configures and displays one in a single call.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valnovex.strive.R;

public class MessageDialog extends AlertDialog{
    
    private Context mContext;
    private TextView contentText;
    private Button confirmBtn;
    private String content;
    
    public MessageDialog(Context context, String content) {
        super(context);
        mContext = context;
        this.content = content;
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        View view = View.inflate(getContext(), R.layout.message_dialog_layout, null);
        setContentView(view);
        
        contentText = (TextView) view.findViewById(R.id.update_content);
        confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
        
        contentText.setText(content);
        
        confirmBtn.setOnClickListener(mOnClickListener);
    }
    
    /**
     * Unlike the plain constructor, this helper also stops outside touches from closing the
     * dialog.
     */
    public static void show(Context context, String content) {
        Dialog dialog = new MessageDialog(context, content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Field initializers run during construction, so this listener already exists when onCreate
     * attaches it at show time. Only the confirm button's id leads to dismiss.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm_btn:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    
}
