/*
 * Immutable view model for one new load, set once by the constructor and read back through
 * getters. It combines the route, the weight, the sender's number, the loading date, the status
 * label and the fleet name and picture.
 */
package com.calralin.app.driver.Function.models;

public class NewLoadModel {


    int status;
    int id;
    String title;
    String from;
    String to;
    int weight;
    String senderMobileNumber;
    String loadingDate;
    String statusTitle;
    String fleetName;
    String fleetPic;

    /**
     * Parameter order differs from the field order: the date argument lands in loadingDate, and
     * fleetPic comes before fleetName. Positional callers must match this exact sequence, because
     * swapping the two fleet strings would still compile.
     */
    public NewLoadModel(int id, String title, String from, String to,
                        String statusTitle, String date,
                        int weight,String senderMobileNumber,
                        String fleetPic ,String fleetName) {
        this.id = id;
        this.title = title;
        this.from = from;
        this.to = to;
        this.weight = weight;
        this.senderMobileNumber = senderMobileNumber;
        this.loadingDate = date;
        this.statusTitle = statusTitle;
        this.fleetName = fleetName;
        this.fleetPic = fleetPic;
    }

    public String getFleetPic() {
        return fleetPic;
    }

    public String getFleetName() {
        return fleetName;
    }

    public String getLoadingDate() {
        return loadingDate;
    }

    public int getWeight() {
        return weight;
    }

    public String getSenderMobileNumber() {
        return senderMobileNumber;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public String getStatusTitle() {
        return statusTitle;
    }
}
