/*
 * Plain data holder for a contact entry; no field is validated. sortLetters must be filled in
 * before sorting with PinyinComparator, which dereferences it.
 */
package cn.valnovex.strive.view.sortlist;

/**
 * 通讯录里的一个好友，带排序用的首字母（A-Z 或 "#"）
 */
public class SortModel {
    private String name;
    private long user_id;
    private String headimgUrl;
    /**
     * Compared with String.compareTo, so case matters: lowercase letters would sort after "Z".
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getHeadimgUrl() {
        return headimgUrl;
    }

    public void setHeadimgUrl(String headimgUrl) {
        this.headimgUrl = headimgUrl;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
