// Stands in for the device's geocoding service behind android.location.Geocoder (a Robolectric shadow,
// used with @Config(shadows = GeocoderHost.class)): it holds the places it knows and answers a location
// with the address of the nearest one within about 1 km; when it is set offline it fails with
// IOException, as the service does without a network.
package com.weltelor.fpactivity.hosts;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Geocoder.class)
public class GeocoderHost {

	private static final List<Address> places = new ArrayList<Address>();
	private static boolean offline;

	public static void place(double latitude, double longitude, String line) {
		Address a = new Address(Locale.KOREA);
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		a.setAddressLine(0, line);
		places.add(a);
	}

	public static void setOffline(boolean value) {
		offline = value;
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		if (offline) {
			throw new IOException("Service not Available");
		}
		List<Address> found = new ArrayList<Address>();
		for (Address a : places) {
			if (found.size() < maxResults && Math.abs(a.getLatitude() - latitude) < 0.01 && Math.abs(a.getLongitude() - longitude) < 0.01) {
				found.add(a);
			}
		}
		return found;
	}

	@Resetter
	public static void reset() {
		places.clear();
		offline = false;
	}
}
