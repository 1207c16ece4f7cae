/*
 * Position value: coordinates, accuracy and type are fixed at construction, while altitude, speed
 * and bearing can be set later.
 */
package com.pririria.app.map;

/**
 * The current position: a GPS fix in degrees, with its accuracy, altitude, speed and bearing.
 */
public final class AppState {
	private double latitude;
	private double longitude;
	private int accuracy;
	private double altitude;
	private int type;
	private float speed;
	private float bearing;

	public AppState(double latitude, double longitude, int accuracy, int altitude, int type) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.altitude = altitude;
		this.type = type;
	}

	public final void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public final void setSpeed(float speed) {
		this.speed = speed;
	}

	public final void setBearing(float bearing) {
		this.bearing = bearing;
	}

	/**
	 * True when the coordinates lie outside the earth's range.
	 */
	public final boolean isInvalid() {
		// The bounds are inclusive, so (90, 180) is valid and (90.1, 0) is not. NaN fails every
		// comparison and therefore counts as valid.
		return latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final int getLatitudeE6() {
		// Rounds to the nearest microdegree: 22.3193039 gives 22319304. The long from Math.round
		// fits in an int for any valid degree value.
		return (int) Math.round(latitude * 1E6);
	}

	public final int getLongitudeE6() {
		return (int) Math.round(longitude * 1E6);
	}
}
