/*
 * Plain data holder for one localDB record: an id and charitylist text paired with net and charge
 * strings, plus static table and column names. Objects carry values only. Nothing here reads or
 * writes the database, and DbOpenHelper.onCreate runs its own TblUser statement, not CREATE_TABLE.
 */
package ir.pelletia.kipo.database;

public class LocalData {
    /**
     * Set by the two-argument constructor or by setId; it is 0 on a no-argument instance.
     */
    private int id;
    private String charitylist;
    /**
     * The same table name DbOpenHelper uses, so both refer to one table.
     */
    public static final String TABLE_NAME = "localDB";
    public static final String COLUMN_ID = "id";
    public static final String CharityList = "charitylist";
    public static final String COLUMN_netIrancel = "netIrancel";
    public static final String COLUMN_netRightel = "netRightel";
    public static final String COLUMN_netHamrah = "netHamrah";
    public static final String COLUMN_chargeIrancel = "chargeIrancel";
    public static final String COLUMN_chargeHamrah = "chargeHamrah";
    public static final String COLUMN_chargeRightel = "chargeRightel";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CharityList + " TEXT"
            + COLUMN_netHamrah + " TEXT"
            + COLUMN_netIrancel + " TEXT"
            + COLUMN_netRightel + " TEXT"
            + COLUMN_chargeHamrah + " TEXT"
            + COLUMN_chargeIrancel + " TEXT"
            + COLUMN_chargeRightel + " TEXT"
            + ")";

    /**
     * Net and charge fields start null and change only through their setters; neither constructor
     * touches them.
     */
    private String netHamrah;

    public String getNetHamrah() {
        return netHamrah;
    }

    public void setNetHamrah(String netHamrah) {
        this.netHamrah = netHamrah;
    }

    public String getNetIrancel() {
        return netIrancel;
    }

    public void setNetIrancel(String netIrancel) {
        this.netIrancel = netIrancel;
    }

    public String getNetRightel() {
        return netRightel;
    }

    public void setNetRightel(String netRightel) {
        this.netRightel = netRightel;
    }

    private String netIrancel;
    private String netRightel;

    /**
     * Charge accessors keep a lowercase word after get/set, unlike the net accessors:
     * getchargeHamrah, not getChargeHamrah.
     */
    public String getchargeHamrah() {
        return chargeHamrah;
    }

    public void setchargeHamrah(String chargeHamrah) {
        this.chargeHamrah = chargeHamrah;
    }

    public String getchargeIrancel() {
        return chargeIrancel;
    }

    public void setchargeIrancel(String chargeIrancel) {
        this.chargeIrancel = chargeIrancel;
    }

    public String getchargeRightel() {
        return chargeRightel;
    }

    public void setchargeRightel(String chargeRightel) {
        this.chargeRightel = chargeRightel;

    }

    private String chargeHamrah;
    private String chargeIrancel;
    private String chargeRightel;

    public LocalData() {
    }

    /**
     * Fills id and charitylist only; the six net and charge strings stay null.
     */
    public LocalData(int id, String charitylist) {
        this.id = id;
        this.charitylist = charitylist;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharitylist() {
        return charitylist;
    }

    public void setCharitylist(String charitylist) {
        this.charitylist = charitylist;
    }

}
