/*
 * Android phone-state callback that writes cell, operator and signal changes straight into its
 * owning CellMonitor's gsmInfo and cdmaInfo, then asks the owner to notify its listeners. Its only
 * state is the owner.
 */
package com.pririria.positioning;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

final class CellStateListener extends PhoneStateListener {
	private CellMonitor owner;

	CellStateListener(CellMonitor owner) {
		this.owner = owner;
	}

	@Override
	public final void onCellLocationChanged(CellLocation location) {
		if (location instanceof GsmCellLocation) {
			GsmCellLocation gsmLocation = (GsmCellLocation) location;
			int lac = gsmLocation.getLac();
			int cid = gsmLocation.getCid();
			if (lac != -1)
				owner.gsmInfo.setLac(lac & 0xFFFF);
			if (cid != -1)
				owner.gsmInfo.setCid(cid & 0xFFFF);
			owner.notifyListeners(owner.gsmInfo);
		} else if (location instanceof CdmaCellLocation) {
			CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
			owner.cdmaInfo.setLac(cdmaLocation.getNetworkId());
			owner.cdmaInfo.setCid(cdmaLocation.getBaseStationId());
			owner.cdmaInfo.setSystemId(cdmaLocation.getSystemId());
			owner.cdmaInfo.setLatitude(cdmaLocation
					.getBaseStationLatitude());
			owner.cdmaInfo.setLongitude(cdmaLocation
					.getBaseStationLongitude());
			owner.notifyListeners(owner.cdmaInfo);
		}
		super.onCellLocationChanged(location);
	}

	@Override
	public final void onServiceStateChanged(ServiceState serviceState) {
		// The operator code is split after three digits into mcc and mnc for both cells; any
		// failure, such as a null or short string, skips the update and both notifications.
		try {
			String networkOperator = serviceState.getOperatorNumeric();
			int mcc = Integer.parseInt(networkOperator.substring(0, 3));
			owner.gsmInfo.setMcc(mcc);
			owner.cdmaInfo.setMcc(mcc);
			int mnc = Integer.parseInt(networkOperator.substring(3));
			owner.gsmInfo.setMnc(mnc);
			owner.cdmaInfo.setMnc(mnc);
			owner.notifyListeners(owner.gsmInfo);
			owner.notifyListeners(owner.cdmaInfo);
		} catch (Exception ex) {
		}
		super.onServiceStateChanged(serviceState);
	}

	@Override
	public final void onSignalStrengthChanged(int asu) {
		// convert ASU to dBm
		int signal = (2 * asu - 113);
		// Clamped at -110, the value buildKey maps to 0: asu 0 gives -113 and is stored as -110,
		// while asu 31 gives -51.
		if (signal < -110)
			signal = -110;
		// Notifies only when the value actually changes; 99 is an unknown strength and keeps the
		// last one.
		if (asu != 99 && signal != owner.gsmInfo.getSignal()) {
			owner.gsmInfo.setSignal(signal);
			owner.notifyListeners(owner.gsmInfo);
		}
		super.onSignalStrengthChanged(asu);
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
		int cdmaDbm = signalStrength.getCdmaDbm();
		int asu = signalStrength.getGsmSignalStrength();
		// GSM readings are converted from ASU as in onSignalStrengthChanged; otherwise the CDMA
		// dBm is used directly, with the same -110 floor, and only cdmaInfo changes.
		if (signalStrength.isGsm()) {
			int signal = (2 * asu - 113);
			if (signal < -110)
				signal = -110;
			if (asu != 99 && signal != owner.gsmInfo.getSignal()) {
				owner.gsmInfo.setSignal(signal);
				owner.notifyListeners(owner.gsmInfo);
			}
		} else {
			if (cdmaDbm < -110)
				cdmaDbm = -110;
			if (cdmaDbm != owner.cdmaInfo.getSignal()) {
				owner.cdmaInfo.setSignal(cdmaDbm);
				owner.notifyListeners(owner.cdmaInfo);
			}
		}
		super.onSignalStrengthsChanged(signalStrength);
	}

}
