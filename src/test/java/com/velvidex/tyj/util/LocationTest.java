/*
 * Feeds the main screen's location callback with made-up fixes and checks which place the
 * application object keeps. The first fix has no city, so the test waits until a name is filled in
 * from elsewhere. A second fix that names its city replaces that place at once. A third fix,
 * reported with a network error, must leave the place unchanged. The steps share the application's
 * state, so the three fixes must come in this order.
 */
package com.velvidex.tyj.util;

import android.Manifest;

import com.tencent.map.geolocation.TencentLocation;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTest {

    /** What the Tencent location service answers: a fix, with the city it could name (maybe none). */
    private static TencentLocation fix(String city, double lat, double lng) {
        // The proxy answers only city, province, coordinates and toString. Every other method gets
        // the zero or empty value of its return type, or null for object types. The province is
        // empty exactly when the city is, so fix("", ...) carries no place name at all.
        return (TencentLocation) Proxy.newProxyInstance(TencentLocation.class.getClassLoader(), new Class[]{TencentLocation.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getCity": return city;
                        case "getProvince": return city.isEmpty() ? "" : "广东省";
                        case "getLatitude": return lat;
                        case "getLongitude": return lng;
                        case "toString": return "fix " + lat + "," + lng;
                        default:
                            Class<?> t = m.getReturnType();
                            return t == String.class ? "" : t == double.class ? 0.0 : t == float.class ? 0f
                                    : t == int.class ? 0 : t == long.class ? 0L : t == boolean.class ? false : null;
                    }
                });
    }

    /** Find tab: the phone's position is taken, and a fix without a city is named by the server. */
    @Test
    public void findTabLocatesTheUserAndNamesTheCity() {
        logIn();
        // Both location permissions are granted before the main screen is opened, so it starts
        // with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = openMain(false);
        main.findViewById(R.id.rb_bottom_find).performClick();
        idle();
        TyjApp app = (TyjApp) RuntimeEnvironment.getApplication();

        // This fix gives an empty province as well as an empty city, so the province asserted
        // below can only arrive along with the city name supplied afterwards.
        main.onLocationChanged(fix("", 22.55, 114.05), TencentLocation.ERROR_OK, "");
        // await polls because that name arrives asynchronously, and the location info may still be
        // null until then.
        await(() -> app.getLocationInfo() != null && "深圳市".equals(app.getLocationInfo().getCity()));
        assertEquals("广东省", app.getLocationInfo().getProvince());
        assertEquals(22.55, app.getLocation().getLatitude(), 1e-6);

        // A fix that names its own city is taken after a plain idle, with no wait for a lookup.
        main.onLocationChanged(fix("广州市", 23.13, 113.26), TencentLocation.ERROR_OK, "");
        idle();
        assertEquals("广州市", app.getLocationInfo().getCity());
        // A fix reported with ERROR_NETWORK must be dropped, so the city stays the one from the
        // previous fix.
        main.onLocationChanged(fix("北京市", 39.9, 116.4), TencentLocation.ERROR_NETWORK, "no network");
        idle();
        assertEquals("广州市", app.getLocationInfo().getCity());
    }
}
