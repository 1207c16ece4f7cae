/*
 * Holds one radio cell's identity (country and network codes, area and cell ids, and for CDMA also
 * a system id and base-station coordinates), its signal and a subscriber id, and renders them as a
 * text key. Unset ids stay at -1 and unset coordinates at Integer.MAX_VALUE, and isValid tests
 * these defaults to decide whether a cell is usable. equals compares two cells by their four ids,
 * or compares a string against buildKey.
 */
package com.pririria.positioning;

import com.pririria.util.NumberUtil;

public final class CellInfo {
	private static String defaultKey = CellInfo.TYPE_GSM + "" + 1;

	private int type = TYPE_GSM;
	public static final int TYPE_GSM = 1;
	public static final int TYPE_CDMA = 4;

	private int mcc = -1;
	private int mnc = -1;
	private int lac = -1;
	private int cid = -1;
	private int signal = -70;
	private int systemId = -1;
	private int sid;
	private int latitude = Integer.MAX_VALUE;
	private int longitude = Integer.MAX_VALUE;
	String subscriberId = NumberUtil.format(0, 10, 15);
	private long timestamp = System.currentTimeMillis();

	/**
	 * Concatenates in fixed order: the GSM constant then the type ("11" for GSM, "14" for CDMA),
	 * "00", mcc and mnc through NumberUtil.format with arguments 10 and 3, lac, cid and sid with
	 * 16 and 4, the adjusted signal, "FF", the subscriber id and a trailing NumberUtil.format(0,
	 * 10, 15).
	 */
	public final String buildKey() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(CellInfo.TYPE_GSM).append(type).append("00");
		buffer.append(NumberUtil.format(this.mcc, 10, 3)).append(
				NumberUtil.format(this.mnc, 10, 3));
		buffer.append(NumberUtil.format(this.lac, 16, 4)).append(
				NumberUtil.format(this.cid, 16, 4));
		buffer.append(NumberUtil.format(this.sid, 16, 4));
		int value = this.signal;
		// A negative dBm signal is shifted by 110, so the default -70 becomes 40 and -110 becomes
		// 0; non-negative values pass unchanged.
		if (value < 0) {
			value = value + 110;
		}
		buffer.append(NumberUtil.format(value, 16, 4)).append("FF").append(subscriberId);
		buffer.append(NumberUtil.format(0, 10, 15));
		return buffer.toString();
	}

	public final void setType(int type) {
		this.type = type;
	}

	/**
	 * Builds a new CellInfo field by field, so callers get a snapshot that later setter calls on
	 * the monitor's live object do not change.
	 */
	@Override
	public final CellInfo clone() {
		CellInfo cell = new CellInfo();
		cell.type = type;
		cell.sid = sid;
		cell.cid = cid;
		cell.subscriberId = subscriberId;
		cell.lac = lac;
		cell.mcc = mcc;
		cell.mnc = mnc;
		cell.signal = signal;
		cell.timestamp = timestamp;
		cell.systemId = systemId;
		cell.latitude = latitude;
		cell.longitude = longitude;
		return cell;
	}

	public final void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public final void setMnc(int mnc) {
		this.mnc = mnc;
	}

	/**
	 * Every cell needs all four ids non-negative; a CDMA cell also needs a system id and both
	 * coordinates changed from their defaults.
	 */
	public final boolean isValid() {
		return ((this.mcc >= 0 && this.mnc >= 0 && this.cid >= 0 && this.lac >= 0))
				&& (this.type != TYPE_CDMA || (this.systemId != -1 && this.latitude != Integer.MAX_VALUE && this.longitude != Integer.MAX_VALUE));
	}

	public final int getMcc() {
		return mcc;
	}

	public final void setLac(int lac) {
		this.lac = lac;
	}

	public final int getMnc() {
		return mnc;
	}

	public final void setCid(int cid) {
		this.cid = cid;
	}

	public final int getLac() {
		return lac;
	}

	public final void setSignal(int signal) {
		this.signal = signal;
	}

	public final int getCid() {
		return cid;
	}

	public final void setSystemId(int systemId) {
		this.systemId = systemId;
	}

	public final int getSid() {
		return sid;
	}

	public final void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public final int getSignal() {
		return signal;
	}

	public final void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	@Override
	public final boolean equals(Object obj) {
		// Cells match on mcc, mnc, lac and cid only; type, signal and the CDMA fields are ignored.
		if (obj instanceof CellInfo) {
			CellInfo info = (CellInfo) obj;
			return (this.mcc == info.mcc) && (this.mnc == info.mnc)
					&& (this.lac == info.lac) && (this.cid == info.cid);
		}
		// A String matches when it equals buildKey() ignoring case.
		if (obj instanceof String) {
			String stringObj = (String) obj;
			return this.buildKey().equalsIgnoreCase(stringObj);
		}
		return super.equals(obj);
	}
}
