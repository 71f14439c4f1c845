/*
 * Mutable pair of HID and SID strings, both starting as empty strings rather than null.
 */
package ir.pelletia.kipo.model;

public class ProfileModel {

    private String HID = "";
    private String SID = "";

    public String getHID() {
        return HID;
    }

    public void setHID(String HID) {
        this.HID = HID;
    }

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }

}
