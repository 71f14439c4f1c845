/*
 * Mutable pair of Name and Sign strings, both null until set.
 */
package ir.pelletia.kipo.model;

public class CharityModel {

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    private String Sign;
}
