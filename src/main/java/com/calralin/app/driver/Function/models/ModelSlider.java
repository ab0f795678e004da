/*
 * Gson target for the slider reply: "ok", "result" and "status" at the top, and for each slide the
 * image, type and url strings exactly as the server sends them.
 */
package com.calralin.app.driver.Function.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelSlider {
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

        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("url")
        @Expose
        private String url;

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
