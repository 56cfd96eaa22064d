/*
 * Holds one payment line (record number, pay mode code, amount and paid time). buideJson reads
 * nothing and toJson returns null, so fields hold only what is assigned directly.
 */
package com.dallavan.hospital.nhfe.model.prepay;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordItemVo extends AbsBaseVoSerializ {
	public String inHospitalRecordNumber;
	public int payMode;
	public double payAmount;
	public String payedTime;

	@Override
	public void buideJson(JSONObject item) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
