/*
 * Callbacks for a slider: one receives the fetched slider data, the other handles a tapped entry.
 */
package com.calralin.app.driver.Function.Interfaces;

import com.calralin.app.driver.Function.models.ModelSlider;

public interface InterfaceSlider {

    void onResponseGetSlider(boolean success, ModelSlider modelSlider, String message);

    void onClickSlider(ModelSlider.Result result);
}
