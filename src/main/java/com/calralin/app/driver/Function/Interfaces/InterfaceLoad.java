/*
 * Callback that receives the driver's private load list with a success flag and message.
 */
package com.calralin.app.driver.Function.Interfaces;

import com.calralin.app.driver.Function.models.ModelPrivateLoad;

import java.util.List;

public interface InterfaceLoad {

    void onResponseGetLoadPrivate(boolean success, List<ModelPrivateLoad.Result> modelPrivateLoads, String message);

}
