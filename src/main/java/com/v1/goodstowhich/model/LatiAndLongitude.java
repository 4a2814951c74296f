/*
 * Tracks the device's GPS position as a JSON object with latitude and longitude keys. The method
 * named like the class is a plain void method, not a constructor, so callers must invoke it after
 * construction. It stores the last known fix, then registers the listener for updates every 2000
 * ms with no distance threshold. Each update rebuilds the stored object, which getLatiAndLongitude
 * hands out.
 */
package com.v1.goodstowhich.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import org.json.JSONObject;

public class LatiAndLongitude {
	
	public static final String TAG_TYPE_LATI="latitude";
	public static final String TAG_TYPE_LONG="longitude";
	private JSONObject object;
	private Context mcontext;
	private String getlatilongitude="";
	
	
	
	public LatiAndLongitude(Context mcontext){
		
		this.mcontext=mcontext;
	}
	
	
	private void getLocationInfo(Location location){
		
		JSONObject jsonObject=new JSONObject();
	
		if(location!=null){
			try {
				double lati=location.getLatitude();
				double longi=location.getLongitude();
				jsonObject.put(TAG_TYPE_LATI, lati);
				jsonObject.put(TAG_TYPE_LONG, longi);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// The object is replaced even when location is null, so a missing fix leaves an empty JSON
		// object rather than the old position.
		object=jsonObject;
	}

	
	
	public void  LatiAndLongitude(){
		
		LocationManager locationManager = (LocationManager) mcontext.getSystemService(Context.LOCATION_SERVICE);
	    // 获取GPS信息
	    String provider = LocationManager.GPS_PROVIDER;
	    // 通过GPS获取位置
	    Location location = locationManager.getLastKnownLocation(provider);
	    
	    
	    getLocationInfo(location);
	    
	    // 设置监听器，自动更新的最小时间为间隔N秒(1秒为1*1000，这样写主要为了方便)或最小位移变化超过N米
	    locationManager.requestLocationUpdates(provider, 2000, 0,
	            locationListener);
		
	}
	
	/**
	 * Returns null until the setup method has run.
	 */
	public JSONObject getLatiAndLongitude(){
		
		return object;
		
	}
	
	
	 // 创建位置监听器
    private final LocationListener locationListener = new LocationListener() {

        // 位置发生改变后调用
        public void onLocationChanged(Location location) {
            
          getLocationInfo(location);
        }

        // provider 被用户关闭后调用
        public void onProviderDisabled(String provider) {
            // Disabling or enabling the provider both clear the stored position to an empty
            // object.
            getLocationInfo(null);
        }

        // provider 被用户开启后调用
        public void onProviderEnabled(String provider) {
        	getLocationInfo(null);
        }

        // provider 状态变化时调用
        public void onStatusChanged(String provider, int status,
                Bundle extras) {

        }

    };

}
