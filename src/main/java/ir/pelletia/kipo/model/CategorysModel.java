/*
 * Mutable holder for one category entry, with a checked flag for selection state. The five String
 * fields start as empty strings, so their getters return "" rather than null unless a setter
 * stores null. The int fields start at 0.
 */
package ir.pelletia.kipo.model;

public class CategorysModel {

    private String Ky = "";
    private String Name = "";
    private String Sign = "";
    private String RI = "";
    private int SimType;
    private String Description = "";
    private int Id;
    private int TermSize;
    private int ServiceKind;
    private  int TermKind;
    /**
     * A boxed Double with no initial value, so getUnitPrice returns null until set, and unboxing
     * that to a double throws.
     */
    private Double UnitPrice;
    /**
     * Starts false, and the no-argument constructor leaves it false.
     */
    private boolean isChecked = false;

    public CategorysModel() {

    }

    /**
     * Sets only the checked flag; every other field keeps its default.
     */
    public CategorysModel(boolean isChecked) {

        this.isChecked = isChecked;
    }

    public int getSimType() {
        return SimType;
    }

    public void setSimType(int simType) {
        SimType = simType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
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

    public String getRI() {
        return RI;
    }

    public void setRI(String RI) {
        this.RI = RI;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getTermSize() {
        return TermSize;
    }

    public void setTermSize(int termSize) {
        TermSize = termSize;
    }

    public int getServiceKind() {
        return ServiceKind;
    }

    public void setServiceKind(int serviceKind) {
        ServiceKind = serviceKind;
    }

    public int getTermKind() {
        return TermKind;
    }

    public void setTermKind(int termKind) {
        TermKind = termKind;
    }

    public Double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        UnitPrice = unitPrice;
    }


}
