/*
 * Bundles the results of one exchange: order fields, a string ID, the text values IE, Outcome and
 * Inquest, a channel number, the command, a RawDataModel payload, the elapsed time and a nested
 * RequestModel. Each is a plain stored value behind a getter and setter, with no defaults beyond
 * Java's own.
 */
package ir.pelletia.kipo.model;

public class ResponseModel {
    private String OrderID;
    private String OrderAt;
    /**
     * Held as a String here, whereas RequestModel keeps its ID as a long, so comparing the two
     * needs a conversion.
     */
    private String ID;
    private String IE;
    private int Channel;
    private CommandModel Command;
    private String Outcome;
    private String Inquest;
    private RawDataModel RawData;
    /**
     * Holds a whole RequestModel, and through it a second RawDataModel separate from the RawData
     * field above.
     */
    private RequestModel request;
    private int TimeElapsed;

    public int getTimeElapsed() {
        return TimeElapsed;
    }

    public void setTimeElapsed(int timeElapsed) {
        TimeElapsed = timeElapsed;
    }

    public RequestModel getRequest() {
        return request;
    }

    public void setRequest(RequestModel request) {
        this.request = request;
    }

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }

    public CommandModel getCommand() {
        return Command;
    }

    public void setCommand(CommandModel command) {
        Command = command;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIE() {
        return IE;
    }

    public void setIE(String IE) {
        this.IE = IE;
    }

    public String getInquest() {
        return Inquest;
    }

    public void setInquest(String inquest) {
        Inquest = inquest;
    }

    public String getOrderAt() {
        return OrderAt;
    }

    public void setOrderAt(String orderAt) {
        OrderAt = orderAt;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOutcome() {
        return Outcome;
    }

    public void setOutcome(String outcome) {
        Outcome = outcome;
    }

    public RawDataModel getRawData() {
        return RawData;
    }

    public void setRawData(RawDataModel rawData) {
        RawData = rawData;
    }
}
