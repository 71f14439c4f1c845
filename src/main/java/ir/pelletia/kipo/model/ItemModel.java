/*
 * Mutable holder for one item, carrying text fields, amounts, points, status and read flags, a
 * position, a string array and nested CategorysModel entries. Getters and setters store and return
 * values as given, without copies or checks.
 */
package ir.pelletia.kipo.model;

public class ItemModel {
    /**
     * Ten String fields start as "" so their getters return empty text instead of null until set:
     * this block plus Clue, ServiceID, PayOrReceive and SerialNumber. IconImage, CommittedAt and
     * Description start null.
     */
    private String Ky = "";
    private String Name = "";
    private String Data = "";
    private String Number = "";
    private String RI = "";
    private String Sign = "";
    private int Id;
    /**
     * A boxed Boolean, null until setStatus is called; unboxing getStatus() into a boolean before
     * it is set throws.
     */
    private Boolean Status;
    /**
     * Held by reference: setCategorys stores the caller's array and getCategorys returns that same
     * array, so changing an element afterwards changes this item too.
     */
    private CategorysModel [] Categorys;
    private String  Clue = "";
    /**
     * Boxed Doubles for amounts, null until set, so arithmetic on getChangeAmount or
     * getWithdrawable must allow for null.
     */
    private Double ChangeAmount;
    private Double Withdrawable;
    private String CommittedAt;
    private String Description;
    private String PayOrReceive = "";
    /**
     * Defaults to 0 until setPosition is called.
     */
    private int position;
    private String IconImage;
    private String ServiceID = "";

    private int Points;
    private Boolean IsRead;

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    private String SerialNumber = "";

    public String getPayOrReceive() {
        return PayOrReceive;
    }

    public void setPayOrReceive(String payOrReceive) {
        PayOrReceive = payOrReceive;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Follows the same by-reference rule as Categorys: getItem returns the stored array itself.
     */
    private String[] Item;

    public String[] getItem() {
        return Item;
    }

    public void setItem(String[] item) {
        Item = item;
    }

    public String getIconImage() {
        return IconImage;
    }

    public void setIconImage(String iconImage) {
        IconImage = iconImage;
    }

    public String getServiceID() {
        return ServiceID;
    }

    public void setServiceID(String serviceID) {
        ServiceID = serviceID;
    }



    public int getPoints() {
        return Points;
    }

    public void setPoints(int points) {
        Points = points;
    }

    /**
     * The accessors for IsRead are getRead and setRead, and getRead returns null before any value
     * is set.
     */
    public Boolean getRead() {
        return IsRead;
    }

    public void setRead(Boolean read) {
        IsRead = read;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public CategorysModel[] getCategorys() {
        return Categorys;
    }

    public void setCategorys(CategorysModel[] categorys) {
        Categorys = categorys;
    }

    public String getClue() {
        return Clue;
    }

    public void setClue(String clue) {
        Clue = clue;
    }

    public Double getChangeAmount() {
        return ChangeAmount;
    }

    public void setChangeAmount(Double changeAmount) {
        ChangeAmount = changeAmount;
    }

    public Double getWithdrawable() {
        return Withdrawable;
    }

    public void setWithdrawable(Double withdrawable) {
        Withdrawable = withdrawable;
    }

    public String getCommittedAt() {
        return CommittedAt;
    }

    public void setCommittedAt(String committedAt) {
        CommittedAt = committedAt;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getKy() {
        return Ky;
    }

    public void setKy(String ky) {
        Ky = ky;
    }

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

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getRI() {
        return RI;
    }

    public void setRI(String RI) {
        this.RI = RI;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public Boolean getStatus() {
        return Status;
    }

    public void setStatus(Boolean status) {
        Status = status;
    }
}
