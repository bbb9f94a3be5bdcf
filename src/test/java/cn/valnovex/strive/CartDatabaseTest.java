/*
 * Checks MyCartDao's cart table against a real SQLite database under Robolectric. It covers
 * inserting, re-inserting the same round, a ten-unit round, updating a count, deleting a row and
 * wiping the table. The helper singleton's database is closed after each test so that the next
 * test reopens it.
 */
package cn.valnovex.strive;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.valnovex.strive.database.MyCartDao;
import cn.valnovex.strive.database.MyCartHelper;
import cn.valnovex.strive.http.resp.data.CartData;
import cn.valnovex.strive.http.resp.data.YydbListData;

@RunWith(RobolectricTestRunner.class)
public class CartDatabaseTest {

    @After
    public void closeCart() {
        MyCartHelper.getInstance(AppContext.APPLICATION_CONTEXT).closeDB();
    }

    /**
     * Builds a cart row keyed by yydbId. The title is derived from the id so that a later check
     * can show an update leaves the other columns unchanged.
     */
    private static CartData item(long yydbId, long productId, int num) {
        CartData data = new CartData();
        data.setYydb_id(yydbId);
        data.setProduct_id(productId);
        data.setTitle("商品" + yydbId);
        data.setNum(num);
        return data;
    }

    @Test
    public void addsCountsUpdatesAndDeletesCartRows() {
        MyCartDao dao = new MyCartDao(AppContext.APPLICATION_CONTEXT);
        dao.insertMsgUserInfo(item(5, 50, 2));
        dao.insertMsgUserInfo(item(6, 60, 1));
        // 同一期再加入只更新，不新增
        dao.insertMsgUserInfo(item(5, 50, 3));
        YydbListData ten = new YydbListData();
        ten.setYydb_id(7);
        ten.setProduct_id("70");
        ten.setIs_ten(1);
        // A YydbListData with is_ten set to 1 is accepted as well, and the assertion below shows
        // its stored count becomes 10.
        dao.insertMsgUserInfo(ten);

        // There are three rows, not four: the second insert for round 5 replaced its count with 3
        // instead of adding a row.
        assertEquals(3, dao.queryLength());
        assertEquals(3, dao.getMsgUserInfo("5").getNum());
        assertEquals(10, dao.getMsgUserInfo("7").getNum());

        dao.upDate(5, 8);
        assertEquals(8, dao.getMsgUserInfo("5").getNum());
        assertEquals("商品5", dao.getMsgUserInfo("5").getTitle());

        dao.deleteMsgUserInfo(6);
        // Rows 5 and 7 remain, so getProList returns their product ids as Long values in insertion
        // order.
        assertEquals(Arrays.asList(50L, 70L), dao.getProList());

        dao.deleteDb();
        assertEquals(0, dao.queryLength());
    }
}
