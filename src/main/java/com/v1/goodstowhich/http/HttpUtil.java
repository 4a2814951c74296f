/*
 * Builds every server address once, when the class is first initialized. ROOT is read from the
 * system property goodstowhich.server, with a local default, and each endpoint constant appends a
 * fixed path to it. ROOT is not a compile-time constant, so none of these fields are inlined into
 * other classes. They are computed when the class loads, so the property must be set before
 * HttpUtil is first touched, and changing it afterwards has no effect.
 */
package com.v1.goodstowhich.http;

/**
 * The server's addresses. The root comes from the system property goodstowhich.server;
 * each address is the root followed by the member's own name.
 */
public class HttpUtil {

	public static final String ROOT = System.getProperty("goodstowhich.server",
			"http://127.0.0.1:8090/");

	/**
	 * Static fields initialize in textual order, so ROOT must stay declared above these; Java
	 * rejects the forward reference otherwise.
	 */
	public static final String action = ROOT + "action";
	public static final String action_comment = ROOT + "action_comment";
	public static final String bindnewphone = ROOT + "bindnewphone";
	public static final String checkupdate = ROOT + "checkupdate";
	public static final String code_info = ROOT + "code_info";
	public static final String collectioninfo = ROOT + "collectioninfo";
	public static final String danhaoinfo = ROOT + "danhaoinfo";
	public static final String deleteorder = ROOT + "deleteorder";
	public static final String detailinfo = ROOT + "detailinfo";
	public static final String exit = ROOT + "exit";
	public static final String feedback = ROOT + "feedback";
	public static final String findpassword = ROOT + "findpassword";
	public static final String fypassword = ROOT + "fypassword";
	public static final String fypersonhide = ROOT + "fypersonhide";
	public static final String fysupply = ROOT + "fysupply";
	public static final String fysupplyluxian = ROOT + "fysupplyluxian";
	/**
	 * ProviderAccount and PaymentDetail describe their rows as the answers of get_account_info and
	 * get_account_record.
	 */
	public static final String get_account_info = ROOT + "get_account_info";
	public static final String get_account_record = ROOT + "get_account_record";
	public static final String getlastinfo = ROOT + "getlastinfo";
	public static final String getserverstate = ROOT + "getserverstate";
	public static final String getsettingtime = ROOT + "getsettingtime";
	public static final String getsupply = ROOT + "getsupply";
	public static final String getsupplyluxian = ROOT + "getsupplyluxian";
	public static final String getworkphoto = ROOT + "getworkphoto";
	public static final String info = ROOT + "info";
	public static final String invite_code = ROOT + "invite_code";
	public static final String invite_customer = ROOT + "invite_customer";
	public static final String invite_progress = ROOT + "invite_progress";
	public static final String invite_server = ROOT + "invite_server";
	public static final String login = ROOT + "login";
	public static final String looksShow = ROOT + "looksShow";
	public static final String modify_myaccount = ROOT + "modify_myaccount";
	public static final String modify_mypassword = ROOT + "modify_mypassword";
	public static final String mycusomer = ROOT + "mycusomer";
	public static final String myinvite = ROOT + "myinvite";
	public static final String myserver = ROOT + "myserver";
	public static final String newaction = ROOT + "newaction";
	/**
	 * The path keeps its capital letter exactly as written; OrderManager's own description ties
	 * its rows to this endpoint.
	 */
	public static final String order_All = ROOT + "order_All";
	public static final String orderfrom = ROOT + "orderfrom";
	/**
	 * DingDanDetails describes its fields as this endpoint's answer.
	 */
	public static final String orderid_Comment = ROOT + "orderid_Comment";
	public static final String personshenhe = ROOT + "personshenhe";
	public static final String putlaitandlong = ROOT + "putlaitandlong";
	public static final String recommentitf = ROOT + "recommentitf";
	public static final String refreshdata = ROOT + "refreshdata";
	public static final String regValidate = ROOT + "regValidate";
	public static final String remindpay = ROOT + "remindpay";
	public static final String reset_mypassword = ROOT + "reset_mypassword";
	public static final String ruludata = ROOT + "ruludata";
	public static final String sendcode = ROOT + "sendcode";
	public static final String server_Set = ROOT + "server_Set";
	public static final String serviceitf = ROOT + "serviceitf";
	public static final String siteinfo = ROOT + "siteinfo";
	public static final String setpushinfo = ROOT + "setpushinfo";
	public static final String supplyperson = ROOT + "supplyperson";
	public static final String taocaninfo = ROOT + "taocaninfo";
	public static final String weixinitf = ROOT + "weixinitf";
	public static final String withdraw = ROOT + "withdraw";
	public static final String xiangqingitf = ROOT + "xiangqingitf";
	public static final String yesOrno_Accept = ROOT + "yesOrno_Accept";
	public static final String yesOrno_CheDang = ROOT + "yesOrno_CheDang";
	/**
	 * Adding an endpoint means one more field of the same form; whatever text follows ROOT becomes
	 * the path verbatim.
	 */
	public static final String zhifuapi = ROOT + "zhifuapi";
}
