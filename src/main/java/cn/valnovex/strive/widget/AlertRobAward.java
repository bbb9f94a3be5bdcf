/*
 * Shows the result of a grab attempt in one dialog with two panels. A non-null MyRobData selects
 * the success panel and formats its amounts, while a null one selects the failure panel, whose
 * text comes from setFailDesc. Every button dismisses the dialog. The VIP button first opens
 * OpenVIPNewFragment through IntentRule, using the context passed to the constructor.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.fragment.OpenVIPNewFragment;
import cn.valnovex.strive.http.resp.data.MyRobData;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.Utils;

public class AlertRobAward extends AlertDialog implements View.OnClickListener {
    
    private Context context;
    private Button mOpenVIp,mFailConfirm,mSucConfirm;
    /**
     * Result data; null means the attempt failed, and this decides which panel onCreate makes
     * visible.
     */
    private MyRobData mdata;
    private LinearLayout mSuccess;
    private TextView mSucDesc,mSucMoney,mSucVipMoney;
	private TextView mFailDesc;
	private RelativeLayout mFail;
	private ImageButton mClose;
	
    
    
    public AlertRobAward(Context context,MyRobData data) {
        super(context);
        
        this.context = context;
        this.mdata = data;
        // Touches outside the dialog do not close it, so only its buttons or the back key do.
        setCanceledOnTouchOutside(false);
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.alert_rob, null);
        setContentView(view);
        mSuccess = (LinearLayout) view.findViewById(R.id.ll_success);
        // Width is the full screen width. Height is nine fourteenths of the screen height in int
        // arithmetic: a 1920 px height gives 1920/14 = 137, times 9 = 1233 px.
        mSuccess.setLayoutParams(new RelativeLayout.LayoutParams((int)Utils.getScreenWidth(), (int)Utils.getScreenHeigh()/14*9));
        mSuccess.setPadding(Utils.dip2px(getContext(), 10), 0, Utils.dip2px(getContext(), 10), 0);
        mSucDesc = (TextView) view.findViewById(R.id.tv_desc);
        mSucMoney = (TextView) view.findViewById(R.id.tv_money);
        mSucVipMoney = (TextView) view.findViewById(R.id.tv_vip_money);
        mSucConfirm = (Button) view.findViewById(R.id.tv_confirm);
        mOpenVIp = (Button) view.findViewById(R.id.tv_open_vip);
        
        mFail = (RelativeLayout) view.findViewById(R.id.rl_fail);
        mFailDesc  = (TextView) view.findViewById(R.id.tv_fail_desc);
        mFailConfirm = (Button) view.findViewById(R.id.tv_fail_confirm);
        mClose = (ImageButton) view.findViewById(R.id.ib_close);
        mClose.setOnClickListener(this);
        mOpenVIp.setOnClickListener(this);
        mFailConfirm.setOnClickListener(this);
        mSucConfirm.setOnClickListener(this);
        if (null != mdata) {
        	mSuccess.setVisibility(View.VISIBLE);
        	mFail.setVisibility(View.GONE);
        	// Type 0 amounts are hundredths shown as yuan, so a score of 150 becomes 150/100f =
        	// 1.5 and reads 1.5元. Type 1 amounts are whole counts. Any other type leaves both
        	// texts as the layout defines them.
        	switch (mdata.getScore_type()) {
			case 0:
				mSucMoney.setText(mdata.getScore()/100f+"元");
				mSucVipMoney.setText("VIP奖励"+mdata.getPrize_score()/100f+"元");
				break;
			case 1:
				mSucMoney.setText(mdata.getScore()+"个");
				mSucVipMoney.setText("VIP奖励"+mdata.getPrize_score()+"个");
				break;
			}
		}else {
			mSuccess.setVisibility(View.GONE);
			mFail.setVisibility(View.VISIBLE);
		}
    }

    public void setYYDBListenerOne(YYDBListener mDialogListener) {
        
    }

    public interface YYDBListener {
        public void confirm();
        public void close();
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_confirm:
		// The success confirm button and the close icon share this branch and only dismiss.
		case R.id.ib_close:
			dismiss();
			break;

		case R.id.tv_fail_confirm:
			dismiss();
			break;
		case R.id.tv_open_vip:
			IntentRule.intentFragment(context, OpenVIPNewFragment.INDEX, null, null, 0);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public void setFailDesc(String desc) {
		// mFailDesc is bound in onCreate, so a call made before the dialog is shown changes
		// nothing.
		if (null != mFailDesc) {
			mFailDesc.setText(desc);
		}
	}
}
