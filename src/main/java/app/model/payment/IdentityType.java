/*
 * Holds identity document details; setPan and setAadhaar set the type string and isPan checks for
 * "pan".
 */
package app.model.payment;

public class IdentityType {
    public String id;
    public String name;
    public String type;
    public String idNumber;
    public String address;
    public String birthday;
    public String bio;
    public String aadhaarNumber;

    public IdentityType() {

    }

    public boolean isPan() {
        // A null type gives false, since the literal is the receiver.
        return "pan".equals(this.type);
    }

    public void setAadhaar() {
        this.type = "aadhaar";
    }

    public void setPan() {
        this.type = "pan";
    }

}
