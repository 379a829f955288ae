/*
 * Plain mutable record that pairs a stop's name and id with a person's name and id and one
 * present-or-absent flag; it has no serialization annotations.
 */
package com.bratador.DriverTraceSchoolBus.Container;

public class AttendenceData {
    private String StopName;
    private String StopID;
    private String EmployeeName;
    private String EmployeeId;
    /**
     * One boolean carries both attendance states; it is false until setisPresentAbsent is called.
     */
    private boolean isPresentAbsent;

    public String getStopName() {
        return StopName;
    }

    public void setStopName(String stopName) {
        this.StopName = stopName;
    }

    public String getStopID() {
        return StopID;
    }

    public void setStopID(String stopId) {
        this.StopID = stopId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.EmployeeId = employeeId;
    }

    /**
     * The getter's name reads like a question but returns the stored flag; the matching setter is
     * spelled setisPresentAbsent, so tools that pair getters and setters by bean naming may not
     * link them.
     */
    public boolean isPresentAbsent() {
        return isPresentAbsent;
    }

    public void setisPresentAbsent(boolean isPresentAbsent) {
        this.isPresentAbsent = isPresentAbsent;
    }
}
