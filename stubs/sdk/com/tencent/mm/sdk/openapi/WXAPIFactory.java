// Stand-in for the WeChat SDK, which no registry serves. No WeChat app is installed here:
// the last request sent is answered, when WeChat's intent comes back, with "cancelled"
// (not signed in, not paid), unless a test sets another error code in answerCode.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static int answerCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // The intent's contents are never read. The answer comes from lastReq and
                // answerCode, whereas the SDK parses WeChat's response out of the intent.
                if (intent == null || lastReq == null) {
                    return false;
                }
                BaseResp resp = lastReq instanceof SendAuth.Req ? new SendAuth.Resp() : new BaseResp(lastReq.getType());
                resp.errCode = answerCode;
                lastReq = null;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
