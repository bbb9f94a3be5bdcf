/*
 * Shows the logged-in user's QR card: the name and avatar from the session, plus a QR image that
 * encodes the user id and is sized from the display width. onCreateView builds everything once
 * through initView. A separate path, loadIntnet, loads the avatar on a worker thread and rounds
 * it. It then hands the bitmap in a Bundle to the handler field, which sets it on the avatar view.
 * Page start and end are reported for analytics on resume and pause.
 */
package cn.valnovex.strive.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.util.CircleBitmapDisplayer;
import cn.valnovex.strive.util.CreateQr;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.nethelp.NetTools;
import cn.valnovex.strive.widget.util.BitmapUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

public class MyQcCodeFragment extends Fragment implements View.OnClickListener {
	private View my_qccode;
	public static final int INDEX = 6;
	private String TAG = MyQcCodeFragment.class.getSimpleName();
	private LinearLayout back;
	private ImageView qccode_iv_qc;
	private TextView titleBar;
	private TextView backText;
	private ImageView user_icon;
	/**
	 * Avatar options: the default icon is shown while loading, for an empty URI and on failure.
	 * Images are cached in memory and on disk and drawn through CircleBitmapDisplayer.
	 */
	private DisplayImageOptions options;
	private TextView user_name;
	/**
	 * Message code that the handler field acts on; every other code is ignored.
	 */
	public static final int UPDATAUSER = 100;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated with no parent, and the container argument is not used.
		my_qccode = View.inflate(getActivity(), R.layout.fragment_my_qccode,
				null);
		initView();
		return my_qccode;
	}

	private void initView() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_icon)
				.showImageForEmptyUri(R.drawable.user_default_icon)
				.showImageOnFail(R.drawable.user_default_icon).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new CircleBitmapDisplayer(0)).build();
		titleBar = (TextView) my_qccode.findViewById(R.id.person_tv_title);
		backText = (TextView) my_qccode.findViewById(R.id.person_tv_back);
		backText.setVisibility(View.GONE);
		back = (LinearLayout) my_qccode.findViewById(R.id.title_ll_back);
		titleBar.setText("二维码名片");
		user_icon = (ImageView) my_qccode.findViewById(R.id.iv_icon);
		qccode_iv_qc = (ImageView) my_qccode
				.findViewById(R.id.qccode_iv_qc);
		user_name = (TextView) my_qccode.findViewById(R.id.tv_username);
		user_name.setText(SessionUtil.getUserName());
		back.setOnClickListener(this);
		// getUserHeadUrl must be non-null here because equals is called on it. A logged-in user
		// whose head URL is the fixed default address gets the local default icon as background.
		// Every other case, including a logged-out session, loads the URL through ImageLoader.
		if ((SessionUtil.getUserHeadUrl()).equals("http://s.vendor.example/user/luck/header.png")&&SessionUtil.isLogin()) {
			user_icon.setBackgroundResource(R.drawable.user_default_icon);
		} else {
			ImageLoader.getInstance().displayImage(SessionUtil.getUserHeadUrl(),
					user_icon, options);
		}
		// 二维码到图片
				WindowManager windowManager =getActivity()
						.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				int frameWith = display.getWidth();
				// The QR image is a square half the display width wide. For example, a display
				// 1080 pixels wide gives a 540 x 540 image.
				int QR_WIDTH = frameWith / 2;
				int QR_HEIGHT = QR_WIDTH;
				// The QR content is the user id as decimal text, so id 42 becomes "42".
				CreateQr.createImage(SessionUtil.getUserId() + "", qccode_iv_qc, QR_WIDTH,
						QR_HEIGHT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Blocks the calling thread while ImageLoader fetches the head URL, so runnable calls it from
	 * the worker thread. The default icon is decoded only for its width, and the corner radius is
	 * half of it: a 120-pixel icon gives a radius of 60.
	 */
	public  Bitmap changeUserInfo(){
		// 开始加载网络图
		Bitmap bitmapOrg = ImageLoader.getInstance().loadImageSync(SessionUtil.getUserHeadUrl());
		Bitmap mDefaultUser = BitmapFactory.decodeResource(getResources(),
				R.drawable.user_default_icon);
		// 获取这个图片的宽
		int width = mDefaultUser.getWidth();
		bitmapOrg = BitmapUtils.getRoundedCornerBitmap(bitmapOrg, width / 2);
		return bitmapOrg;

	}
	/**
	 * Runs the avatar reload on a new background thread each time it is called; the thread ends
	 * once the reload has run.
	 */
	public void loadIntnet(){
		HandlerThread handlerThread = new HandlerThread(TAG);
		handlerThread.start();
		Handler handler = new Handler(handlerThread.getLooper());
		handler.post(runnable);
		// The runnable is already queued when quitSafely is called, so it still runs before the
		// looper stops.
		handlerThread.quitSafely();
	
	}
	/**
	 * Runs on the worker thread and builds the rounded avatar. The bitmap is sent under the key
	 * "bitmap" only when a network is available and the head URL is non-null; otherwise the result
	 * is discarded.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Bitmap bm = changeUserInfo();
			// handler is the field below. It is bound to the looper of the thread that constructed
			// the fragment, so the view update is delivered there and not on the worker.
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putParcelable("bitmap", bm);
			msg.setData(bundle);
			if(NetTools.hasAvailableNetwork(getActivity())&&SessionUtil.getUserHeadUrl()!=null){
			msg.what = UPDATAUSER;
			handler.sendMessage(msg);
			}
		
		}
	};
	/**
	 * Sets the carried bitmap on user_icon for UPDATAUSER messages. Returning false lets Handler's
	 * own handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATAUSER:
				Bitmap bm = msg.getData().getParcelable("bitmap");
				user_icon.setImageBitmap(bm);
				
				break;

			default:
				break;
			}
			return false;
		}
	});
	@Override
	public void onResume() {
		super.onResume();
		// Page timing is keyed by the class simple name, and onPageEnd in onPause closes the same
		// page.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
