/*
 * Mutable holder for seven payment request strings, plus FillIceModel, which builds a JSON object
 * from its parameters alone and leaves the fields untouched.
 */
package ir.pelletia.kipo.model;

public class IceModel {
    private String MerchantID;
    private String Amount;
    private String ReferenceID;
    private String NotifyID;
    private String Type;
    private String Currency;
    private String TouchPoint;

    public String getMerchantID() {
        return MerchantID;
    }

    public void setMerchantID(String MI) {
        this.MerchantID = MI;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getReferenceID() {
        return ReferenceID;
    }

    public void setReferenceID(String referenceID) {
        ReferenceID = referenceID;
    }

    public String getNotifyID() {
        return NotifyID;
    }

    public void setNotifyID(String notifyID) {
        NotifyID = notifyID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getTouchPoint() {
        return TouchPoint;
    }

    public void setTouchPoint(String touchPoint) {
        TouchPoint = touchPoint;
    }

    /**
     * Keys come out in the order MerchantID, ReferenceID, Amount, NotifyID, Currency, TouchPoint,
     * Type, which differs from the parameter order (amount comes before RF). Each value is placed
     * as given between quotes, so a null argument gives "null" as a quoted string and amount 5000
     * gives "Amount":"5000".
     */
    public String FillIceModel(String MI , String amount , String RF , String NI , String Type , String Currency , String TouchPoint){
        return "{\"MerchantID\":\"" + MI + "\",\"ReferenceID\":\"" + RF + "\",\"Amount\":\"" + amount + "\",\"NotifyID\":\"" + NI + "\",\"Currency\":\"" + Currency + "\",\"TouchPoint\":\"" + TouchPoint + "\",\"Type\":\"" + Type + "\"}";
    }
}
