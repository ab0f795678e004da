/*
 * Callbacks for comment requests: one receives the fetched comment list, the other reports the
 * outcome of sending, each with a message.
 */
package com.calralin.app.driver.Function.Interfaces;

import com.calralin.app.driver.Function.models.ModelComment;

import java.util.List;

public interface InterfaceComment {

    void onResponseGetListComment(boolean success, List<ModelComment.Result> models , String message);

    void OnResponseSendComment(Boolean success , String message);
}
