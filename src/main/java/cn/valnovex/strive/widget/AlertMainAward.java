/*
 * Award notice dialog that splits its message into pieces and shows them as styled text. An award
 * image acts as confirm and a close icon acts as close, both reporting to an optional
 * YYDBListener. Touching outside does not cancel it, and every click dismisses it.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.Utils;

public class AlertMainAward extends AlertDialog implements
        View.OnClickListener {

    private String content;
    private TextView contentText;
    private ImageButton mClose;
    private YYDBListener mDialogListener;
    private ImageView mIvAward;

    public AlertMainAward(Context context, String content) {
        super(context);
        this.content = content;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.alert_main_award,
                null);
        setContentView(view);
        contentText = (TextView) view.findViewById(R.id.alert_tv_content);
        mIvAward = (ImageView) view.findViewById(R.id.iv_award);
        mClose = (ImageButton) view.findViewById(R.id.ib_close);
        SpannableStringBuilder s = null;
        // The styled text is built only when content is non-empty and Utils.split yields at least
        // three parts; otherwise the content view keeps its layout text and the raw content is
        // never shown.
        if (!TextUtils.isEmpty(content)) {
            String[] strs = Utils.split(content);
            if (strs.length > 0 && strs.length >= 3) {
                // Parts one and three take the red5 color and part two takes opaque white; any
                // parts after the third are not passed on.
                s = Utils.getText(strs[0], ToastUtil.getColor(R.color.red5), strs[1], 0xffffffff, strs[2], ToastUtil.getColor(R.color.red5));
            }
        }
        if (s != null) {
            contentText.setText(s);
        }

        mIvAward.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    public void setYYDBListenerOne(
            YYDBListener confirmDialogListener) {
        mDialogListener = confirmDialogListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the award image triggers confirm.
            case R.id.iv_award:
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
        dismiss();
    }

    public interface YYDBListener {
        void confirm();

        void close();
    }

}
