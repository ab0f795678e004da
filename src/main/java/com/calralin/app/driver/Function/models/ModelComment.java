/*
 * Gson target for the comment list reply: the top level mirrors "ok", "result" and "status", and
 * each Result holds one comment's author name, text, rating and date as the server sends them.
 */
package com.calralin.app.driver.Function.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelComment {
    @SerializedName("ok")
    @Expose
    private Boolean ok;
    @SerializedName("result")
    @Expose
    private List<Result> result = null;
    @SerializedName("status")
    @Expose
    private Integer status;

    public List<Result> getResult() {
        return result;
    }

    public class Result {

        @SerializedName("fullName")
        @Expose
        private String fullName;
        @SerializedName("text")
        @Expose
        private String text;
        @SerializedName("point")
        @Expose
        private float point;
        @SerializedName("date")
        @Expose
        private String date;

        public String getFullName() {
            return fullName;
        }

        public String getText() {
            return text;
        }

        public float getPoint() {
            return point;
        }

        public String getDate() {
            return date;
        }
    }
}
