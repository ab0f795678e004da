/*
 * Gson mapping for a JSON response whose top level carries ok, status and a result array, where
 * each array element becomes a Result. Gson fills the fields by reflection using the
 * @SerializedName keys, so the Java names can differ from the JSON ones, as imageFleet does.
 * @Expose only has effect when the Gson instance is built to exclude unannotated fields. Because
 * every field is a boxed type or a String, any key absent from the JSON stays null rather than
 * defaulting to false or 0. Callers must null-check before unboxing.
 */
package com.calralin.app.driver.Function.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelPrivateLoad {
    @SerializedName("ok")
    @Expose
    private Boolean ok;
    /**
     * Stays null, not an empty list, when the response has no "result" key.
     */
    @SerializedName("result")
    @Expose
    private List<Result> result = null;
    @SerializedName("status")
    @Expose
    private Integer status;

    public Boolean getOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    /**
     * One row of the result array, holding the route, the weight, the sender contact, the fleet
     * labels and the truck count exactly as the JSON sends them.
     */
    public class Result {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("title")
        @Expose
        private String title;
        /**
         * Kept as the raw JSON string; nothing here parses it into a date.
         */
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("loadingAddress")
        @Expose
        private String loadingAddress;
        @SerializedName("dischargeAddress")
        @Expose
        private String dischargeAddress;
        @SerializedName("weight")
        @Expose
        private Integer weight;
        @SerializedName("senderMobileNumber")
        @Expose
        private String senderMobileNumber;
        /**
         * Maps the snake_case JSON key "image_fleet" onto the camelCase field, so renaming the
         * field does not change the JSON key but editing the annotation does.
         */
        @SerializedName("image_fleet")
        @Expose
        private String imageFleet;
        @SerializedName("fleetParentTitle")
        @Expose
        private String fleetParentTitle;
        @SerializedName("fleetTitle")
        @Expose
        private String fleetTitle;
        /**
         * Boxed Integer so a missing count reads as null, which would throw if it were
         * auto-unboxed into an int.
         */
        @SerializedName("numOfTrucks")
        @Expose
        private Integer numOfTrucks;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getLoadingAddress() {
            return loadingAddress;
        }

        public void setLoadingAddress(String loadingAddress) {
            this.loadingAddress = loadingAddress;
        }

        public String getDischargeAddress() {
            return dischargeAddress;
        }

        public void setDischargeAddress(String dischargeAddress) {
            this.dischargeAddress = dischargeAddress;
        }

        public Integer getWeight() {
            return weight;
        }

        public void setWeight(Integer weight) {
            this.weight = weight;
        }

        public String getSenderMobileNumber() {
            return senderMobileNumber;
        }

        public void setSenderMobileNumber(String senderMobileNumber) {
            this.senderMobileNumber = senderMobileNumber;
        }

        public String getImageFleet() {
            return imageFleet;
        }

        public void setImageFleet(String imageFleet) {
            this.imageFleet = imageFleet;
        }

        public String getFleetParentTitle() {
            return fleetParentTitle;
        }

        public void setFleetParentTitle(String fleetParentTitle) {
            this.fleetParentTitle = fleetParentTitle;
        }

        public String getFleetTitle() {
            return fleetTitle;
        }

        public void setFleetTitle(String fleetTitle) {
            this.fleetTitle = fleetTitle;
        }

        public Integer getNumOfTrucks() {
            return numOfTrucks;
        }

        public void setNumOfTrucks(Integer numOfTrucks) {
            this.numOfTrucks = numOfTrucks;
        }

    }


}
