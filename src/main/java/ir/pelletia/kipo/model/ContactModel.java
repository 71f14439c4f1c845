/*
 * Mutable holder for one contact's name, number and image text, plus a flag set through
 * setIskipoUser.
 */
package ir.pelletia.kipo.model;

public class ContactModel {

    public Boolean isIskipoUser() {
        return IskipoUser;
    }

    public void setIskipoUser(Boolean iskipoUser) {
        IskipoUser = iskipoUser;
    }

    /**
     * A boxed Boolean starting false; setIskipoUser(null) makes isIskipoUser return null, which
     * throws if unboxed to a boolean.
     */
    private Boolean IskipoUser = false;
    private String ContactImage;

    public String getContactImage() {
        return ContactImage;
    }

    public void setContactImage(String contactImage) {
        ContactImage = contactImage;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    private String ContactName;
    private String ContactNumber;

}
