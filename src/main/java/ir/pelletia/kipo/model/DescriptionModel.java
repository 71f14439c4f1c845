/*
 * Holds transaction description fields and builds JSON text for two request shapes.
 * FillDescription and FillBillDescription take every value as a parameter except Source, and pass
 * each value through quote. The stored fields and their accessors are separate from these
 * builders, since no builder reads or writes them.
 */
package ir.pelletia.kipo.model;

import com.google.gson.JsonPrimitive;

import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.widgets.ConvertNumber;

public class DescriptionModel {

    private String Source;
    private String MobileNumber;
    private String Target;
    private String Points;
    private String Amount;
    private String TransactionType;
    private String BillingID;
    private String PaymentID;
    private String PIN;
    private String Description;
    private String RRN;
    /**
     * Only PayOrReceive starts as an empty string; the other fields are null until set.
     */
    private String PayOrReceive = "";

    public String getPayOrReceive() {
        return PayOrReceive;
    }

    public void setPayOrReceive(String payOrReceive) {
        PayOrReceive = payOrReceive;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getRRN() {
        return RRN;
    }

    public void setRRN(String RRN) {
        this.RRN = RRN;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getBillingID() {
        return BillingID;
    }

    public void setBillingID(String billingID) {
        BillingID = billingID;
    }

    public String getPaymentID() {
        return PaymentID;
    }

    public void setPaymentID(String paymentID) {
        PaymentID = paymentID;
    }

    public String getPIN() {
        return PIN;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getPoints() {
        return Points;
    }

    public void setPoints(String points) {
        Points = points;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    /**
     * Builds JSON text by concatenation, keys in order Source, Target, Amount, TransactionType,
     * Description. Source always comes from MainActivity.MobileMain through
     * ConvertNumber.SwitchNumber at call time, and this object's fields are not read. Every value
     * lands between quotes, escaped as JSON needs, so Amount "5000" gives "Amount":"5000", a JSON
     * string rather than a number.
     */
    public String FillDescription(String target , String Amount , String TransactionType , String Description){
        return "{\"Source\":" + quote(ConvertNumber.SwitchNumber(MainActivity.MobileMain)) + ",\"Target\":" + quote(target) + ",\"Amount\":" + quote(Amount) + ",\"TransactionType\":" + quote(TransactionType) + ",\"Description\":" + quote(Description) + "}";
    }

    /**
     * Same shape as FillDescription, with BillingID and PaymentID inserted after TransactionType
     * and before Description. For example, billingID "12" and paymentId "34" give
     * ...,"BillingID":"12","PaymentID":"34","Description":... . The parameters named Amount,
     * TransactionType and Description shadow the fields, so the fields are left untouched.
     */
    public String FillBillDescription(String target , String Amount , String TransactionType , String Description , String billingID , String paymentId){
        return "{\"Source\":" + quote(ConvertNumber.SwitchNumber(MainActivity.MobileMain)) + ",\"Target\":" + quote(target) + ",\"Amount\":" + quote(Amount) + ",\"TransactionType\":" + quote(TransactionType) + ",\"BillingID\":" + quote(billingID) + ",\"PaymentID\":" + quote(paymentId) + ",\"Description\":" + quote(Description) + "}";
    }

    /**
     * One value as a JSON string in its smallest escaped form; null gives "null" as the text.
     */
    private static String quote(String value) {
        // String.valueOf turns null into text before wrapping, so JsonPrimitive never receives
        // null. For example, the value He said "hi" becomes "He said \"hi\"" with its inner quotes
        // escaped.
        return new JsonPrimitive(String.valueOf(value)).toString();
    }
}
