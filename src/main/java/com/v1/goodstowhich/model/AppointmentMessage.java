/*
 * Forwards parseData strings to the one static GetData callback last passed to setData, dropping
 * them while none is set.
 */
package com.v1.goodstowhich.model;

public class AppointmentMessage {
	
	private static GetData getData;
    
    public void setData(GetData data){
    	getData = data;
    }

	public static void parseData(String data) {
	    if (getData != null) {
	    	getData.parseData(data);
	    }
	  }

	  public static  interface  GetData {
	    void parseData(String data);
	  }

}
