package cn.valnovex.strive.adapter;

/**
 * 红包商城列表的适配器。商品详情页只留了它的字段，没有用到任何成员。
 */
public class HongbaoMailAdapter {
}
