/*
 * Turns the wide request payload model into one flat JSON object and parses response payloads back
 * into it. write emits a key only when its field carries a value: most strings must be non-null
 * and non-empty, numbers must be non-zero, and the card and number list must be non-null, so the
 * output holds just the fields a given call filled in. read handles a different set of keys from
 * those write emits, among them booleans and balances that this adapter only reads, and skips
 * everything else. RequestJsonAdapter nests the written object under "RawData".
 */
package ir.pelletia.kipo.presenter.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import ir.pelletia.kipo.model.CardModel;
import ir.pelletia.kipo.model.RawDataModel;

import java.io.IOException;

public class RawDataJsonAdapter extends TypeAdapter<RawDataModel> {

  @Override
  public void write(JsonWriter out, RawDataModel model) throws IOException {
    out.beginObject();

    // compareTo("") != 0 is true exactly when the string is non-empty, so both null and "" leave
    // the key out; with Code "" and a non-empty Type, only "Type" is written.
    if (model.getCode() != null && model.getCode().compareTo("") != 0) {
      out.name("Code");
      out.value(model.getCode());
    }

    if (model.getType() != null && model.getType().compareTo("") != 0) {
      out.name("Type");
      out.value(model.getType());
    }

    if (model.getTouchPoint() != null && model.getTouchPoint().compareTo("") != 0) {
      out.name("TouchPoint");
      out.value(model.getTouchPoint());
    }

    if (model.getData() != null && model.getData().compareTo("") != 0) {
      out.name("Data");
      out.value(model.getData());
    }

    if (model.getBs64() != null && model.getBs64().compareTo("") != 0) {
      out.name("BS64");
      out.value(model.getBs64());
    }

    if (model.getNotifyID() != null && model.getNotifyID().compareTo("") != 0) {
      out.name("NotifyID");
      out.value(model.getNotifyID());
    }

    if (model.getCurrency() != null && model.getCurrency().compareTo("") != 0) {
      out.name("Currency");
      out.value(model.getCurrency());
    }

    if (model.getMerchantKy() != null && model.getMerchantKy().compareTo("") != 0) {
      out.name("MerchantKy");
      out.value(model.getMerchantKy());
    }

    if (model.getReferenceID() != null && model.getReferenceID().compareTo("") != 0) {
      out.name("ReferenceID");
      out.value(model.getReferenceID());
    }

    if (model.getUserSign() != null && model.getUserSign().compareTo("") != 0) {
      out.name("UserSign");
      out.value(model.getUserSign());
    }

    if (model.getDescription() != null && model.getDescription().compareTo("") != 0) {
      out.name("Description");
      out.value(model.getDescription());
    }

    if (model.getSign() != null && model.getSign().compareTo("") != 0) {
      out.name("Sign");
      out.value(model.getSign());
    }

    if (model.getLoanNumber() != null && model.getLoanNumber().compareTo("") != 0) {
      out.name("LoanNumber");
      out.value(model.getLoanNumber());
    }

    // Numeric fields treat 0 as unset: RemainedAmount 0 writes nothing, while 1500 writes
    // "RemainedAmount": 1500, so a zero value never appears in the output.
    if (model.getRemainedAmount() != 0) {
      out.name("RemainedAmount");
      out.value(model.getRemainedAmount());
    }

    if (model.getBillingID() != null && model.getBillingID().compareTo("") != 0) {
      out.name("BillingID");
      out.value(model.getBillingID());
    }

    // The page count goes out under the key "ItemCount", while PageIndex below keeps its own name.
    if (model.getPageCount() != 0) {
      out.name("ItemCount");
      out.value(model.getPageCount());
    }

    if (model.getPageIndex() != 0) {
      out.name("PageIndex");
      out.value(model.getPageIndex());
    }

    if (model.getPazzword() != null && model.getPazzword().compareTo("") != 0) {
      out.name("Pazzword");
      out.value(model.getPazzword());
    }

    if (model.getKey() != null && model.getKey().compareTo("") != 0) {
      out.name("Key");
      out.value(model.getKey());
    }

    if (model.getValue() != null && model.getValue().compareTo("") != 0) {
      out.name("Value");
      out.value(model.getValue());
    }

    if (model.getPaymentID() != null && model.getPaymentID().compareTo("") != 0) {
      out.name("PaymentID");
      out.value(model.getPaymentID());
    }

    if (model.getTicket() != null && model.getTicket().compareTo("") != 0) {
      out.name("Ticket");
      out.value(model.getTicket());
    }

    // A non-null but empty list still writes "Numbers": [], and elements are written in list order
    // as JSON strings, a null element becoming JSON null.
    if (model.getItem() != null) {
      out.name("Numbers");
      out.beginArray();

      for (String number : model.getItem()) {
        out.value(number);
      }
      out.endArray();
    }

    if (model.getMobileNumber() != null && model.getMobileNumber().compareTo("") != 0) {
      out.name("MobileNumber");
      out.value(model.getMobileNumber());
    }

    // IsReregister travels as a string both ways: written from the string field and read back with
    // nextString, unlike the flags read with nextBoolean.
    if (model.getIsReregister() != null && model.getIsReregister().compareTo("") != 0) {
      out.name("IsReregister");
      out.value(model.getIsReregister());
    }

    if (model.getEmailAddress() != null && model.getEmailAddress().compareTo("") != 0) {
      out.name("EmailAddress");
      out.value(model.getEmailAddress());
    }

    if (model.getOrderID() != null && model.getOrderID().compareTo("") != 0) {
      out.name("OrderID");
      out.value(model.getOrderID());
    }

    if (model.getNationalCode() != null && model.getNationalCode().compareTo("") != 0) {
      out.name("NationalCode");
      out.value(model.getNationalCode());
    }

    if (model.getNationalID() != null && model.getNationalID().compareTo("") != 0) {
      out.name("NationalID");
      out.value(model.getNationalID());
    }

    // The key is lowercase "name" here, while read looks for "Name"; JsonReader compares key names
    // case-sensitively.
    if (model.getName() != null && model.getName().compareTo("") != 0) {
      out.name("name");
      out.value(model.getName());
    }

    if (model.getUsername() != null && model.getUsername().compareTo("") != 0) {
      out.name("Username");
      out.value(model.getUsername());
    }

    if (model.getAction() != null && model.getAction().compareTo("") != 0) {
      out.name("Action");
      out.value(model.getAction());
    }

    if (model.getPassword() != null && model.getPassword().compareTo("") != 0) {
      out.name("Password");
      out.value(model.getPassword());
    }

    // The card is serialized by a Gson that has only CardJsonAdapter registered, and jsonValue
    // splices that text in raw, so "Card" holds a nested object rather than a quoted string.
    if (model.getCard() != null) {
      final Gson gson = new GsonBuilder()
          .registerTypeAdapter(CardModel.class, new CardJsonAdapter()).create();

      out.name("Card");
      out.jsonValue(gson.toJson(model.getCard()));
    }

    if (model.getChargeAmount() != null && model.getChargeAmount().compareTo("") != 0) {
      out.name("ChargeAmount");
      out.value(model.getChargeAmount());
    }

    if (model.getNameFrst() != null && model.getNameFrst().compareTo("") != 0) {
      out.name("NameFrst");
      out.value(model.getNameFrst());
    }

    if (model.getNameLast() != null && model.getNameLast().compareTo("") != 0) {
      out.name("NameLast");
      out.value(model.getNameLast());
    }

    if (model.getIBAN() != null && model.getIBAN().compareTo("") != 0) {
      out.name("IBAN");
      out.value(model.getIBAN());
    }

    if (model.getSourceID() != null && model.getSourceID().compareTo("") != 0) {
      out.name("SourceID");
      out.value(model.getSourceID());
    }

    if (model.getTargetID() != null && model.getTargetID().compareTo("") != 0) {
      out.name("TargetID");
      out.value(model.getTargetID());
    }

    // Amount follows the same zero-means-unset rule; read restores it with nextLong when the key
    // is present.
    if (model.getAmount() != 0) {
      out.name("Amount");
      out.value(model.getAmount());
    }

    if (!model.getIconImage().equals("")) {
      out.name("IconImage");
      out.value(model.getIconImage());
    }

    if (model.getMSISDN() != null && model.getMSISDN().compareTo("") != 0) {
      out.name("MSISDN");
      out.value(model.getMSISDN());
    }

    if (model.getProviderKy() != null && model.getProviderKy().compareTo("") != 0) {
      out.name("ProviderKy");
      out.value(model.getProviderKy());
    }

    if (model.getCategoryKy() != null && model.getCategoryKy().compareTo("") != 0) {
      out.name("CategoryKy");
      out.value(model.getCategoryKy());
    }

    if (model.getPIN() != null && model.getPIN().compareTo("") != 0) {
      out.name("PIN");
      out.value(model.getPIN());
    }

    if (model.getOwnerName() != null && model.getOwnerName().compareTo("") != 0) {
      out.name("OwnerName");
      out.value(model.getOwnerName());
    }

    if (model.getReceiptID() != null && model.getReceiptID().compareTo("") != 0) {
      out.name("ReceiptID");
      out.value(model.getReceiptID());
    }

    if (model.getUrl() != null && model.getUrl().compareTo("") != 0) {
      out.name("Url");
      out.value(model.getUrl());
    }

    out.endObject();

  }

  @Override
  public RawDataModel read(JsonReader in) throws IOException {
    // The model starts from its constructor defaults, so any key absent from the JSON leaves that
    // field untouched.
    RawDataModel model = new RawDataModel();

    in.beginObject();
    while (in.hasNext()) {
      // Several key names differ from those write emits: "Bs64" versus "BS64", "userSign" versus
      // "UserSign" and "Name" versus "name". Unknown keys are consumed with their whole value by
      // skipValue, and a repeated key lets the last value win.
      switch (in.nextName()) {
        case "Name":
          model.setName(in.nextString());
          break;

        case "Bs64":
          model.setBs64(in.nextString());
          break;

        case "Data":
          model.setData(in.nextString());
          break;
        case "NationalID":
          model.setNationalID(in.nextString());
          break;
        // nextBoolean needs a JSON true or false; a quoted "true" or a null makes the reader
        // throw.
        case "IsNationalIDValid":
          model.setNationalIDValid(in.nextBoolean());
          break;

        case "IsIbanValid":
          model.setIbanValid(in.nextBoolean());
          break;
        case "OwnerName":
          model.setOwnerName(in.nextString());
          break;

        case "MobileNumber":
          model.setMobileNumber(in.nextString());
          break;

        case "Sign":
          model.setSign(in.nextString());
          break;

        // nextLong accepts an integer number or a quoted integer string; a fractional value such
        // as 12.5 makes it throw NumberFormatException.
        case "RemainedAmount":
          model.setRemainedAmount(in.nextLong());
          break;

        case "Amount":
          model.setAmount(in.nextLong());
          break;

        case "LoanNumber":
          model.setLoanNumber(in.nextString());
          break;

        case "Description":
          model.setDescription(in.nextString());
          break;

        // These values are kept as the raw strings received; no date parsing happens in this
        // adapter.
        case "BSVoucherUpdatedAt":
          model.setBSVoucherUpdatedAt(in.nextString());
          break;

        case "BSCharityUpdatedAt":
          model.setBSCharityUpdatedAt(in.nextString());
          break;

        case "IsCompleted":
          model.setCompleted(in.nextBoolean());
          break;

        case "IsReregister":
          model.setIsReregister(in.nextString());
          break;

        case "ForewardUrl":
          model.setForewardUrl(in.nextString());
          break;

        case "Ticket":
          model.setTicket(in.nextString());
          break;

        case "EmailAddress":
          model.setEmailAddress(in.nextString());
          break;
        case "RecoveryQ":
          model.setRecoveryQ(in.nextString());
          break;
        case "RecoveryR":
          model.setRecoveryR(in.nextString());
          break;

        case "Username":
          model.setUsername(in.nextString());
          break;

        case "Password":
          model.setPassword(in.nextString());
          break;

        case "userSign":
          model.setUserSign(in.nextString());
          break;

        case "ID":
          model.set_ID(in.nextString());
          break;

        case "ReceiptID":
          model.setReceiptID(in.nextString());
          break;

        case "Authorized":
          model.setAuthorized(in.nextBoolean());
          break;

        // WalletAmount and PointsAmount are only read here; write never emits them.
        case "WalletAmount":
          model.setWalletAmount(in.nextLong());
          break;

        case "PointsAmount":
          model.setPointsAmount(in.nextLong());
          break;

        case "NameFrst":
          model.setNameFrst(in.nextString());
          break;

        case "NameLast":
          model.setNameLast(in.nextString());
          break;

        case "IconImage":
          model.setIconImage(in.nextString());
          break;

        case "IBAN":
          model.setIBAN(in.nextString());
        break;

        case "Url":
          model.setUrl(in.nextString());
          break;

        default:
          in.skipValue();
      }
    }
    // endObject needs the reader at the closing brace, which holds because the loop consumed every
    // name and value, skipped ones included.
    in.endObject();
    return model;
  }
}
