/*
 * Callback contract through which a caller fills in a given SwipeMenu.
 */
package com.v1.goodstowhich.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
