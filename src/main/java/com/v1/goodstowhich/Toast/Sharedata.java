/*
 * Reads and writes string, int, long and boolean values in one private preferences file named by
 * SETTING_INFOS, fetching the file from the given context on every call. Each put commits
 * synchronously. Its existence check only chooses between two branches that store the same value,
 * so a put always overwrites. Getters fall back to fixed defaults when a key is absent, and
 * deleteShare wipes the whole file.
 */
package com.v1.goodstowhich.Toast;

import android.content.Context;
import android.content.SharedPreferences;

public class Sharedata {
	private SharedPreferences sharedPreferences=null;
	
	public static final String SETTING_INFOS = "setText_Infos";
	
	public static void putSharedata(Context mContext,String key,String value){
		SharedPreferences sharedPreferences=mContext.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();		
		 // A value counts as present only if it is non-null; removing and then putting in one
		 // editor still keeps the new value, because removals are applied before puts at commit.
		 if (sharedPreferences.getString(key, null)!= null) {
			 editor.remove(key);
			 editor.putString(key, value);
			 editor.commit();		 
		    }
		 else {
			 editor.putString(key, value);
		    	editor.commit();
		}	 
	}
	public static String getSharedata(Context mContext,String key){
		SharedPreferences sharedPreferences=mContext.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);		
		return sharedPreferences.getString(key, null);
	} 
	
	public static void putShareint(Context mContext,String key,int data){
		SharedPreferences sharedPreferences=mContext.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();		
		 // 123 is the missing-value marker here, so a stored 123 takes the else branch, which
		 // writes the same thing.
		 if (sharedPreferences.getInt(key, 123)!= 123) {
			 editor.remove(key);
			 editor.putInt(key, data);
			 editor.commit();		 
		    }
		 else {
			 editor.putInt(key, data);
		    	editor.commit();
		}	 
	}
	public static int getShareint(Context mContext,String key){
		SharedPreferences sharedPreferences=mContext.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);		
		// Returns 123 for an absent key, which cannot be told apart from a stored 123.
		return sharedPreferences.getInt(key, 123);
	} 
	
	public static void putShareLong(Context mContext,String key,long data){
		SharedPreferences sharedPreferences=mContext.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();		
		 if (sharedPreferences.getLong(key, 123)!= 123) {
			 editor.remove(key);
			 editor.putLong(key, data);
			 editor.commit();		 
		    }
		 else {
			 editor.putLong(key, data);
		    	editor.commit();
		}	 
	}
	public static long getShareLong(Context mContext,String key){
		SharedPreferences sharedPreferences=mContext.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);		
		// An absent key yields 12345 here, while putShareLong probes with 123.
		return sharedPreferences.getLong(key, 12345);
	} 
	
	public static void putBoolean(Context mContext,String key,boolean value){
		SharedPreferences share=mContext.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=share.edit();
		if(share.contains(key)){
			editor.remove(key);
			editor.putBoolean(key, value);
			editor.commit();
		}else {
		editor.putBoolean(key, value);
		editor.commit();
		}
	}
	public static boolean getBoolean(Context mContext,String key){
		SharedPreferences share = mContext.getSharedPreferences(
				SETTING_INFOS, Context.MODE_PRIVATE);
		// Absent keys read as false.
		return share.getBoolean(key, false);
	}
	
	public static void deleteShare(Context mContext){
		SharedPreferences sharedPreferences=mContext.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		// Removes every key in this file, not only those written through this class.
		editor.clear().commit();
	}
	
	
}
