/*
 * Holds one schedule entry and is Serializable so it can travel as an Intent extra. The
 * constructor sets only the departure date, pickup location and status; the other text fields keep
 * their fixed initial values. The status codes are 0 for active, 2 for canceled and 3 for new. Any
 * other value, such as 1, matches none of the three checks.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import java.io.Serializable;
import java.util.Date;

public class Schedule implements Serializable {
	private Date departureDate = new Date();
	private String pickUpLocation = "";
	
	private int status = 0;
	
	private String customerName = "FIXME NAME";
	private String customerNumber = "";
	private String destination = "FIXME KKKKOREA";
	
	private String fare = "FIXME 999RB";
	private String fareMember = "FIXME Dana";
	private String timeDuration = "FIXME 99HOUR";
	private String distance = "FIXME 10KM";
	
	
	Schedule(Date _departureDate, String _pickUpLocation, int _status) {
		departureDate = _departureDate;
		pickUpLocation = _pickUpLocation;
		status = _status;
	}
	
	public Date getDepartureDate() {
		return departureDate;
	}

	public int getStatus() {
		return status;
	}

	public String getPickUpLocation() {
		return pickUpLocation;
	}
	
	public String getCustomerName() {
		return customerName;
	}


	public String getDestination() {
		return destination;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}
	
	public String getFare() {
		return fare;
	}

	public String getDistance() {
		return distance;
	}

	public String getTimeDuration() {
		return timeDuration;
	}
	public boolean isActive() {
		return this.status == 0;		
	}

	public boolean isCanceled() {
		return this.status == 2;		
	}
	public boolean isNew() {
		return this.status == 3;		
	}


	public String getFareMember() {
		return fareMember;
	}
	
	
	
}
