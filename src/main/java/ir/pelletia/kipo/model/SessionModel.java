/*
 * Holds a single String ID, null until setID is called.
 */
package ir.pelletia.kipo.model;

public class SessionModel {
    private String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
