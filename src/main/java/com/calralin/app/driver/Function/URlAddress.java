package com.calralin.app.driver.Function;

import com.calralin.app.driver.Function.Server.Server;

public class URlAddress {

    /**
     * The endpoint strings below are joined once, when the class loads, on Server's base address.
     * Reassigning a base afterwards does not change them.
     */
    private static String BaseServer = new Server().getUrl();
    private static String BaseServerV1 = BaseServer + "api/v1/";
    private static String BaseServerV2 = BaseServer + "api/v2/";

    public static String GETINFOUSER = BaseServerV2 + "driver/requestDriverProfileInfo/";
    public static String GETSLIDER = BaseServerV2 + "getSlider";
    public static String GETLISTCOMMENT = BaseServerV2 + "getComment";
    public static String SENDCOMMENT = BaseServerV2 + "savePointAndComment";
    public static String SuggestionPriceDriver = BaseServerV2 + "suggestionPriceDriver";
    public static String RequestDriverLoadsPrivate = BaseServerV2 + "requestDriverLoadsPrivate";
    /**
     * This is the only endpoint built on the v1 base.
     */
    public static String RequestStatusDriver = BaseServerV1 + "driver/requestStatus/";

}
