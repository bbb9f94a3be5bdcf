/*
 * Single callback that is handed a SwipeMenu through create to set it up.
 */
package cn.valnovex.strive.view.swipview;

public interface SwipeMenuCreator {

    /**
     * 创建一个菜单
     */
    void create(SwipeMenu menu);
}
