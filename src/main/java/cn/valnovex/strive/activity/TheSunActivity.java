/*
 * Lets a winner write a post with a title, a body and up to six photos, then publishes it in two
 * stages. Photos picked through ACTION_GET_CONTENT are kept as URI strings in mPhotos and mirrored
 * into mShow for the grid, with an add tile always last. On submit, upload sends the photos one at
 * a time, each success starting the next. Only after the last photo does sendTheSun post the text
 * with the returned addresses. Any failure goes through fail, which closes the progress dialog and
 * allows submitting again.
 */
package cn.valnovex.strive.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.adapter.SquareGridView;
import cn.valnovex.strive.base.BaseActivity;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 晒单：为中奖的商品写标题、内容并附上照片。
 * 由中奖记录打开，extras：activity_position 商品图，coupon_goods_id 夺宝id，goods_type_origin 商品标题。
 * 发布成功后以 RESULT_OK 返回，coupon_goods_id 带回夺宝id。
 */
public class TheSunActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = TheSunActivity.class.getSimpleName();
	/**
	 * Request code that onActivityResult checks to recognise the photo picker's result.
	 */
	private static final int PICK_PHOTO = 1;
	/** 最多可附的照片数 */
	private static final int MAX_PHOTO = 6;
	private static final int MAX_TITLE = 30;
	private static final int MAX_CONTENT = 500;
	/** 照片格子最后一格是“添加照片” */
	private static final String ADD_PHOTO = "drawable://" + R.drawable.send_clothes_add;

	private LinearLayout mBack;
	private TextView mTitle;
	private ImageView mIcon;
	private TextView mYydbTitle;
	private EditText mEtTitle;
	private TextView mTitleNum;
	private EditText mEtContent;
	private TextView mContentNum;
	private GridView mGridView;
	private Button mCommit;
	private SquareGridView adapter;
	/** 已选照片的地址 */
	private List<String> mPhotos = new ArrayList<String>();
	/** 格子里显示的内容：已选照片加“添加照片” */
	private List<String> mShow = new ArrayList<String>();
	private String yydb_id;
	private AlertDialog mCommitPop;
	/**
	 * Cleared when a submission starts and set back only by fail, so repeated taps on the button
	 * can't start a second upload chain.
	 */
	private boolean is_commit = true;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setLayoutId(R.layout.activity_the_sun, 0);
	}

	@Override
	protected void initData() {
		yydb_id = getIntent().getStringExtra("coupon_goods_id");
		mBack = (LinearLayout) getViewById(R.id.title_ll_back);
		mTitle = (TextView) getViewById(R.id.title);
		mIcon = (ImageView) getViewById(R.id.iv_icon);
		mYydbTitle = (TextView) getViewById(R.id.tv_yydb_title);
		mEtTitle = (EditText) getViewById(R.id.et_title);
		mTitleNum = (TextView) getViewById(R.id.tv_title_num);
		mEtContent = (EditText) getViewById(R.id.et_content);
		mContentNum = (TextView) getViewById(R.id.tv_content_num);
		mGridView = (GridView) getViewById(R.id.gridview_photo);
		mCommit = (Button) getViewById(R.id.btn_ok);

		mTitle.setText("晒单");
		mYydbTitle.setText(getIntent().getStringExtra("goods_type_origin"));
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("activity_position"), mIcon,
				Utils.getRoundOptions(0, false));
		mTitleNum.setText("0/" + MAX_TITLE);
		mContentNum.setText("0/" + MAX_CONTENT);
		mShow.add(ADD_PHOTO);
		adapter = new SquareGridView(this, mShow);
		mGridView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mEtTitle.addTextChangedListener(new CountWatcher(mTitleNum, MAX_TITLE));
		mEtContent.addTextChangedListener(new CountWatcher(mContentNum, MAX_CONTENT));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add tile sits at index mPhotos.size(). With two photos, positions 0 and 1
				// are photos and position 2 is the tile.
				if (position == mPhotos.size()) {
					// 最后一格：选照片
					if (mPhotos.size() >= MAX_PHOTO) {
						// With six photos the tile shows this toast instead of opening the picker,
						// so the count can reach MAX_PHOTO but never pass it.
						ToastUtil.show("最多只能选" + MAX_PHOTO + "张照片");
					} else {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(intent, PICK_PHOTO);
					}
				} else {
					// 点已选的照片：去掉它
					mPhotos.remove(position);
					// Tapping a chosen photo removes it without asking, and the later photos shift
					// down one slot.
					upPhotos();
				}
			}
		});
	}

	/** 已选照片变化后重排格子 */
	private void upPhotos() {
		// Rebuilds mShow as mPhotos in order plus ADD_PHOTO last, so its size is always
		// mPhotos.size() + 1. The list is refilled in place, keeping the same object that was
		// handed to the adapter.
		mShow.clear();
		mShow.addAll(mPhotos);
		mShow.add(ADD_PHOTO);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a URI, leaves the selection unchanged.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// Only the URI string is kept here. The content is opened later, in upload.
			mPhotos.add(data.getData().toString());
			upPhotos();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			finish();
			break;
		case R.id.btn_ok:
			// Title and body must each have text after trimming, and the trimmed versions are what
			// sendTheSun sends.
			if (TextUtils.isEmpty(mEtTitle.getText().toString().trim())) {
				ToastUtil.show("请填写晒单标题");
			} else if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
				ToastUtil.show("请填写晒单内容");
			} else if (is_commit) {
				is_commit = false;
				mCommitPop = PopupUtil.PopupRote(this, "正在发布...");
				mCommitPop.show();
				// Starts the chain at photo 0 with a fresh address list, so a retry after a
				// failure uploads every photo again.
				upload(0, new ArrayList<String>());
			}
			break;
		}
	}

	/**
	 * 逐张上传照片，全部传完后发布晒单
	 */
	private void upload(final int position, final List<String> urls) {
		// Base case of the chain. With three photos the calls run upload(0), upload(1) and
		// upload(2), then upload(3) posts with three addresses. With no photos, the post is sent
		// at once with an empty list.
		if (position >= mPhotos.size()) {
			sendTheSun(urls);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", SessionUtil.getUserId() + "");
		try {
			InputStream in = getContentResolver().openInputStream(Uri.parse(mPhotos.get(position)));
			// Each part is named photo plus its index, such as photo2.jpg, and is labelled
			// image/jpeg whatever the picked file's type.
			params.put("file", in, "photo" + position + ".jpg", "image/jpeg");
		} catch (Exception e) {
			// A photo that can no longer be opened stops the whole chain before any request is
			// sent for it.
			fail("照片读取失败");
			return;
		}
		HttpUtil.sendMutliPart(this, URLContainer.ONE_PHOTO_URL_POST, params, new BaseResponseHandler<String>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
					Response<String> response) {
				super.onFailure(statusCode, headers, e, json, response);
				fail("照片上传失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json, Response<String> response) {
				super.onSuccess(statusCode, headers, json, response);
				if (response.getStatus() == 0) {
					// Addresses are appended in photo order, because the next upload only starts
					// from this callback.
					urls.add(response.getData());
					upload(position + 1, urls);
				} else {
					fail("照片上传失败" + response.getMsg());
				}
			}
		}.setTypeToken(new TypeToken<Response<String>>() {
		}));
	}

	/**
	 * 发布晒单，images 为上传后的照片地址，逗号分隔
	 */
	private void sendTheSun(List<String> urls) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SessionUtil.getUserId() + "");
		params.put("yydb_id", yydb_id);
		params.put("title", mEtTitle.getText().toString().trim());
		params.put("comment", mEtContent.getText().toString().trim());
		params.put("images", TextUtils.join(",", urls));
		HttpUtil.sendPost(this, URLContainer.URL_POST_THE_SUN, SessionUtil.getToken(), params,
				new BaseResponseHandler<Object>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String json,
							Response<Object> response) {
						super.onFailure(statusCode, headers, e, json, response);
						fail("晒单失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
						super.onSuccess(statusCode, headers, json, response);
						if (response.getStatus() == 0) {
							// Only the success path closes the dialog here. Every failure route
							// goes through fail instead.
							Utils.closeAlert(mCommitPop);
							ToastUtil.show("晒单成功");
							Intent intent = new Intent();
							// The caller gets back the same ID it passed in, identifying which
							// record was posted.
							intent.putExtra("coupon_goods_id", yydb_id);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							fail(response.getMsg());
						}
					}
				}.setTypeToken(new TypeToken<Response<Object>>() {
				}));
	}

	/**
	 * Common exit for every failure: re-enables the submit guard, closes the progress dialog and
	 * toasts the reason.
	 */
	private void fail(String msg) {
		is_commit = true;
		Utils.closeAlert(mCommitPop);
		ToastUtil.show(msg);
	}

	/** 输入字数显示为“已输入/上限” */
	private class CountWatcher implements TextWatcher {
		private TextView mNum;
		private int max;

		CountWatcher(TextView num, int max) {
			this.mNum = num;
			this.max = max;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the current length against the limit. For example, 12 characters in the title
			// reads 12/30.
			mNum.setText(s.length() + "/" + max);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog if the activity is destroyed while an upload or post is still
		// running.
		Utils.closeAlert(mCommitPop);
	}
}
