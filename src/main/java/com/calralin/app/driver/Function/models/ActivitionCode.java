/*
 * Plain holder for an integer result code and a mobile number, filled either through the
 * two-argument constructor or through the no-argument constructor followed by the setters.
 */
package com.calralin.app.driver.Function.models;

public class ActivitionCode {

    private int result;
    private String mobileNumber;

    public ActivitionCode() {
    }

    public ActivitionCode(int result, String mobileNumber) {
        this.result = result;
        this.mobileNumber = mobileNumber;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }


}
