package com.xiao.city_choose;

import android.view.View;

/**
 * 省市区选择PopWindow for the service area: the same picker as PopupWindowCityChoose.
 */
public class SelectPicPopupWindowCiyt extends PopupWindowCityChoose {

	/**
	 * Adds nothing; it has the same layout, wheels and listener handling as the parent.
	 */
	public SelectPicPopupWindowCiyt(BaseActivity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick);
	}
}
