/*
 * Sends the product ids saved in the local cart database to the cart-binding endpoint, together
 * with the current session's user id and token. The request goes out only when at least one id is
 * stored. The reply is parsed into a list of CartData, but neither callback changes any state.
 */
package cn.valnovex.strive.util;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.database.MyCartDao;
import cn.valnovex.strive.http.resp.HttpUtil;
import cn.valnovex.strive.http.resp.Response;
import cn.valnovex.strive.http.resp.data.CartData;
import cn.valnovex.strive.http.resp.handler.BaseResponseHandler;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PublicInterface {

    public static void getData() {
        MyCartDao dao = new MyCartDao(AppContext.APPLICATION_CONTEXT);
        List<Long> lists = dao.getProList();
        // An empty or missing cart sends nothing, so no request carries an empty product list.
        if (null != lists && lists.size() > 0) {
            String url = URLContainer.URL_POST_BING_CART;
            String token = SessionUtil.getToken();
            // With no stored user info these session calls give an empty token and a user id of 0,
            // and the request is still sent with those values.
            long userID = SessionUtil.getUserId();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", userID + "");
            // The list's toString form, for example "[3, 7]", is passed to Utils.splitList, and
            // its result becomes the product_id value.
            params.put("product_id", Utils.splitList(lists.toString()) + "");
            // The Gson TypeToken passed to setTypeToken carries the full generic type
            // Response<List<CartData>>, which a plain Class object cannot express.
            HttpUtil.sendPost(AppContext.APPLICATION_CONTEXT, url, token, params, new BaseResponseHandler<List<CartData>>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String error_response, Response<List<CartData>> response) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final Response<List<CartData>> response) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response);
                    int status = response.getStatus();
                }
            }.setTypeToken(new TypeToken<Response<List<CartData>>>() {
                    }
            ));
        }
    }
}
