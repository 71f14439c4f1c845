/*
 * Carries one flat, mutable set of values that serves as the RawData payload of both RequestModel
 * and ResponseModel, and is read or written only through paired getters and setters. Gson's
 * SerializedName annotation ties two fields to JSON keys that differ from their field names. The
 * remaining fields are matched by their own names under Gson's default naming. No method
 * validates, converts or links one field to another, so each value read back is exactly the last
 * one stored or parsed. Most String fields start as an empty string, while object, array and boxed
 * fields start as null.
 */
package ir.pelletia.kipo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Only the implicit no-argument constructor exists, so each new instance carries the field
 * defaults below. When a class has such a constructor, Gson builds instances through it. A key
 * missing from the JSON therefore leaves its field at that default, whereas a key present with
 * null stores null, even into fields that default to an empty string.
 */
public class RawDataModel {

    /**
     * Like the other fields initialised to an empty string, this returns "" rather than null on a
     * fresh object. The setter stores whatever it is given, null included, so callers cannot rely
     * on the empty default once a setter has run.
     */
    private String TouchPoint = "";
    /**
     * Primitive flags default to false, so an absent key and an explicit false look the same to
     * anyone reading this object.
     */
    private boolean IsNameLastValid;
    private boolean IsNameFrstValid;
    /**
     * Has no initialiser and stays null until set. The getter hands back the stored array itself,
     * so changing its elements changes this model too.
     */
    private String[] Numbers;
    /**
     * Unlike the neighbouring String fields, CountSize, ExpiresAt and Image have no initialiser
     * and read as null until set, so callers need a null check before using them.
     */
    private String CountSize;
    private String ExpiresAt;
    private boolean SingleUse;
    private boolean Countable;
    private String Image;
    private String Code = "";
    private String Bs64 = "";
    private String Data = "";
    private String Currency = "";
    private String NationalID = "";
    private String PaymentAt = "";
    private String ProviderName = "";
    private String ProviderIcon = "";
    private String Type = "";
    private String NotifyID = "";
    private String MerchantKy = "";
    private String ReferenceID = "";
    private String Key = "";
    private String Value = "";
    private String OwnerName = "";
    /**
     * Amount and RemainedAmount are primitive longs and read as 0 when never set or absent from
     * the JSON. ChargeAmount below is kept as text instead, so combining the two kinds of amount
     * needs parsing.
     */
    private long Amount;
    private long RemainedAmount;
    private String LoanNumber = "";
    private String Sign = "";
    /**
     * Paging values default to 0 and are stored exactly as given. Nothing here checks that
     * PageIndex stays below PageCount or that either value is non-negative.
     */
    private int PageCount;
    private int PageIndex;
    /**
     * Maps the JSON key Items onto this field; without the annotation the key would follow the
     * field name itemModels. It is separate from the String[] field Item declared further down,
     * whose key stays Item.
     */
    @SerializedName("Items")
    private ItemModel[] itemModels;
    /**
     * A boxed Long, so it is null until set. Assigning getPointsAmount() to a long unboxes it and
     * throws NullPointerException in that case, which cannot happen with the primitive Amount or
     * WalletAmount.
     */
    private Long PointsAmount;
    private String OrderID = "";
    /**
     * A boxed Boolean with three states: null when never set, otherwise true or false. Testing
     * getCompleted() directly in an if unboxes it and throws NullPointerException when it is null.
     */
    private Boolean IsCompleted;
    private String ForewardUrl = "";
    private String Action = "";
    /**
     * Read by both isAuthorized() and getAuthorized(), which return this same field.
     */
    private boolean Authorized;
    private String IBAN = "";
    private String IconImage = "";
    private String BSVoucherUpdatedAt = "";
    private String BSCharityUpdatedAt = "";
    private String SourceID = "";
    private String TargetID = "";
    private String Description = "";
    private long WalletAmount;
    private String ReceiptID = "";
    private String ChargeAmount = "";
    private String HID = "";
    private String Pazzword = "";
    /**
     * Card, Cards, Id and RI all hold CardModel values and are null until set. Cards is a list;
     * the other three each hold a single card.
     */
    private CardModel Card;
    /**
     * Under default naming this nested object's key is transactionModel, starting lower-case
     * unlike most keys in this class.
     */
    private TransactionModel transactionModel;
    private ArrayList<CardModel> Cards;
    private CardModel Id;
    private CardModel RI;
    /**
     * Receives the JSON key ID, while the CardModel field Id keeps the key Id. JSON keys match
     * case-sensitively, so the two do not collide. Without the annotation, this field's key would
     * be _ID.
     */
    @SerializedName("ID")
    private String _ID;
    private String SessionID = "";
    private String IsReregister = "";
    private String Ticket = "";
    private String Secret = "";
    private String UserSign = "";
    private String EmailAddress = "";
    private String MobileNumber = "";
    private String Username = "";
    private String Password = "";
    private String NameFrst = "";
    private String NameLast = "";
    private String NationalCode = "";
    private String Name = "";
    private String PAN = "";
    private String RecoveryQ = "";
    private String RecoveryR = "";
    private String BillingID = "";
    private String PaymentID = "";
    private String PIN = "";
    private String CVV = "";
    private String TrackingCode = "";
    /**
     * Under default naming its JSON key is refering_code, with the lower-case start and underscore
     * exactly as written, unlike TransactionModel's ReferingCode.
     */
    private String refering_code = "";
    private ItemModel Provider;
    private ItemModel Category;
    private String MSISDN = "";
    private String CategoryKy = "";
    private String Url = "";
    private String MerchantID = "";

    public String getTouchPoint() {
        return TouchPoint;
    }

    public void setTouchPoint(String touchPoint) {
        TouchPoint = touchPoint;
    }

    public boolean isNameLastValid() {
        return IsNameLastValid;
    }

    public void setNameLastValid(boolean nameLastValid) {
        IsNameLastValid = nameLastValid;
    }

    public boolean isNameFrstValid() {
        return IsNameFrstValid;
    }

    public void setNameFrstValid(boolean nameFrstValid) {
        IsNameFrstValid = nameFrstValid;
    }

    public String[] getNumbers() {
        return Numbers;
    }

    public void setNumbers(String[] numbers) {
        Numbers = numbers;
    }

    public String getCountSize() {
        return CountSize;
    }

    public void setCountSize(String countSize) {
        CountSize = countSize;
    }

    public String getExpiresAt() {
        return ExpiresAt;
    }

    public void setExpiresAt(String expiresAt) {
        ExpiresAt = expiresAt;
    }

    public boolean isSingleUse() {
        return SingleUse;
    }

    public void setSingleUse(boolean singleUse) {
        SingleUse = singleUse;
    }

    public boolean isCountable() {
        return Countable;
    }

    public void setCountable(boolean countable) {
        Countable = countable;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getBs64() {
        return Bs64;
    }

    public void setBs64(String bs64) {
        Bs64 = bs64;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getNationalID() {
        return NationalID;
    }

    public void setNationalID(String nationalID) {
        NationalID = nationalID;
    }

    public String getPaymentAt() {
        return PaymentAt;
    }

    public void setPaymentAt(String paymentAt) {
        PaymentAt = paymentAt;
    }

    public String getProviderName() {
        return ProviderName;
    }

    public void setProviderName(String providerName) {
        ProviderName = providerName;
    }

    /**
     * Like Item, ProviderKy, IsIbanValid and IsNationalIDValid, this field is declared among the
     * methods rather than with the other fields. Java allows this, and the accessors work the same
     * wherever the field sits. As a primitive int it reads 0 until set.
     */
    private int ProviderKind;

    public int getProviderKind() {
        return ProviderKind;
    }

    public void setProviderKind(int providerKind) {
        ProviderKind = providerKind;
    }

    public String getProviderIcon() {
        return ProviderIcon;
    }

    public void setProviderIcon(String providerIcon) {
        ProviderIcon = providerIcon;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getNotifyID() {
        return NotifyID;
    }

    public void setNotifyID(String notifyID) {
        NotifyID = notifyID;
    }

    public String getMerchantKy() {
        return MerchantKy;
    }

    public void setMerchantKy(String merchantKy) {
        MerchantKy = merchantKy;
    }

    public String getReferenceID() {
        return ReferenceID;
    }

    public void setReferenceID(String referenceID) {
        ReferenceID = referenceID;
    }

    /**
     * Takes a primitive long, so it cannot clear the amount to null the way setPointsAmount(null)
     * clears PointsAmount; 0 is the nearest unset value.
     */
    public void setAmount(long amount) {
        Amount = amount;
    }

    public void setItemModelList(Object[] vals) {
    }

    public String getLoanNumber() {
        return LoanNumber;
    }

    public void setLoanNumber(String loanNumber) {
        LoanNumber = loanNumber;
    }

    public long getRemainedAmount() {
        return RemainedAmount;
    }

    public void setRemainedAmount(long remainedAmount) {
        RemainedAmount = remainedAmount;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public String getBSVoucherUpdatedAt() {
        return BSVoucherUpdatedAt;
    }

    public void setBSVoucherUpdatedAt(String BSVoucherUpdatedAt) {
        this.BSVoucherUpdatedAt = BSVoucherUpdatedAt;
    }

    public String getBSCharityUpdatedAt() {
        return BSCharityUpdatedAt;
    }

    public void setBSCharityUpdatedAt(String BSCharityUpdatedAt) {
        this.BSCharityUpdatedAt = BSCharityUpdatedAt;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public String getPazzword() {
        return Pazzword;
    }

    public void setPazzword(String pazzword) {
        Pazzword = pazzword;
    }

    /**
     * Returns the stored String[] Item itself, possibly null. This is not the ItemModel[] returned
     * by getItemModels().
     */
    public String[] getItem() {
        return Item;
    }

    public void setItem(String[] item) {
        Item = item;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public void setPointsAmount(Long pointsAmount) {
        PointsAmount = pointsAmount;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    /**
     * May return null when no completion state was ever stored; see IsCompleted.
     */
    public Boolean getCompleted() {
        return IsCompleted;
    }

    public void setCompleted(Boolean completed) {
        IsCompleted = completed;
    }

    public String getForewardUrl() {
        return ForewardUrl;
    }

    public void setForewardUrl(String forewardUrl) {
        ForewardUrl = forewardUrl;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public boolean isAuthorized() {
        return Authorized;
    }

    public String getHID() {
        return HID;
    }

    public String getMerchantID() {
        return MerchantID;
    }

    public void setMerchantID(String merchantID) {
        MerchantID = merchantID;
    }

    public String getRefering_code() {
        return refering_code;
    }

    public void setRefering_code(String refering_code) {
        this.refering_code = refering_code;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    private String[] Item;

    public String getCategoryKy() {
        return CategoryKy;
    }

    public void setCategoryKy(String categoryKy) {
        CategoryKy = categoryKy;
    }

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    /**
     * Returns the array stored from the Items key, or null if that key was absent. The array is
     * shared, not copied.
     */
    public ItemModel[] getItemModels() {
        return itemModels;
    }

    public void setItemModels(ItemModel[] itemModels) {
        this.itemModels = itemModels;
    }

    public Long getPointsAmount() {
        return PointsAmount;
    }

    public String getSourceID() {
        return SourceID;
    }

    public String getProviderKy() {
        return ProviderKy;
    }

    public void setProviderKy(String providerKy) {
        ProviderKy = providerKy;
    }

    private String ProviderKy = "";

    public void setSourceID(String sourceID) {
        SourceID = sourceID;
    }

    public String getTargetID() {
        return TargetID;
    }

    public void setTargetID(String targetID) {
        TargetID = targetID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getIBAN() {
        return IBAN;
    }

    public void setIBAN(String IBAN) {
        this.IBAN = IBAN;
    }

    public String getIconImage() {
        return IconImage;
    }

    public void setIconImage(String iconImage) {
        IconImage = iconImage;
    }

    public long getWalletAmount() {
        return WalletAmount;
    }

    public void setWalletAmount(long walletAmount) {
        WalletAmount = walletAmount;
    }

    public String getReceiptID() {
        return ReceiptID;
    }

    public void setReceiptID(String receiptID) {
        ReceiptID = receiptID;
    }

    public String getChargeAmount() {
        return ChargeAmount;
    }

    public void setChargeAmount(String chargeAmount) {
        ChargeAmount = chargeAmount;
    }

    public void setHID(String HID) {
        this.HID = HID;
    }

    public CardModel getCard() {
        return Card;
    }

    /**
     * Returns the CardModel field Id, not the string identifier, which comes from get_ID().
     */
    public CardModel getId() {
        return Id;
    }

    public void setId(CardModel id) {
        Id = id;
    }

    /**
     * Returns the list object itself, so adding or removing cards through it changes this model.
     * It is null until setCards runs or a Cards key is parsed.
     */
    public ArrayList<CardModel> getCards() {
        return Cards;
    }

    public void setCards(ArrayList<CardModel> cards) {
        Cards = cards;
    }

    public CardModel getRI() {
        return RI;
    }

    public void setRI(CardModel RI) {
        this.RI = RI;
    }

    /**
     * Returns the value from the JSON key ID, or null when it is absent, since this field has no
     * empty-string default.
     */
    public String get_ID() {
        return _ID;
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public String getIsReregister() {
        return IsReregister;
    }

    public void setIsReregister(String isReregister) {
        IsReregister = isReregister;
    }

    public String getTicket() {
        return Ticket;
    }

    public void setTicket(String ticket) {
        Ticket = ticket;
    }

    public String getSecret() {
        return Secret;
    }

    public void setSecret(String secret) {
        Secret = secret;
    }

    /**
     * Returns the same field as isAuthorized(), so either getter gives the same answer.
     */
    public boolean getAuthorized() {
        return Authorized;
    }

    public void setAuthorized(boolean authorized) {
        Authorized = authorized;
    }

    public String getUserSign() {
        return UserSign;
    }

    public void setUserSign(String userSign) {
        UserSign = userSign;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getNameFrst() {
        return NameFrst;
    }

    public void setNameFrst(String nameFrst) {
        NameFrst = nameFrst;
    }

    public String getNameLast() {
        return NameLast;
    }

    public void setNameLast(String nameLast) {
        NameLast = nameLast;
    }

    public String getNationalCode() {
        return NationalCode;
    }

    public void setNationalCode(String nationalCode) {
        NationalCode = nationalCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPAN() {
        return PAN;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    public String getRecoveryQ() {
        return RecoveryQ;
    }

    public void setRecoveryQ(String recoveryQ) {
        RecoveryQ = recoveryQ;
    }

    public String getRecoveryR() {
        return RecoveryR;
    }

    public void setRecoveryR(String recoveryR) {
        RecoveryR = recoveryR;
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

    public String getCVV() {
        return CVV;
    }

    public void setCVV(String CVV) {
        this.CVV = CVV;
    }

    public String getTrackingCode() {
        return TrackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        TrackingCode = trackingCode;
    }


    public long getAmount() {
        return Amount;
    }


    public TransactionModel getTransactionModel() {
        return transactionModel;
    }

    public void setTransactionModel(TransactionModel transactionModel) {
        this.transactionModel = transactionModel;
    }

    public ItemModel getProvider() {
        return Provider;
    }

    public void setProvider(ItemModel provider) {
        Provider = provider;
    }

    public ItemModel getCategory() {
        return Category;
    }

    public void setCategory(ItemModel category) {
        Category = category;
    }

    public void setCard(CardModel card) {
        Card = card;
    }

    /**
     * IsIbanValid and IsNationalIDValid, like the two name flags at the top, are plain stored
     * booleans. Nothing in this class computes them from IBAN, NationalID or the names, so they
     * hold only what a setter or the JSON supplied, and false by default.
     */
    private boolean IsIbanValid;

    public boolean isIbanValid() {
        return IsIbanValid;
    }

    public void setIbanValid(boolean ibanValid) {
        IsIbanValid = ibanValid;
    }

    private boolean IsNationalIDValid;

    public boolean isNationalIDValid() {
        return IsNationalIDValid;
    }

    public void setNationalIDValid(boolean nationalIDValid) {
        IsNationalIDValid = nationalIDValid;
    }
}
