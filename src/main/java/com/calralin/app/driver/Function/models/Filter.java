/*
 * Serializable filter criteria held as four public integer ids, so a whole instance can be passed
 * as one serialized object.
 */
package com.calralin.app.driver.Function.models;

import java.io.Serializable;

public class Filter implements Serializable {
   public int fleetId,packingTypeId,dischargeId,originId;
}
