/*
 * addMenuItem takes an item and keeps no reference, so a SwipeMenu carries no state.
 */
package cn.valnovex.strive.view.swipview;

/**
 * 侧滑菜单：一组菜单项（没有谁读菜单项，所以不存）
 */
public class SwipeMenu {

    public void addMenuItem(SwipeMenuItem item) {
    }
}
