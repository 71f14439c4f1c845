/*
 * Holds a single String AID, null until setAID stores one.
 */
package ir.pelletia.kipo.model;

public class VersionModel {
    private String AID;

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }
}
