/*
 * Mutable holder for one card record: sixteen private fields, each with a getter and setter that
 * store and return the value as given, with no checks or conversion. A new instance has null
 * strings, 0 for the doubles and UserId, and false for the three flags until setters fill them.
 */
package ir.pelletia.kipo.model;

public class CardModel {
    private String PAN;
    private String PIN;
    private String CVV;
    private String EXD;
    /**
     * Balances are doubles, so amounts with no exact binary form, such as 0.1, are held
     * approximately.
     */
    private double TotalBalance;
    private double Withdrawable;
    private String Number;
    /**
     * Id is a String here, while UserId is an int.
     */
    private String Id;
    private String Ky;
    private int UserId;
    private String Name;
    /**
     * CreatedAt is kept as text exactly as set; nothing here parses it.
     */
    private String CreatedAt;
    /**
     * Flag accessors drop the Is prefix: isActivated and setActivated read and write IsActivated,
     * and IsPreferred and IsExpunged work the same way.
     */
    private boolean IsActivated;
    private boolean IsPreferred;
    private boolean IsExpunged;
    private String RI;

    public String getCVV() {
        return CVV;
    }

    public void setCVV(String CVV) {
        this.CVV = CVV;
    }

    public String getEXD() {
        return EXD;
    }

    public void setEXD(String EXD) {
        this.EXD = EXD;
    }

    public String getPAN() {
        return PAN;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    public String getPIN() {
        return PIN;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    public double getTotalBalance() {
        return TotalBalance;
    }

    public void setTotalBalance(double totalBalance) {
        TotalBalance = totalBalance;
    }

    public double getWithdrawable() {
        return Withdrawable;
    }

    public void setWithdrawable(double withdrawable) {
        Withdrawable = withdrawable;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getKy() {
        return Ky;
    }

    public void setKy(String ky) {
        Ky = ky;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isActivated() {
        return IsActivated;
    }

    public void setActivated(boolean activated) {
        IsActivated = activated;
    }

    public boolean isPreferred() {
        return IsPreferred;
    }

    public void setPreferred(boolean preferred) {
        IsPreferred = preferred;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        CreatedAt = createdAt;
    }

    public boolean isExpunged() {
        return IsExpunged;
    }

    public void setExpunged(boolean expunged) {
        IsExpunged = expunged;
    }

    public String getRI() {
        return RI;
    }

    public void setRI(String RI) {
        this.RI = RI;
    }
}
