/*
 * Callbacks for driver requests, each with a success flag and message: driver status as an int,
 * driver profile info, and the outcome of a price suggestion.
 */
package com.calralin.app.driver.Function.Interfaces;

import com.calralin.app.driver.Function.models.ModelInfoDriver;

public interface InterfaceDriver {

    void onResponseRequestDriverStatus(boolean success, int driver_status,String message);

    void onReceiveInfoDriver(boolean success, ModelInfoDriver modelInfoDriver,String message);

    void onReceiveSuggestionPriceDriver(boolean success, String message);
}
