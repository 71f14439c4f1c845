/*
 * Mutable pair of an int Id, which defaults to 0, and a Sign string, which is null until set.
 */
package ir.pelletia.kipo.model;

public class CommandModel {

    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    private String Sign;


}
