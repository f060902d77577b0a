/*
 * Describes one line attached to a bill preference. It has fields for a single channel
 * (broadcaster, name, rate, free-to-air and HD flags) and fields for a bouquet (name, broadcaster,
 * net amount, and HD and SD channel counts). One type carries both groups, so the same class fills
 * the wrapper's bouquet list and its pay channel list. It is read from and written as JSON through
 * Jackson.
 */
package com.dravevo.isolutions.cablenotestwo.ws.model.v10;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped when reading, so input with extra fields still maps onto
 * this class instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CnBillPreferenceMappingV10 implements Serializable{
	
	/**
	 * Broadcaster of the channel
	 */
	private String channelBroadcaster;
	
	/**
	 * Channel name
	 */
	private String channelName;
	
	/**
	 * Channel rate
	 */
	private double channelRate;
	
	/**
	 * Flag to indicate if the channel is free-to-air
	 */
	private boolean ftaChannel = true;
	
	/**
	 * Flag to indicate if the channel is HD
	 */
	private boolean hdChannel = false;
	
	/** Bouquet name */
	private String bouquetName;
	
	/** Bouquet broadcaster */
	private String bouquetBroadcaster;
	
	/** Bouquet net amount **/
	private double bouquetNetAmount;
	
	/** No of HD channels in the bouquet */
	private int bouquetNoOfHdChannels;
	
	/** No of SD channels in the bouquet */
	private int bouquetNoOfSdChannels;

	public String getBouquetBroadcaster() {
		return bouquetBroadcaster;
	}
	
	public String getBouquetName() {
		return bouquetName;
	}
	
	/**
	 * The bouquet net amount and the channel rate are double, while both channel counts are int;
	 * all of them read 0 when the input leaves them out.
	 */
	public double getBouquetNetAmount() {
		return bouquetNetAmount;
	}
	
	public int getBouquetNoOfHdChannels() {
		return bouquetNoOfHdChannels;
	}
	
	public int getBouquetNoOfSdChannels() {
		return bouquetNoOfSdChannels;
	}
	
	public String getChannelBroadcaster() {
		return channelBroadcaster;
	}
	
	public String getChannelName() {
		return channelName;
	}

	public double getChannelRate() {
		return channelRate;
	}
	
	/**
	 * ftaChannel starts as true and hdChannel as false. A row whose input omits both flags
	 * therefore reads as a free-to-air, non-HD channel.
	 */
	public boolean isFtaChannel() {
		return ftaChannel;
	}
	
	public boolean isHdChannel() {
		return hdChannel;
	}
	
	public void setBouquetBroadcaster(String bouquetBroadcaster) {
		this.bouquetBroadcaster = bouquetBroadcaster;
	}
	
	public void setBouquetName(String bouquetName) {
		this.bouquetName = bouquetName;
	}
	
	public void setBouquetNetAmount(double bouquetNetAmount) {
		this.bouquetNetAmount = bouquetNetAmount;
	}
	
	public void setBouquetNoOfHdChannels(int bouquetNoOfHdChannels) {
		this.bouquetNoOfHdChannels = bouquetNoOfHdChannels;
	}
	
	public void setBouquetNoOfSdChannels(int bouquetNoOfSdChannels) {
		this.bouquetNoOfSdChannels = bouquetNoOfSdChannels;
	}

	public void setChannelBroadcaster(String channelBroadcaster) {
		this.channelBroadcaster = channelBroadcaster;
	}
	
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	
	public void setChannelRate(double channelRate) {
		this.channelRate = channelRate;
	}

	public void setFtaChannel(boolean ftaChannel) {
		this.ftaChannel = ftaChannel;
	}

	public void setHdChannel(boolean hdChannel) {
		this.hdChannel = hdChannel;
	}

}
