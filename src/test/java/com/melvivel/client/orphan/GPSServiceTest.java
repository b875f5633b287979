/*
 * Enables the GPS provider on the shadowed LocationManager and sets a last known fix. It then
 * creates GPSService and checks that the fix's latitude and longitude are stored in shared
 * preferences as strings.
 */
package com.melvivel.client.orphan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melvivel.client.service.GPSService;
import com.melvivel.client.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GPSService stores the last known GPS position. */
@RunWith(RobolectricTestRunner.class)
public class GPSServiceTest {

    @Test
    public void storesTheLastKnownPosition() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the provider enabled, the service can read the last known GPS position.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // create() alone runs onCreate; the values must already be stored when it returns.
        Robolectric.buildService(GPSService.class).create();
        // The coordinates are compared in the same digits as the fix's double values.
        assertEquals("39.9042", SharedPreferencesUtils.get(app, "latitude", ""));
        assertEquals("116.4074", SharedPreferencesUtils.get(app, "longitude", ""));
    }
}
