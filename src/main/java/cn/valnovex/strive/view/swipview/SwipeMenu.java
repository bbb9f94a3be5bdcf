package cn.valnovex.strive.view.swipview;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：一组菜单项
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }
}
