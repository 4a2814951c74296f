/*
 * Returns four random digits, each from 1 to 9, as a string.
 */
package com.v1.goodstowhich.model;

public class RandomNumber {  
		
		// 获取四个随机数组成的随机串  
	    public static  String getrandomnumber(){  
              
	        // Math.random() lies in [0,1), so this yields 1 to 9; for example 0.5 gives 5.5, which
	        // is cut to 5.
	        int  ran1 = (int) (Math.random()*9+1);
	        
		        
		    int  ran2 = (int) (Math.random()*9+1);
		        
		    int  ran3 = (int) (Math.random()*9+1);
		        
		    int  ran4 = (int) (Math.random()*9+1);
		        
		        
		    return (""+ran1+ran3+ran2+ran4);
	    }  
	        
	}
