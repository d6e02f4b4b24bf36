package com.lorvatec.monitor.e;

/**
 * One usage session of the app: when it started and ended (ms since epoch, as text; the end is
 * empty while the session is open).
 */
public class TaskInfo {

    private String startTime = "";
    private String endTime = "";

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime == null ? "" : startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime == null ? "" : endTime;
    }

    /** A session needs a real start time. */
    public boolean isValid() {
        try {
            return Long.parseLong(startTime) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Closed when it has an end time after its start. */
    public boolean isClosed() {
        try {
            return Long.parseLong(endTime) >= Long.parseLong(startTime);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
