package com.calralin.app.driver.Function.models;

/**
 * The city list answer named by InterfaceCity.
 */
public class ModelCity {
}
