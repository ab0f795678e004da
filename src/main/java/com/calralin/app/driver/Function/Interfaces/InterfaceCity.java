/*
 * Callback that delivers a city-list result with a success flag, model and message.
 */
package com.calralin.app.driver.Function.Interfaces;

import com.calralin.app.driver.Function.models.ModelCity;

public interface InterfaceCity {

    void onReceiveListCity(boolean success, ModelCity modelCity, String message);
}
