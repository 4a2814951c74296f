/*
 * Forwards pushed message strings to the single static listener last registered; messages that
 * arrive while no listener is set are dropped.
 */
package com.v1.goodstowhich.model;

public class PushMessageInterface {
	
	private static pushmesdata listener;
	
	public void setpushmesdatalistener(pushmesdata listener){
		
		PushMessageInterface.listener=listener;
		
	}
	
	
	public static void pushonMssage(String message){
		
		if(listener!=null){
			
			listener.onMessage(message);
		}
		
	}
	
	
	public interface pushmesdata{
		
		void onMessage(String message);
		
	}

}
