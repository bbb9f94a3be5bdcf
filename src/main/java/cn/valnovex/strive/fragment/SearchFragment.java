/*
 * Runs the goods search screen. It shows hot search tags and the stored search history, and opens
 * a search from typed text, a history row or a tag. setListener binds the views, shows the cached
 * hot tags by posting UP_UI, then calls getData to fetch fresh tags. On success getData stores
 * them and posts UP_UI again, and the handler re-reads the stored tags and redraws the history.
 * Every search path starts FragmentFactoryWhiteActivity with CategoryFragment.INDEX and the term
 * as "coupon_goods_id". The intent and hotData fields are shared by those paths.
 */
package cn.valnovex.strive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.activity.FragmentFactoryWhiteActivity;
import cn.valnovex.strive.adapter.MyHistoryAdapter;
import cn.valnovex.strive.base.BaseFragment;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.ConfigSharedPreferences;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;
import cn.valnovex.strive.view.TagCloudView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SearchFragment extends BaseFragment implements TagCloudView.OnTagClickListener,View.OnClickListener{
	private Intent intent;
	public static final int INDEX=26;
	private LinearLayout mBack;
	private static final int UP_UI=99;
	private EditText mEt;
	private ImageView mDelete;
	private TextView mClean;
	private ListView mList;
	private RelativeLayout mHot;
	private RelativeLayout mHistory;
	private TagCloudView mHotTag;
	/**
	 * Holds the tags last drawn by the UP_UI handler, so a tag position from onTagClick indexes
	 * this list.
	 */
	private List<String> hotData;
	private MyHistoryAdapter adapter;
	private ImageView mSearch;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_search);
	}
	@Override
	protected void setListener() {
		mBack= (LinearLayout) getViewById(R.id.ll_back);
		mEt=(EditText)getViewById(R.id.et_content);
		mDelete=(ImageView) getViewById(R.id.iv_delete);
		mClean=(TextView) getViewById(R.id.tv_clene);
		mList=(ListView)getViewById(R.id.lv_listView);
		mHot=(RelativeLayout) getViewById(R.id.rl_hot);
		mHistory=(RelativeLayout) getViewById(R.id.rl_history);
		mHotTag=(TagCloudView) getViewById(R.id.tag_view);
		mSearch=(ImageView) getViewById(R.id.iv_search);
		hotData=ConfigSharedPreferences.getHotData();
		// Posting UP_UI shows whatever hot tags and history are already stored, before the network
		// reply arrives; the handler re-reads the stored tags itself.
		handler.sendEmptyMessage(UP_UI);
		
		mBack.setOnClickListener(this);
		mClean.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mHotTag.setOnTagClickListener(this);
		mSearch.setOnClickListener(this);
		//////设置item事件
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(getActivity(),FragmentFactoryWhiteActivity.class);
				intent.putExtra("cn.valnovex.strive.fragment.INDEX", CategoryFragment.INDEX);
				// The history is re-read at click time. The position lines up because upHistory
				// built the adapter from this same stored list.
				intent.putExtra("coupon_goods_id", ConfigSharedPreferences.getSearhHistory().get(position));
				intent.putExtra("activity_position", "商品搜索");
				intent.putExtra("goods_type_origin", "商品搜索");
				startActivity(intent);
			}
		});
		
		getData();
	}
	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
					    imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
					}
					// An empty field opens no search and adds nothing to the history.
					if(TextUtils.isEmpty(mEt.getText().toString().trim())){
						return true;
					}
					// The untrimmed text is stored and searched; trimming is only used for the
					// empty check above.
					ConfigSharedPreferences.setSearchHistory(mEt.getText().toString());
					intent = new Intent(getActivity(),FragmentFactoryWhiteActivity.class);
					intent.putExtra("cn.valnovex.strive.fragment.INDEX", CategoryFragment.INDEX);
					intent.putExtra("coupon_goods_id", mEt.getText().toString());
					intent.putExtra("activity_position", "商品搜索");
					intent.putExtra("goods_type_origin", "商品搜索");
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		mEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only text still counts as non-empty here, so the clear icon appears
				// even though a search would be skipped.
				if(!TextUtils.isEmpty(s)){
					mDelete.setVisibility(View.VISIBLE);
				}else{
					mDelete.setVisibility(View.GONE);
				}
			}
		});
	}
	@Override
	protected void onUserVisible() {
		
	}
	/**
	 * Rebuilds the adapter from the stored history each time it is called. A null or empty history
	 * hides both the list and its header.
	 */
	public void upHistory(){
		List<String> list=ConfigSharedPreferences.getSearhHistory();
		if(list!=null&&list.size()>0){
			mList.setVisibility(View.VISIBLE);
			mHistory.setVisibility(View.VISIBLE);
			adapter=new MyHistoryAdapter(getActivity(), list);
			mList.setAdapter(adapter);
		}else{
			mList.setVisibility(View.GONE);
			mHistory.setVisibility(View.GONE);
		}
		
		
	}
	/**
	 * Posts with an empty parameter map. The TypeToken below makes the handler parse the body as a
	 * Response wrapping a List of strings.
	 */
	public void getData(){
		String url=URLContainer.URL_GET_HOT_REC;
		Map<String, String> params=new HashMap<String, String>();
		HttpUtil.sendPost(getActivity(), url, params, new BaseResponseHandler<List<String>>() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable responseThrowable, String originalResponse,
					Response<List<String>> response) {
				super.onFailure(statusCode, headers, responseThrowable,
						originalResponse, response);
				Utils.closeAlert(mLoadingDialog);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String originalResponse, Response<List<String>> response) {
				super.onSuccess(statusCode, headers, originalResponse, response);
				Utils.closeAlert(mLoadingDialog);
				if(response.getStatus()==0&& response.getData()!=null&&response.getData()!=null){
					// Stores the list's string form; the UP_UI handler reads it back through
					// getHotData. On a non-zero status nothing is stored and the cached tags stay.
					ConfigSharedPreferences.setHotHis(response.getData().toString());
					handler.sendEmptyMessage(UP_UI);
				}
			}
		}.setTypeToken(new TypeToken<Response<List<String>>>() {
        }));
	}
	/**
	 * Built without an explicit Looper, so messages run on the thread that constructed the
	 * fragment, and the views are touched there.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case UP_UI:
				hotData=ConfigSharedPreferences.getHotData();
				// Old tag views are removed first so repeated UP_UI messages don't stack tags;
				// with no stored tags the cloud is left empty.
				mHotTag.removeAllViews();
				if(hotData!=null&&hotData.size()>0)
					mHotTag.setTags(hotData);

				upHistory();
				break;
			}
			return false;
		}
	});
	@Override
	public void onTagClick(int position) {
		intent = new Intent(getActivity(),FragmentFactoryWhiteActivity.class);
		intent.putExtra("cn.valnovex.strive.fragment.INDEX", CategoryFragment.INDEX);
		// Reads the hotData entry at the tapped position, the same list that was passed to
		// setTags.
		intent.putExtra("coupon_goods_id", hotData.get(position));
		intent.putExtra("activity_position", "商品搜索");
		intent.putExtra("goods_type_origin", "商品搜索");
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_delete:
			// Clearing the text fires the TextWatcher, which hides this clear icon again.
			mEt.setText(null);
			break;
		case R.id.ll_back:
			getActivity().finish();
			break;
		case R.id.iv_search:
			if(TextUtils.isEmpty(mEt.getText().toString().trim())){
				break;
			}
			ConfigSharedPreferences.setSearchHistory(mEt.getText().toString());
			intent = new Intent(getActivity(),FragmentFactoryWhiteActivity.class);
			intent.putExtra("cn.valnovex.strive.fragment.INDEX", CategoryFragment.INDEX);
			intent.putExtra("coupon_goods_id", mEt.getText().toString());
			intent.putExtra("activity_position", "商品搜索");
			intent.putExtra("goods_type_origin", "商品搜索");
			startActivity(intent);
			break;
		case R.id.tv_clene:
			// Passes null to the history store, then upHistory re-reads it and hides the list if
			// nothing remains.
			ConfigSharedPreferences.setSearchHistory(null);
			upHistory();
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on resume makes a term saved just before a search opened show in the history
		// on return.
		upHistory();
	}
		@Override
	public void onDestroy() {
		super.onDestroy();

	}
	

}
