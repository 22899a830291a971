/*
 * Builds a CellInfo describing the serving cell from the TelephonyManager. The country and network
 * codes are split out of the network operator string. The current cell location then fills either
 * GSM area and cell ids or CDMA base station, system and network ids, along with a signal type
 * tag. If the telephony service is unavailable, an empty CellInfo comes back.
 */
package com.ck.sdk.utils;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.ck.sdk.bean.CellInfo;

/**
 * 获取手机基站信息的工具类
 */
public class CellLocationUtil {

	private static final String TAG=CellLocationUtil.class.getSimpleName();

	public static CellInfo getCellInfo(Context context){
		TelephonyManager manager =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(manager==null){
			return  new CellInfo();
		}
		String operator = manager.getNetworkOperator();
		LogUtil.iT("CellLocationUtil operator",operator);
		CellInfo mCellInfo = new CellInfo();
		// Operator strings shorter than five characters or the literal "null" yield empty codes.
		// Otherwise "12345" splits into country code "123" and network code "45", and any
		// characters after the fifth are ignored.
		if (TextUtils.isEmpty(operator) || "null".equals(operator) || operator.length() < 5) {
			mCellInfo.setMobileCountryCode("");
			mCellInfo.setMobileNetworkCode("");
		} else {
			String mcc = operator.substring(0, 3);
			String mnc = operator.substring(3, 5);
			mCellInfo.setMobileCountryCode(mcc);
			mCellInfo.setMobileNetworkCode(mnc);
		}
		if(manager!=null){
			LogUtil.iT(TAG,"manager.getCellLocation() 1111111111111");
			CellLocation mLocation= manager.getCellLocation();
			LogUtil.iT(TAG,"manager.getCellLocation() 2222222222222");
			// A null location or any other subtype leaves only the two codes set, with no signal
			// type.
			if(mLocation!=null){
				if (mLocation instanceof GsmCellLocation) {
					// 中国移动和中国联通获取LAC、CID的方式
					GsmCellLocation location = (GsmCellLocation) mLocation;
					mCellInfo.setLocationAreaCode(String.valueOf(location.getLac()));
					mCellInfo.setCellId(String.valueOf(location.getCid()));
					mCellInfo.setSignalType("gsm");
				} else if (mLocation instanceof CdmaCellLocation) {
					// 中国电信获取BID、SID、NID的方式
					CdmaCellLocation location = (CdmaCellLocation) mLocation;
					mCellInfo.setBid(String.valueOf(location.getBaseStationId()));
					mCellInfo.setSid(String.valueOf(location.getSystemId()));
					mCellInfo.setNid(String.valueOf(location.getNetworkId()));
					mCellInfo.setSignalType("cdma");
				}
			}
		}
		return mCellInfo;

	}
	
	
}
