package com.calralin.app.driver.Function.models;

/**
 * The driver info answer named by InterfaceDriver.
 */
public class ModelInfoDriver {
}
