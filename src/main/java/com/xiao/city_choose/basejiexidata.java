/*
 * Returns the trimmed text of each item element in the named asset, in document order. A failure
 * while reading is printed and the items read before it are returned, so a missing asset gives an
 * empty array.
 */
package com.xiao.city_choose;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析 assets 里的列表: the texts of the item elements of an asset XML file, in order.
 */
public class basejiexidata {

	public static String[] initbasejiexi(Context context, String assetXml) {
		List<String> items = new ArrayList<String>();
		try {
			InputStream in = context.getAssets().open(assetXml);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
					.next()) {
				if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					items.add(parser.nextText().trim());
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items.toArray(new String[0]);
	}
}
