package com.zenvotec.testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix: the app was written for the platform on which addNmeaListener(GpsStatus.NmeaListener)
 * delivered the GPS chip's NMEA sentences and addGpsStatusListener delivered its satellite status
 * (read back with getGpsStatus). On the SDK 35 host the first is a no-op and the others are
 * refused. With this shadow they run as they did there: the NMEA messages the host simulates
 * (simulateNmeaMessage) reach the NMEA listeners, and its GNSS status (simulateGnssStatusStarted,
 * simulateGnssStatusFirstFix, simulateGnssStatus, simulateGnssStatusStopped) the status listeners
 * as GPS_EVENT_* events, with the last status in getGpsStatus; each is called on the looper of the
 * thread that added it. All else is Robolectric's ShadowLocationManager.
 */
@Implements(LocationManager.class)
public class PlatformGpsStatusShadow extends ShadowLocationManager {
	private final Map<GpsStatus.NmeaListener, OnNmeaMessageListener> nmeaListeners = new HashMap<>();
	private final Map<GpsStatus.Listener, GnssStatus.Callback> statusListeners = new HashMap<>();
	private volatile GnssStatus lastStatus = new GnssStatus.Builder().build();
	private volatile int timeToFirstFix;

	@Implementation
	protected boolean addNmeaListener(final GpsStatus.NmeaListener listener) {
		OnNmeaMessageListener transport = new OnNmeaMessageListener() {
			@Override
			public void onNmeaMessage(String message, long timestamp) {
				listener.onNmeaReceived(timestamp, message);
			}
		};
		synchronized (nmeaListeners) {
			removeNmeaListener(listener);
			nmeaListeners.put(listener, transport);
		}
		return addNmeaListener(transport, null);
	}

	@Implementation
	protected void removeNmeaListener(GpsStatus.NmeaListener listener) {
		OnNmeaMessageListener transport;
		synchronized (nmeaListeners) {
			transport = nmeaListeners.remove(listener);
		}
		if (transport != null) {
			removeNmeaListener(transport);
		}
	}

	@Override
	@Implementation
	protected boolean addGpsStatusListener(final GpsStatus.Listener listener) {
		GnssStatus.Callback transport = new GnssStatus.Callback() {
			@Override
			public void onStarted() {
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
			}

			@Override
			public void onStopped() {
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
			}

			@Override
			public void onFirstFix(int ttffMillis) {
				timeToFirstFix = ttffMillis;
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
			}

			@Override
			public void onSatelliteStatusChanged(GnssStatus status) {
				lastStatus = status;
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
			}
		};
		synchronized (statusListeners) {
			removeGpsStatusListener(listener);
			statusListeners.put(listener, transport);
		}
		return registerGnssStatusCallback(transport, null);
	}

	@Override
	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		GnssStatus.Callback transport;
		synchronized (statusListeners) {
			transport = statusListeners.remove(listener);
		}
		if (transport != null) {
			unregisterGnssStatusCallback(transport);
		}
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		if (status == null) {
			return GpsStatus.create(lastStatus, timeToFirstFix);
		}
		reflector(PlatformGpsStatus.class, status).setStatus(lastStatus, timeToFirstFix);
		return status;
	}

	/** The platform's own refill of a GpsStatus. */
	@ForType(GpsStatus.class)
	interface PlatformGpsStatus {
		void setStatus(GnssStatus status, int ttff);
	}
}
