/*
 * Bundles the pieces of one request: version, numeric ID, session, command, order fields, profile,
 * a card and the RawDataModel payload, each reachable only through a getter and setter. No method
 * checks or links these parts, so any part left unset reads back as null, or as 0 for ID.
 */
package ir.pelletia.kipo.model;

public class RequestModel {

    private VersionModel Version;
    /**
     * A primitive long, unlike the String ID in ResponseModel and SessionModel, so it reads 0 when
     * unset and can never be null.
     */
    private long ID;
    private RawDataModel RawData;
    private SessionModel Session;
    private CommandModel Command;
    private String OrderID;
    private String OrderAt;
    private ProfileModel Profile;
    /**
     * The field shares its name with its type. The accessors below name the type by its full
     * package path, which refers to the same class.
     */
    private CardModel CardModel;

    public CommandModel getCommand() {
        return Command;
    }

    public void setCommand(CommandModel command) {
        Command = command;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderAt() {
        return OrderAt;
    }

    public void setOrderAt(String orderAt) {
        OrderAt = orderAt;
    }

    public ProfileModel getProfile() {
        return Profile;
    }

    public void setProfile(ProfileModel profile) {
        Profile = profile;
    }

    public VersionModel getVersion() {
        return Version;
    }

    public void setVersion(VersionModel version) {
        Version = version;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public RawDataModel getRawData() {
        return RawData;
    }

    public void setRawData(RawDataModel rawData) {
        RawData = rawData;
    }

    public SessionModel getSession() {
        return Session;
    }

    public ir.pelletia.kipo.model.CardModel getCardModel() {
        return CardModel;
    }

    public void setCardModel(ir.pelletia.kipo.model.CardModel cardModel) {
        CardModel = cardModel;
    }

    public void setSession(SessionModel session) {
        Session = session;
    }
}
