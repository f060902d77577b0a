/*
 * Groups one bill preference with two lists of mapping rows, one for bouquets and one for pay
 * channels. Both lists use the same mapping type, so each entry offers both channel and bouquet
 * fields.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model.v10;

import java.io.Serializable;
import java.util.List;

public class BillPreferenceWrapperV10 implements Serializable{
	/**
	 * Bill preference object
	 */
	private CnBillPreferenceV10 billPreference;
	
	/**
	 * Bouquets associated with bill preference object
	 */
	private List<CnBillPreferenceMappingV10> bouquets;
	
	/**
	 * Pay channels associated with bill preference object
	 */
	private List<CnBillPreferenceMappingV10> payChannels;
	
	
	public CnBillPreferenceV10 getBillPreference() {
		return billPreference;
	}

	/**
	 * Both lists are stored and returned by reference. They are null until their setters run,
	 * because nothing here creates them.
	 */
	public List<CnBillPreferenceMappingV10> getBouquets() {
		return bouquets;
	}
	
	public List<CnBillPreferenceMappingV10> getPayChannels() {
		return payChannels;
	}

	public void setBillPreference(CnBillPreferenceV10 billPreference) {
		this.billPreference = billPreference;
	}
	
	public void setBouquets(List<CnBillPreferenceMappingV10> bouquets) {
		this.bouquets = bouquets;
	}
	
	public void setPayChannels(List<CnBillPreferenceMappingV10> payChannels) {
		this.payChannels = payChannels;
	}

}
