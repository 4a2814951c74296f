/*
 * Holds an express company's name and code in a plain bean; both stay null until set.
 */
package com.v1.goodstowhich.list;

public class common_express {
	
	private String express_Name;	// 快递公司名称
	private String express_Code;    // 快递公司代号

	public String getExpress_Name() {
		return express_Name;
	}

	public void setExpress_Name(String express_Name) {
		this.express_Name = express_Name;
	}

	public String getExpress_Code() {
		return express_Code;
	}

	public void setExpress_Code(String express_Code) {
		this.express_Code = express_Code;
	}

}
