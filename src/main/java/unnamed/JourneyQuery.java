/*
 * Holds the parameters of one journey lookup as plain mutable strings: station codes and names,
 * journey date, class, train number and quota. It implements Serializable, so an instance can be
 * handed whole between components. No field is checked or derived. Each getter returns exactly
 * what its setter last stored, and every field except quota is null until its setter is called.
 */
package unnamed;

import java.io.Serializable;

public class JourneyQuery implements Serializable {
	/**
	 * Unlike the other fields, these two have package access, so code in the same package can read
	 * or write them without going through the accessors.
	 */
	String fromStationCode, toStationCode;
	
    private String fromStationName;
    private String toStationName;
    private String journeyDate;
    private String trainClass;
    private String trainNumber;
    
    /**
     * This is the only field with a default, so a query that never calls setQuota carries "GN"
     * rather than null.
     */
    private String quota = "GN";
    
    public JourneyQuery() {
    	
    }

    
    
	public String getFromStationCode() {
		return fromStationCode;
	}

	public void setFromStationCode(String fromStationCode) {
		this.fromStationCode = fromStationCode;
	}

	public String getToStationCode() {
		return toStationCode;
	}

	public void setToStationCode(String toStationCode) {
		this.toStationCode = toStationCode;
	}



	public String getTrainNumber() {
		return trainNumber;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	public String getFromStationName() {
        return fromStationName;
    }

    public void setFromStationName(String fromStationName) {
        this.fromStationName = fromStationName;
    }

    public String getToStationName() {
        return toStationName;
    }

    public void setToStationName(String toStationName) {
        this.toStationName = toStationName;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

	public String getTrainClass() {
		return trainClass;
	}

	public void setTrainClass(String trainClass) {
		this.trainClass = trainClass;
	}
}
