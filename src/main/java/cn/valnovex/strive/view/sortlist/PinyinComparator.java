/*
 * Sorts SortModel entries by sortLetters, which must be non-null on both; when either is "#",
 * Boolean.compare returns 1 for a lone "#" in o1, -1 for a lone "#" in o2 and 0 for two.
 */
package cn.valnovex.strive.view.sortlist;

import java.util.Comparator;

/**
 * 按首字母排序：A 到 Z，"#" 组排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            return Boolean.compare(other1, other2);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
