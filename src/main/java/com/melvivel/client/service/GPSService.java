/*
 * When the service is created and the GPS provider is enabled, it takes that provider's last known
 * fix. It saves the latitude and longitude as decimal strings in shared preferences under
 * "latitude" and "longitude". If GPS is off or no fix exists, any values saved earlier stay as
 * they are. Binding is refused.
 */
package com.melvivel.client.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.melvivel.client.utils.SharedPreferencesUtils;

public class GPSService extends Service {

	private LocationManager locationManager;//地理位置管理   
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override   
    public void onCreate() {   
        super.onCreate();   
        //1、获取LocationManager类  
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
          
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {     
	        	 // Only a cached fix is read and no updates are requested, so the saved
	        	 // coordinates can be stale.
	        	 Location location1 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
	        	 // no last known fix yet
	        	 if (location1 != null) {
	        	 //use this report latitude and longitude  
	             String latitude = location1.getLatitude()+"";  
	             String Longitude = location1.getLongitude()+"";  
	             
	             SharedPreferencesUtils.put(getApplicationContext(), "latitude", latitude);
	             SharedPreferencesUtils.put(getApplicationContext(), "longitude", Longitude);
	        	 }
        }  
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
