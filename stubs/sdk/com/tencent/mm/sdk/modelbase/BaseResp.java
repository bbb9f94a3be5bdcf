// Stand-in for the WeChat SDK, which no registry serves: the answer handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    /**
     * Starts cancelled here; the SDK's errCode starts at 0.
     */
    public int errCode = ErrCode.ERR_USER_CANCEL;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
