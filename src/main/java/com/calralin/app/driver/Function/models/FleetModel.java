/*
 * Read-only fleet entry built once by its constructor and read back through getters, with a parent
 * id that lets entries refer to a parent entry by id.
 */
package com.calralin.app.driver.Function.models;

public class FleetModel {

    int id;
    int parent_id;
    String activityName;
    String title;
    String pic;

    /**
     * Argument order is title, pic, activityName, which differs from the field order, so
     * positional calls must follow this signature.
     */
    public FleetModel(int id, int parent_id, String title, String pic , String activityName) {
        this.id = id;
        this.parent_id = parent_id;
        this.activityName = activityName;
        this.title = title;
        this.pic = pic;
    }

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }


}
