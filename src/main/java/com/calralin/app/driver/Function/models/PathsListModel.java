/*
 * Immutable id plus origin and destination city pair, filled by the constructor and read back only
 * through getters.
 */
package com.calralin.app.driver.Function.models;

public class PathsListModel {

    int id;
    String originCity;
    String destinationCity;

    public PathsListModel(int id, String originCity, String destinationCity) {
        this.id = id;
        this.originCity = originCity;
        this.destinationCity = destinationCity;
    }

    public int getId() {
        return id;
    }

    public String getOriginCity() {
        return originCity;
    }

    public String getDestinationCity() {
        return destinationCity;
    }


}
