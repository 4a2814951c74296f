/*
 * Builds a new list of four order categories on each call, with ids 0 to 3 in display order and
 * their Chinese titles, so callers each get their own list.
 */
package com.v1.goodstowhich.main.order;

import java.util.ArrayList;

public class Constants {

    /**
     * 数据
     */
    public static ArrayList<OrderClassify> getList() {
        ArrayList<OrderClassify> Classify_List = new ArrayList<OrderClassify>();
        // A new object is created before each add, so the four entries are distinct objects.
        OrderClassify orderClassify = new OrderClassify();
        orderClassify.setId(0);
        orderClassify.setTitle("全部");
        Classify_List.add(orderClassify);

        orderClassify = new OrderClassify();
        orderClassify.setId(1);
        orderClassify.setTitle("待付款");
        Classify_List.add(orderClassify);

        orderClassify = new OrderClassify();
        orderClassify.setId(2);
        orderClassify.setTitle("待签收");
        Classify_List.add(orderClassify);

        orderClassify = new OrderClassify();
        orderClassify.setId(3);
        orderClassify.setTitle("已签收");
        Classify_List.add(orderClassify);
        return Classify_List;
    }

}
