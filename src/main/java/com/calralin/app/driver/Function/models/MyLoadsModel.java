/*
 * Immutable row for a list of loads, set once through the constructor and read through getters. It
 * holds an id, a title, the origin and destination text, and a status label.
 */
package com.calralin.app.driver.Function.models;

public class MyLoadsModel {

    int id;
    String title;
    String from;
    String to;
    String statusTitle;

    public MyLoadsModel(int id, String title,String from,String to, String statusTitle) {
        this.id = id;
        this.title = title;
        this.from = from;
        this.to = to;
        this.statusTitle = statusTitle;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }


}
