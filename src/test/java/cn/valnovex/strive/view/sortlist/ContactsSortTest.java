/*
 * Checks the contact-list sort from end to end. CharacterParser turns nicknames into pinyin, and
 * friend() builds SortModels from that pinyin. PinyinComparator orders them, and
 * FriendsListAdapter maps a side-bar letter to a row.
 */
package cn.valnovex.strive.view.sortlist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.valnovex.strive.adapter.FriendsListAdapter;

/**
 * 通讯录排序：昵称转拼音取首字母分组，A-Z 排序，"#" 组（非字母开头）排最后；侧边栏按字母跳到该组第一行。
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSortTest {

    private final CharacterParser parser = CharacterParser.getInstance();

    /** 和通讯录页面一样：拼音首字母是 A-Z 就用它，否则归到 "#" */
    private SortModel friend(String name) {
        SortModel model = new SortModel();
        model.setName(name);
        // e.g. "张三" → "zhangsan" → "Z"; "123" gives "1" and "@小明" gives "@", and both fall into
        // "#".
        String first = parser.getSelling(name).substring(0, 1).toUpperCase();
        model.setSortLetters(first.matches("[A-Z]") ? first : "#");
        return model;
    }

    private static List<String> names(List<SortModel> list) {
        List<String> names = new ArrayList<String>();
        for (SortModel model : list) {
            names.add(model.getName());
        }
        return names;
    }

    @Test
    public void hanziNamesBecomeLowercasePinyinAndOtherCharactersStay() {
        assertEquals("zhangsan", parser.getSelling("张三"));
        assertEquals("lvbu7", parser.getSelling("吕布7"));
        assertEquals("Zoe", parser.getSelling("Zoe"));
    }

    @Test
    public void friendsSortByFirstLetterWithTheHashGroupLast() {
        List<SortModel> list = new ArrayList<SortModel>();
        for (String name : new String[]{"123", "张三", "Zoe", "李四", "@小明", "阿明", "王五", "bob"}) {
            list.add(friend(name));
        }
        Collections.sort(list, new PinyinComparator());

        assertEquals(8, list.size());
        List<String> letters = new ArrayList<String>();
        for (SortModel model : list) {
            letters.add(model.getSortLetters());
        }
        // Z appears twice: 张三 (zhangsan) and Zoe.
        assertEquals("[A, B, L, W, Z, Z, #, #]", letters.toString());
        // 同一组里保持原来的先后
        assertEquals("[阿明, bob, 李四, 王五, 张三, Zoe, 123, @小明]", names(list).toString());

        // 侧边栏的字母跳到该组第一行
        FriendsListAdapter adapter = new FriendsListAdapter(RuntimeEnvironment.getApplication(), list);
        assertEquals(0, adapter.getPositionForSection('A'));
        // Rows 0 to 3 hold A, B, L and W, so the first Z is row 4 and the first # is row 6.
        assertEquals(4, adapter.getPositionForSection('Z'));
        assertEquals(6, adapter.getPositionForSection('#'));
        // -1 for a letter that has no group.
        assertEquals(-1, adapter.getPositionForSection('C'));
    }
}
