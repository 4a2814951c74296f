/*
 * Reads the province, city and district table from the asset into protected arrays and maps that
 * subclasses and the city picker share, and holds the current selection the picker writes back.
 * initProvinceDatas must run before mProvinceDatas is used, since that array starts null.
 */
package com.xiao.city_choose;

import android.app.Activity;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 省市区数据: the screens that pick a province, city and district extend this. The table is read
 * from the asset province_data.xml (province/city/district elements with name and zipcode).
 */
public class BaseActivity extends Activity {
	/** 所有省 */
	protected String[] mProvinceDatas;
	/** 省 -> 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** 市 -> 区 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** 区 -> 邮编 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";

	/**
	 * Walks the pull-parser events once: a province start tag clears the city list and a city
	 * start tag clears the district list, and the matching end tags copy those lists into the
	 * maps, so each key gets only its own children. Names are the keys, so a repeated city or
	 * district name keeps the last one read. If reading fails midway, the provinces read so far
	 * still become mProvinceDatas.
	 */
	protected void initProvinceDatas() {
		List<String> provinces = new ArrayList<String>();
		List<String> cities = new ArrayList<String>();
		List<String> districts = new ArrayList<String>();
		String province = null, city = null;
		try {
			InputStream in = getAssets().open("province_data.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
					.next()) {
				// getName is null for text events, so those match no branch below.
				String tag = parser.getName();
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getAttributeValue(null, "name");
					if ("province".equals(tag)) {
						province = name;
						provinces.add(name);
						cities.clear();
					} else if ("city".equals(tag)) {
						city = name;
						cities.add(name);
						districts.clear();
					} else if ("district".equals(tag)) {
						districts.add(name);
						mZipcodeDatasMap.put(name, parser.getAttributeValue(null, "zipcode"));
					}
				} else if (type == XmlPullParser.END_TAG) {
					if ("city".equals(tag)) {
						mDistrictDatasMap.put(city, districts.toArray(new String[0]));
					} else if ("province".equals(tag)) {
						mCitisDatasMap.put(province, cities.toArray(new String[0]));
					}
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mProvinceDatas = provinces.toArray(new String[0]);
	}
}
