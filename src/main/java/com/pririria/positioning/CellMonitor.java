/*
 * Tracks the device's current GSM and CDMA cells in two CellInfo objects. The constructor seeds
 * them from TelephonyManager, then registers a CellStateListener that updates the same objects on
 * cell, service and signal changes. Each change is pushed to the registered CellInfoListeners,
 * which receive the live objects, while getGsmInfo and getCellInfo hand out clones.
 */
package com.pririria.positioning;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.pririria.util.NumberUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CellMonitor {
	/**
	 * Package-visible because CellStateListener writes to both objects directly.
	 */
	CellInfo gsmInfo = new CellInfo();
	CellInfo cdmaInfo = new CellInfo();
	private List listeners = new ArrayList();
	private PhoneStateListener phoneListener = new CellStateListener(this);

	void notifyListeners(CellInfo info) {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			((CellInfoListener) i.next()).onCellInfo(info);
		}
	}

	public CellMonitor(Context context) {
		gsmInfo.setType(CellInfo.TYPE_GSM);
		cdmaInfo.setType(CellInfo.TYPE_CDMA);
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			String netOperator = telephonyManager.getNetworkOperator();
			if (netOperator != null) {
				// The operator string is split after three characters, so "310260" gives mcc 310
				// and mnc 260; a short or non-numeric string throws and both codes keep -1.
				try {
					int mcc = Integer.parseInt(netOperator.substring(0, 3));
					gsmInfo.setMcc(mcc);
					cdmaInfo.setMcc(mcc);
					int mnc = Integer.parseInt(netOperator.substring(3));
					gsmInfo.setMnc(mnc);
					cdmaInfo.setMnc(mnc);
				} catch (Exception ex) {
				}
			}
			// pad or trim the subscriber id to 15 digits
			String subscriberId = telephonyManager.getSubscriberId();
			if (subscriberId == null) {
				subscriberId = NumberUtil.format(0, 10, 15);
			} else if ((subscriberId.length()) != 15) {
				if (subscriberId.length() > 15) {
					subscriberId = subscriberId.substring(0, 15);
				} else {
					subscriberId += NumberUtil.format(0, 10, 15 - subscriberId.length());
				}
			}

			gsmInfo.subscriberId = subscriberId;
			cdmaInfo.subscriberId = subscriberId;

			CellLocation cellLocation = telephonyManager.getCellLocation();
			if (cellLocation != null) {
				if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
					if (cellLocation instanceof GsmCellLocation) {
						GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
						int lac = gsmLocation.getLac();
						int cid = gsmLocation.getCid();
						// -1 means unknown, so the field keeps its previous value; known values
						// are masked to their low 16 bits.
						if (lac != -1)
							gsmInfo.setLac(lac & 0xFFFF);
						if (cid != -1)
							gsmInfo.setCid(cid & 0xFFFF);
						// The listener list is still empty inside the constructor, so this
						// notifies no one; later changes arrive through phoneListener.
						notifyListeners(gsmInfo);
					}
				} else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					if (cellLocation instanceof CdmaCellLocation) {
						CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
						cdmaInfo.setLac(cdmaLocation.getNetworkId());
						cdmaInfo.setCid(cdmaLocation.getBaseStationId());
						cdmaInfo.setSystemId(cdmaLocation.getSystemId());
						cdmaInfo.setLatitude(cdmaLocation.getBaseStationLatitude());
						cdmaInfo.setLongitude(cdmaLocation.getBaseStationLongitude());
						notifyListeners(cdmaInfo);
					}
				}
			}
			// Registration comes last, after both objects are seeded, so the callbacks update
			// already initialized state.
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SERVICE_STATE
							| PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
		}
	}

	public final CellInfo getGsmInfo() {
		return gsmInfo.clone();
	}

	/**
	 * Prefers the GSM cell and returns null when neither cell passes isValid.
	 */
	public final CellInfo getCellInfo() {
		if (gsmInfo.isValid()) {
			return gsmInfo.clone();
		}
		if (cdmaInfo.isValid()) {
			return cdmaInfo.clone();
		}
		return null;
	}

	public final void addListener(CellInfoListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(CellInfoListener listener) {
		listeners.remove(listener);
	}
}
