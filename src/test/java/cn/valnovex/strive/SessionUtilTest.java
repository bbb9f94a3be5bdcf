/*
 * Checks that the logged-in user stored by SessionUtil outlives its in-memory copy, and that
 * logout clears both the session and the local cart. The cart database helper is closed after each
 * test, as in the cart test.
 */
package cn.valnovex.strive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import cn.valnovex.strive.database.MyCartDao;
import cn.valnovex.strive.database.MyCartHelper;
import cn.valnovex.strive.http.resp.data.CartData;
import cn.valnovex.strive.http.resp.data.UserInfo;
import cn.valnovex.strive.util.JsonUtil;
import cn.valnovex.strive.util.SessionUtil;

@RunWith(RobolectricTestRunner.class)
public class SessionUtilTest {

    @After
    public void closeCart() {
        MyCartHelper.getInstance(AppContext.APPLICATION_CONTEXT).closeDB();
    }

    @Test
    public void storedUserSurvivesRestartAndLogoutClearsItWithTheCart() throws Exception {
        // Stores a user parsed from JSON with an id, a token and a nickname, which the getters
        // below read back.
        SessionUtil.setUserInfo(JsonUtil.fromJson("{\"id\":42,\"token\":\"t0k\",\"nick_name\":\"小明\"}", UserInfo.class));

        // 进程重启：SessionUtil 内存中的用户没了，只剩保存的配置（应用没有只清内存的调用）
        Field field = SessionUtil.class.getDeclaredField("USER_INFO");
        // Setting the private static USER_INFO to null by reflection mimics a process restart. The
        // getters must then rebuild the user from the saved settings.
        field.setAccessible(true);
        field.set(null, null);
        assertTrue(SessionUtil.isLogin());
        assertEquals(42, SessionUtil.getUserId());
        assertEquals("t0k", SessionUtil.getToken());
        assertEquals("小明", SessionUtil.getUserName());

        CartData item = new CartData();
        item.setYydb_id(5);
        item.setNum(2);
        // One cart row is added so that the zero count after logout shows that logout also empties
        // the cart.
        new MyCartDao(AppContext.APPLICATION_CONTEXT).insertMsgUserInfo(item);

        SessionUtil.logout();
        assertFalse(SessionUtil.isLogin());
        assertNull(SessionUtil.getUserInfo());
        // After logout the token reads as an empty string and the user id as 0, not null.
        assertEquals("", SessionUtil.getToken());
        assertEquals(0, SessionUtil.getUserId());
        assertEquals(0, new MyCartDao(AppContext.APPLICATION_CONTEXT).queryLength());
    }
}
