package unnamed;

import java.io.Serializable;

/**
 * Serializable holder for one journey search: stations, train, date, class and quota.
 */
public class JourneyQuery implements Serializable {
	String fromStationCode, toStationCode;
	
    private String trainNo;
    private String journeyDate;
    private String departureTime;
    private String trainClass;
    private String status;
    
    /**
     * Quota starts as "GN" until setQuota replaces it.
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



	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTrainNo() {
        return trainNo;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getQuota() {
        return quota;
    }

    /**
     * Despite the parameter name, this sets the quota.
     */
    public void setQuota(String zone) {
        this.quota = zone;
    }

	public String getTrainClass() {
		return trainClass;
	}

	public void setTrainClass(String trainClass) {
		this.trainClass = trainClass;
	}
}
