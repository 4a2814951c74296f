/*
 * Builds in-memory lists of OrderManager records filled with fixed sample values, with one static
 * method per list, for screens that show orders by state. Each method creates a fresh ArrayList
 * and builds one OrderManager per loop index. The address, product and date fields are the same in
 * every record. The id, customer id, bid price, finish time, user name and phone are formed by
 * appending the loop index. The methods differ in how many records they build, which state string
 * they set, and whether they attach a list of OrderItems or an Appraise_Items.
 */
package com.v1.goodstowhich.main.order;

import com.v1.goodstowhich.list.OrderManager;
import com.v1.goodstowhich.list.OrderManager.Appraise_Items;
import com.v1.goodstowhich.list.OrderManager.OrderItems;

import java.util.ArrayList;
import java.util.List;

public class OrderTest {

	/**
	 * 得到各状态订单的列表
	 */
	public static ArrayList<OrderManager> dataAll() {

		ArrayList<OrderManager> order_All_List = new ArrayList<OrderManager>();

		// Only the indices named in the condition produce a record, so the result holds ten orders
		// whose state string equals the index: 3 to 6 and 9 to 14. Indices 1, 2, 7 and 8 are
		// skipped.
		for (int i = 1; i < 15; i++) {
			if (i == 3 || i == 4 || i ==5 || i ==6 || i == 9 || i == 10 || i == 11 || i == 12 || i == 13 || i == 14) {
				OrderManager orm = new OrderManager();
				
				// The index is appended to several fields, e.g. i = 9 gives order id
				// 3465464754747-9, user name 我是C端9 and state 9.
				orm.setOrderid("3465464754747-"+i);
				orm.setCustomerid("34534863-"+i);
				orm.setBidprice("454-" + i);
				
				orm.setProv("福建省");
				orm.setCity("福州市");
				orm.setDist("永泰县");
				orm.setDestaddress("木兰街道4535-343");
				orm.setProduct("李子干");
				orm.setWeight("3");
				orm.setCount("3");
				orm.setGetdatetime("2015-02-05");
				orm.setCprov("江西省");
				orm.setCcity("抚州市");
				orm.setCdist("脑残县");
				orm.setCaddress("825大街");
				orm.setState(i + "");
				orm.setFinishdatetime("2018-02-12-" + i);
				orm.setHeadimgurl("http://img.example/avatar/0");
				orm.setUsername("我是C端" + i);
				orm.setPhone("1380000000" + i);
				// Only states 3 and 4 get an item list, each holding two OrderItems with identical
				// values; the other orders leave the list unset.
				if(i ==3 || i==4)
				{
					List<OrderItems> items_List = new ArrayList<OrderItems>();
					for(int j=0;j<2;j++){
						OrderItems odi = new OrderItems();
						 odi.set_kuaidiprice(333.0);
						 odi.set_product("手机"+i);
						 odi.set_prov("北京"+i);
						 odi.set_weight("3");
						 odi.setAssurancer(3434.0);
						 odi.setId("543");
						 items_List.add(odi);
					}
					orm.setList(items_List);
				}
				
				// Only states 5 and 6 get an appraisal, always with score 4; the rest carry none.
				if(i ==5 ||i ==6)
				{
					Appraise_Items aItems = new Appraise_Items();
					aItems.setRemark("服务很周到，很满意，好评！");
					aItems.setSocre(4);
					orm.setAppraise_Items(aItems);
				}
				order_All_List.add(orm);
			}
		}

		return order_All_List;

	}

	/**
	 * 3
	 */
	public static ArrayList<OrderManager> dataState3() {

		ArrayList<OrderManager> order_All_List = new ArrayList<OrderManager>();

		// Ten orders, i from 0 to 9, all with state 3, and each with its own two-entry item list,
		// so an item can be read at index 0 or 1.
		for (int i = 0; i < 10; i++) {

			OrderManager orm = new OrderManager();

		orm.setOrderid("3465464754747-"+i);
		orm.setCustomerid("34534863-"+i);
		orm.setBidprice("454-" + i);
		
		orm.setProv("福建省");
		orm.setCity("福州市");
		orm.setDist("永泰县");
		orm.setDestaddress("木兰街道4535-343");
		orm.setProduct("李子干");
		orm.setWeight("3");
		orm.setCount("3");
		orm.setGetdatetime("2015-02-05");
		orm.setCprov("江西省");
		orm.setCcity("抚州市");
		orm.setCdist("脑残县");
		orm.setCaddress("825大街");
		orm.setState("3");
		orm.setFinishdatetime("2018-02-12-" + i);
		orm.setHeadimgurl("http://img.example/avatar/0");
		orm.setUsername("我是C端" + i);
		orm.setPhone("1380000000" + i);
			List<OrderItems> items_List = new ArrayList<OrderItems>();
			for(int j=0;j<2;j++){
				OrderItems odi = new OrderItems();
				 odi.set_kuaidiprice(333.0);
				 odi.set_product("手机"+i);
				 odi.set_prov("北京"+i);
				 odi.set_weight("3");
				 odi.setAssurancer(3434.0);
				 odi.setId("543");
				 items_List.add(odi);
			}
			orm.setList(items_List);
			order_All_List.add(orm);
		}

		return order_All_List;

	}
	
	/**
	 * 4
	 */
	public static ArrayList<OrderManager> dataState4() {

		ArrayList<OrderManager> order_All_List = new ArrayList<OrderManager>();

		// Same construction as dataState3, except that every record has state 4.
		for (int i = 0; i < 10; i++) {

			OrderManager orm = new OrderManager();

		orm.setOrderid("3465464754747-"+i);
		orm.setCustomerid("34534863-"+i);
		orm.setBidprice("454-" + i);
		
		orm.setProv("福建省");
		orm.setCity("福州市");
		orm.setDist("永泰县");
		orm.setDestaddress("木兰街道4535-343");
		orm.setProduct("李子干");
		orm.setWeight("3");
		orm.setCount("3");
		orm.setGetdatetime("2015-02-05");
		orm.setCprov("江西省");
		orm.setCcity("抚州市");
		orm.setCdist("脑残县");
		orm.setCaddress("825大街");
		orm.setState("4");
		orm.setFinishdatetime("2018-02-12-" + i);
		orm.setHeadimgurl("http://img.example/avatar/0");
		orm.setUsername("我是C端" + i);
		orm.setPhone("1380000000" + i);
			List<OrderItems> items_List = new ArrayList<OrderItems>();
			for(int j=0;j<2;j++){
				OrderItems odi = new OrderItems();
				 odi.set_kuaidiprice(333.0);
				 odi.set_product("手机"+i);
				 odi.set_prov("北京"+i);
				 odi.set_weight("3");
				 odi.setAssurancer(3434.0);
				 odi.setId("543");
				 items_List.add(odi);
			}
			orm.setList(items_List);
			order_All_List.add(orm);
		}

		return order_All_List;

	}

	/**
	 * 5 评价
	 */
	public static ArrayList<OrderManager> dataState5() {

		ArrayList<OrderManager> order_All_List = new ArrayList<OrderManager>();

		// Twenty orders alternate by parity. Odd i gives state 5 with no appraisal; even i gives
		// state 6 with a score-4 appraisal. So i = 0 is state 6 and i = 1 is state 5, giving ten
		// of each.
		for (int i = 0; i < 20; i++) {

			OrderManager orm = new OrderManager();

			orm.setOrderid("3465464754747-"+i);
			orm.setCustomerid("34534863-"+i);
			orm.setBidprice("454-" + i);
			
			orm.setProv("福建省");
			orm.setCity("福州市");
			orm.setDist("永泰县");
			orm.setDestaddress("木兰街道4535-343");
			orm.setProduct("李子干");
			orm.setWeight("3");
			orm.setCount("3");
			orm.setGetdatetime("2015-02-05");
			orm.setCprov("江西省");
			orm.setCcity("抚州市");
			orm.setCdist("脑残县");
			orm.setCaddress("825大街");//C端发货地址
			orm.setFinishdatetime("2018-02-12-" + i);
			orm.setHeadimgurl("http://img.example/avatar/0");
			orm.setUsername("我是C端" + i);
			orm.setPhone("1380000000" + i);
			
			if(i % 2 ==1){
				orm.setState("5");
			}else{
				orm.setState("6");
				Appraise_Items aItems = new Appraise_Items();
				aItems.setRemark("服务很好，给个好评，满分");
				aItems.setSocre(4);
				orm.setAppraise_Items(aItems);
			}
			order_All_List.add(orm);
		}

		return order_All_List;

	}

	/**
	 * 5
	 */
	public static ArrayList<OrderManager> dataState6() {

		ArrayList<OrderManager> order_All_List = new ArrayList<OrderManager>();

		// Ten orders with state 5 and neither an item list nor an appraisal.
		for (int i = 0; i < 10; i++) {

			OrderManager orm = new OrderManager();

			orm.setOrderid("3465464754747-"+i);
			orm.setCustomerid("34534863-"+i);
			orm.setBidprice("454-" + i);
			
			orm.setProv("福建省");
			orm.setCity("福州市");
			orm.setDist("永泰县");
			orm.setDestaddress("木兰街道4535-343");
			orm.setProduct("李子干");
			orm.setWeight("3");
			orm.setCount("3");
			orm.setGetdatetime("2015-02-05");
			orm.setCprov("江西省");
			orm.setCcity("抚州市");
			orm.setCdist("脑残县");
			orm.setCaddress("825大街");//C端发货地址
			orm.setState("5");
			orm.setFinishdatetime("2018-02-12-" + i);
			orm.setHeadimgurl("http://img.example/avatar/0");
			orm.setUsername("我是C端" + i);
			orm.setPhone("1380000000" + i);
				order_All_List.add(orm);
		}

		return order_All_List;

	}
}
