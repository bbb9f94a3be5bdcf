/*
 * Lets the signed-in user change the password by entering the old password and the new one twice.
 * Views are looked up once the activity exists. loginIsUsered enables the save button only while
 * all three fields hold non-blank text, and it runs again after each edit. The two new-password
 * fields are cut to 12 characters and show a warning on text that is not letters or digits. Saving
 * checks that both new entries match, then posts the change behind a progress dialog and closes
 * the activity on success.
 */
package cn.valnovex.strive.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovex.strive.R;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;
import cn.valnovex.strive.util.PopupUtil;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.util.ToastUtil;
import cn.valnovex.strive.util.URLContainer;
import cn.valnovex.strive.util.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class SetPsdFragment extends Fragment implements View.OnClickListener{
    public static final int INDEX = 58;
    private LinearLayout mBack;
    private TextView mTitle;
    private EditText mOldpsd;
    private EditText mPsd;
    private EditText mRepsd;
    private Button mSave;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; onActivityCreated looks the views up through getView(), which
        // returns this layout.
        return inflater.inflate(R.layout.fragment_resetpsd, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because initData registers listeners on the fields it looks up
        // and passes them to loginIsUsered.
        initViews();
        initData();
    }

    private void initViews() {
        mBack = (LinearLayout) getView().findViewById(R.id.title_ll_back);
        mTitle = (TextView) getView().findViewById(R.id.title);
        mOldpsd = (EditText) getView().findViewById(R.id.et_old_psd);
        mPsd = (EditText) getView().findViewById(R.id.et_psd);
        mRepsd = (EditText) getView().findViewById(R.id.et_repsd);
        mSave = (Button) getView().findViewById(R.id.btn_confirm);
    }

    private void initData() {
        // Runs once before any typing, so the button starts disabled while the fields are empty.
        loginIsUsered(mOldpsd,mPsd,mRepsd);
        mBack.setOnClickListener(this);
        mTitle.setText("修改密码");
        mSave.setOnClickListener(this);
        mOldpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The old password gets no length or character check, only the blank test in
                // loginIsUsered.
                loginIsUsered(mOldpsd,mPsd,mRepsd);
            }
        });
        mPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>12&&editable!=null){
                    ToastUtil.show("密码最大长度为12位的字母或数字组合");
                    // Text longer than 12 characters is trimmed and cut to its first 12, e.g. 13
                    // typed characters become 12. setText re-enters this watcher, which then sees
                    // at most 12 characters and does not cut again.
                    String psd = mPsd.getText().toString().trim();
                    mPsd.setText(psd.length()>12?psd.substring(0,12):psd);
                }else if(editable!=null&&editable.length()>0){
                    if(editable!=null&&editable.length()>0){
                        // This check only shows a toast. The text stays and saving is not blocked:
                        // "abc!" still enables the button once all fields are filled.
                        boolean matches = Utils.judgeIsLetterNum(editable.toString());
                        if(!matches){
                            ToastUtil.show("密码为字母或数字");
                        }
                    }
                }
                // Runs after every change, including the one made by setText, so the button state
                // follows the final text.
                loginIsUsered(mOldpsd,mPsd,mRepsd);
            }
        });
        mRepsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>12&&editable!=null){
                    ToastUtil.show("密码最大长度为12位的字母或数字组合");
                    String repsd = mRepsd.getText().toString().trim();
                    // The repeat field is cut to 12 characters in the same way as the new-password
                    // field.
                    mRepsd.setText(repsd.length()>12?repsd.substring(0,12):repsd);
                }else if(editable!=null&&editable.length()>0){
                    if(editable!=null&&editable.length()>0){
                        boolean matches = Utils.judgeIsLetterNum(editable.toString());
                        if(!matches){
                            ToastUtil.show("密码为字母或数字");
                        }
                    }
                }
                loginIsUsered(mOldpsd,mPsd,mRepsd);
            }
        });

    }
    /**
     * Both new entries are compared after trimming, so " abc" and "abc" count as equal, and the
     * trimmed text is what gets sent. The old password is sent without any local check.
     */
    public void onSave(EditText mOldpsd, EditText mPsd, EditText mRepsd) {
        String oldPsd = mOldpsd.getText().toString().trim();
        String psd = mPsd.getText().toString().trim();
        String rePsd = mRepsd.getText().toString().trim();
        if(psd.equals(rePsd)){
            resetPsd(oldPsd,psd);
        }else{
            ToastUtil.show("两次密码不一致请重新输入");
        }
    }

    private void resetPsd(String oldPsd, String newPsd) {
        // The progress dialog is shown before the request and is dismissed in both the success and
        // the failure callback.
        final AlertDialog alertDialog = PopupUtil.PopupRote(getActivity(), "正在重置,请稍后。。。");
        alertDialog.show();
        String url = URLContainer.URL_POST_CHANGE_PSD;
        long userId = SessionUtil.getUserId();
        String token = SessionUtil.getToken();
        Map<String,String> params = new HashMap<String, String>();
        // Sends the session user id and the trimmed old and new passwords as form parameters, with
        // the session token.
        params.put("user_id",userId+"");
        params.put("old_password",oldPsd);
        params.put("new_password",newPsd);
        HttpUtil.sendPost(getActivity(), url, token, params, new BaseResponseHandler<Object>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String json, Response<Object> response) {
                super.onFailure(statusCode, headers, e, json, response);
                if(alertDialog.isShowing()&&alertDialog!=null){
                    alertDialog.dismiss();
                }
                ToastUtil.showToast("网络异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json, Response<Object> response) {
                super.onSuccess(statusCode, headers, json, response);
                if(alertDialog.isShowing()&&alertDialog!=null){
                    alertDialog.dismiss();
                }
                // Status 0 means the password was changed. Any other status shows the same message
                // whether or not data is present.
                if(response.getStatus()==0){
                    if(response.getStatus()==0){
                            ToastUtil.show("密码修改成功");
                        // The screen may already be closed while the request was pending.
                        if(getActivity()!=null){
                            getActivity().finish();
                        }
                    }else{
                        if (response.getData()!=null){
                            ToastUtil.show("修改密码失败"+response.getData());
                        }else {
                            ToastUtil.show("修改密码失败");
                        }
                    }
                }else{
                    if (response.getData()!=null){
                        ToastUtil.show("原始密码错误或新密码不匹配");
                    }else {
                        ToastUtil.show("原始密码错误或新密码不匹配");
                    }
                }
            }
        }.setTypeToken(new TypeToken<Response<Object>>() {}));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.title_ll_back:
                getActivity().finish();
                break;
            case R.id.btn_confirm:
                // Reached only while the button is enabled and clickable, that is, while all three
                // fields are non-blank.
                onSave(mOldpsd,mPsd,mRepsd);
                break;
        }
    }

    public void loginIsUsered(EditText oldPsd, EditText psd,EditText rePsd){
        // A field holding only spaces counts as empty because of the trim, so "   " keeps the
        // button disabled.
        if(TextUtils.isEmpty(oldPsd.getText().toString().trim())||TextUtils.isEmpty(psd.getText().toString().trim())||TextUtils.isEmpty(rePsd.getText().toString().trim())){
            mSave.setEnabled(false);
            mSave.setClickable(false);
            // The disabled state uses a grey color resource as its background; the enabled state
            // uses the red selector drawable.
            mSave.setBackgroundResource(R.color.all_bbb);
        }else{
            mSave.setClickable(true);
            mSave.setEnabled(true);
            mSave.setBackgroundResource(R.drawable.selecter_color_btn_red);
        }
    }
}
