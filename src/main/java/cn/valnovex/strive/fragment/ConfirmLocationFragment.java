/*
 * Shows the details of a won item and lets the user pick a delivery address and confirm it to the
 * server. setListener reads the item from the host activity's intent, binds the views, fills the
 * item block through upUi, then loads the user's address list and shows its first entry.
 * processLogic attaches click handlers to views that setListener binds, so it has to run after
 * setListener. Tapping the address row opens the address picker with request code 6, and
 * onActivityResult replaces myLocation with the address it returns. The order button needs a
 * non-null myLocation; it sends the user, item and consignee fields, then finishes the activity
 * when the server reports status 0.
 */
package cn.valnovex.strive.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.LocationData;
import cn.valnovex.strive.http.resp.data.MySelfYydbData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.DateUtil;
import cn.valnovex.strive.util.IntentRule;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

//确认收货地址
public class ConfirmLocationFragment  extends BaseFragment implements View.OnClickListener{
	/**
	 * Other screens open this one by this value. The address picker below is opened the same way,
	 * with 56 under the key "cn.valnovex.strive.fragment.INDEX".
	 */
	public static final int INDEX = 68;
	/**
	 * Page name reported to the analytics agent in onResume and onPause.
	 */
	private static final String TAG = ConfirmLocationFragment.class.getSimpleName();

	// 商品数据
	private MySelfYydbData mSelfData;
	/**
	 * Not read or written by any code in this class.
	 */
	public ArrayList<String> coupon_id = new ArrayList<>();
	DecimalFormat df = new DecimalFormat("###.00");
	// 标题
	private LinearLayout mBack;
	private TextView mTitle;
	private AlertDialog popupRote;
	private Button mConfirm;
	// 收货地址
	private RelativeLayout mLocationItem;
	private TextView mLocationDetail;
	private LinearLayout mLocationL;
	// 新增地址
	private TextView mAddLocation;
	// 收货人姓名、电话
	private TextView mLocationName;
	private TextView mLocationPhone;

	// 期号  中奖号码  参与次数  揭晓时间  用户 特等奖   图片名称
	  private TextView mPeriod;
	  private TextView mWinnerNum;
	  private TextView mWinnerAll;
	  private TextView mWinnerTime;
	  private TextView mWinnerTheSun;
	  private ImageView mIcon;
	  private TextView mTitleGoods;
	  private TextView mLook;
	  //地址对象
	  private LocationData myLocation;
		//防止重复点击
		private boolean is_click=true;
		//新意图
	  	private Intent  intent;
 
		private View mGoods;

	 @Override
	    protected void initView(Bundle savedInstanceState) {
		 setContentView(R.layout.fragment_confirm_location);
	 }

	    @Override
		protected void setListener() {
	// 获得透传数据
			getData();
	    	// 标题
			mBack = getViewById(R.id.title_ll_back);
			mLocationItem=getViewById(R.id.rl_location);
			mTitle=getViewById(R.id.title);
			mConfirm=getViewById(R.id.btn_order);
			// 地址
			mLocationL=getViewById(R.id.ll_location);
			mLocationDetail=getViewById(R.id.tv_location_detail);
			mAddLocation=getViewById(R.id.tv_location_name);
			mLocationName=getViewById(R.id.tv_location_user_name);
			mLocationPhone=getViewById(R.id.tv_location_phone);
			//商品图片
			mGoods=getViewById(R.id.il_goods);

			// 商品信息
			mTitleGoods=getViewById(R.id.tv_name);
			mWinnerNum=getViewById(R.id.tv_prize_num);
			mPeriod=getViewById(R.id.tv_period);
			mLook=getViewById(R.id.tv_look_prize);
			mWinnerAll=getViewById(R.id.tv_all_numm);
			mWinnerTime=getViewById(R.id.tv_time);
			mWinnerTheSun=getViewById(R.id.tv_the_sun);
			mIcon=getViewById(R.id.iv_icon);

			// The "the sun" label and the look-prize link are always hidden on this screen.
			mWinnerTheSun.setVisibility(View.GONE);
			mLook.setVisibility(View.GONE);
			mTitle.setText("确认收货地址");
			// getData has already run at the top of this method, so mSelfData is set before upUi
			// reads it.
			upUi();
			getLocation();
	    }

		@Override
		protected void processLogic(Bundle savedInstanceState) {
	    	mBack.setOnClickListener(this);
	    	mLocationItem.setOnClickListener(this);
	    	mConfirm.setOnClickListener(this);
	    	mGoods.setOnClickListener(this);
		}

		@Override
		protected void onUserVisible() {
		}

	                



// 公共的信息
	public void upUi() {
		// If the intent carried no item, the item views keep their layout defaults.
		if(mSelfData!=null){
			// The label and the period number are passed separately, each with its own colour
			// value.
			mPeriod.setText(Utils.getText("商品期号:"+mSelfData.getPeriod_no(),"商品期号:", 0xff999999,mSelfData.getPeriod_no(),0xff666666));//商品期号
			ImageLoader.getInstance().displayImage(mSelfData.getIcon(), mIcon,Utils.getRoundOptions(0, false));
			mWinnerNum.setText(mSelfData.getLuck_code());
			mTitleGoods.setText(mSelfData.getYydb_title());
			mWinnerAll.setText(mSelfData.getU_part()+"人次"); 
			mWinnerTime.setText(DateUtil.getMsgListDate(mSelfData.getPublish_time()));
		}
	}
	// 数据透传
    public void getData(){
        try {
        	// Any failure here, such as missing extras or a value of another type, is swallowed
        	// and leaves mSelfData null.
        	mSelfData=(MySelfYydbData) getActivity().getIntent().getExtras().getSerializable("coupon_goods_id");
        } catch (Exception e) {}
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_location://添加或修改收货地址
			intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
            intent.putExtra("cn.valnovex.strive.fragment.INDEX", MyLocationFragment.INDEX);
            intent.putExtra("location", "location");
            // Request code 6 is the case in onActivityResult that reads the chosen address back.
            startActivityForResult(intent, 6);
			break;
		case R.id.il_goods://点击商品跳转详情
			if (mSelfData!=null) {
				// Opens the item's detail page through IntentRule, passing the item id as text.
				IntentRule.intentFragment(getActivity(), YydbMailDetail.INDEX, mSelfData.getYydb_id()+"", null, 0);
			}
			break;
		case R.id.btn_order://订单确认，放开地址做判断
				// is_click is cleared before the request and set again when the address is missing
				// and in both network callbacks. A second tap while a confirmation is in flight is
				// therefore ignored.
				if (is_click) {
				is_click=false;
				if (myLocation==null) {
						ToastUtil.show("请添加收货地址");
					is_click=true;
					return;
				}
				// The progress dialog is kept in popupRote so that either callback of confirm can
				// close it.
				popupRote = PopupUtil.PopupRote(getActivity(),"正在确认中...");
				popupRote.show();
				confirm();
			}
			break;
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	private void confirm() {
		// The item id comes from mSelfData and the consignee fields come from myLocation. onClick
		// only calls this after checking that myLocation is not null.
		String url = URLContainer.URL_POST_YYDB_CONFIRM_LOCATION;
		String token=SessionUtil.getToken();
		long userId=SessionUtil.getUserId();
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userId+"");
		params.put("yydb_id", mSelfData.getYydb_id()+"");
		params.put("consignee_phone",myLocation.getPhone()+"");
		// Area and detailed address are joined with no separator, the same string getLocation and
		// onActivityResult display.
		params.put("consignee_address",myLocation.getArea()+myLocation.getAddress());
		params.put("consignee_name", myLocation.getContacts()+"");
		HttpUtil.sendGet(getActivity(), url,token,params, new BaseResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String errorResponse,
					Response<Object> response) {
				super.onFailure(statusCode, headers, throwable, errorResponse,
						response);
				// On a transport failure the dialog closes and the button is enabled again, so the
				// user can retry.
				ToastUtil.show("确认失败");
				Utils.closeAlert(popupRote);
				is_click=true;

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString, Response<Object> response) {
				super.onSuccess(statusCode, headers, responseString, response);
				Utils.closeAlert(popupRote);
				is_click=true;
				// Status 0 is the server's success code. Any other status shows the failure toast
				// and keeps the screen open.
				if(response.getStatus()==0){
					ToastUtil.show("确认成功");
	                getActivity().finish();
				}else{
					ToastUtil.show("确认失败");
				   }
			}
		}.setTypeToken(new TypeToken<Response<Object>>() {
		}));

	}
	public void sendMsg() {
        // Returns RESULT_OK to the calling activity with an intent that carries no extras, then
        // closes this screen.
        intent = new Intent(getActivity(), FragmentFactoryWhiteActivity.class);
        getActivity().setResult(getActivity().RESULT_OK, intent);
          getActivity().finish();
    }
	//地址
	public void getLocation(){
        // Fetches the user's saved addresses. A network failure or a non-zero status leaves the
        // address views and myLocation unchanged.
        String url = URLContainer.URL_GET_LOCATION_LIST;
        String token=SessionUtil.getToken();
    	long userId=SessionUtil.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId+"");
        HttpUtil.sendGet(getActivity(), url, token,params, new BaseResponseHandler<List<LocationData>>() {
             @Override
             public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Response<List<LocationData>> response) {
                 super.onFailure(statusCode, headers, throwable, errorResponse, response);
             }
             @Override
             public void onSuccess(int statusCode, Header[] headers, String responseString, Response<List<LocationData>> response) {
                 super.onSuccess(statusCode, headers, responseString, response);
                 if(response.getStatus()==0){
                     if(response.getData()!=null&&response.getData().size()!=0){
                         // Only the first address in the list is used as the default. An empty or
                         // null list shows the add-address prompt instead.
                         myLocation=response.getData().get(0);
                         if(myLocation!=null){
                        	 mLocationDetail.setVisibility(View.VISIBLE);
                        	 mLocationL.setVisibility(View.VISIBLE);
                        	 mAddLocation.setVisibility(View.GONE);
                        	 String  mDetailLocation=myLocation.getArea()+myLocation.getAddress();
                        	 mLocationDetail.setText(mDetailLocation);
                        	 mLocationName.setText(myLocation.getContacts()+"");
                        	 mLocationPhone.setText(myLocation.getPhone()+"");
                         }else{
                        	 mLocationDetail.setVisibility(View.GONE); 
                        	 mLocationL.setVisibility(View.GONE);
                        	 mAddLocation.setVisibility(View.VISIBLE);
                         }
                     }else{
                    	 mLocationDetail.setVisibility(View.GONE); 
                    	 mLocationL.setVisibility(View.GONE);
                    	 mAddLocation.setVisibility(View.VISIBLE); 
                     }
                 }
             }
         }.setTypeToken(new TypeToken<Response<List<LocationData>>>() {}));
         // Runs as soon as sendGet returns, not inside either callback.
         Utils.closeAlert(mLoadingDialog);
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as backing out of the picker, keeps the current address.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 5:
                	// Request code 5 reports success back to the caller, then finishes.
                	sendMsg();
                	getActivity().finish();
                    break;
                //地址回调
                case 6:
                	// Only reads the address when the picker returned an intent.
                	if(data!=null){
                    // A returned intent without the "myLocation" extra sets myLocation to null.
                    // The prompt then appears and the order button asks for an address.
                    myLocation=(LocationData) data.getSerializableExtra("myLocation");
                    if(myLocation!=null){
                   	 mLocationDetail.setVisibility(View.VISIBLE);
                   	 mLocationL.setVisibility(View.VISIBLE);
                   	 mAddLocation.setVisibility(View.GONE);
                   	 String  mDetailLocation=myLocation.getArea()+myLocation.getAddress();
                   	 mLocationDetail.setText(mDetailLocation);
                   	 mLocationName.setText(myLocation.getContacts()+"");
                   	 mLocationPhone.setText(myLocation.getPhone()+"");
                    }else{
                   	 mLocationDetail.setVisibility(View.GONE); 
                   	 mLocationL.setVisibility(View.GONE);
                   	 mAddLocation.setVisibility(View.VISIBLE);
                    }	
                	}
                    break;
            }
        }
    }


     public void onResume() {
         super.onResume();
         // onPageStart here and onPageEnd in onPause are paired under the same TAG.
         MobclickAgent.onPageStart(TAG);
     }

     public void onPause() {
         super.onPause();
         MobclickAgent.onPageEnd(TAG);
     }


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
