/*
 * Groups PayRecordItemVo payment lines with the amount paid and the remaining balance. Its JSON
 * hooks leave the fields untouched and return null, so values come from direct assignment.
 */
package com.dallavan.hospital.nhfe.model.prepay;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordVo extends AbsBaseVoSerializ {

	public List<PayRecordItemVo> paymentRecord;
	public double payedAmount;
	public double balance;

	@Override
	public void buideJson(JSONObject item) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
