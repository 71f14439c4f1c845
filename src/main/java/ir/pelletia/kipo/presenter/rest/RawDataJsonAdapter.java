package ir.pelletia.kipo.presenter.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import ir.pelletia.kipo.model.CardModel;
import ir.pelletia.kipo.model.RawDataModel;

import java.io.IOException;

/**
 * Flat payload adapter. Write and read use different key sets, so read does not restore everything
 * write emits. For example, "Code" and "Type" are written but never read back.
 */
public class RawDataJsonAdapter extends TypeAdapter<RawDataModel> {

  @Override
  public void write(JsonWriter out, RawDataModel model) throws IOException {
    // Every string field below follows one rule: it is written only when non-empty, so an empty
    // string and an unset field look the same on the wire.
    out.beginObject();

    if (model.getCode().compareTo("") != 0 && model.getCode() != null) {
      out.name("Code");
      out.value(model.getCode());
    }

    if (model.getType().compareTo("") != 0 && model.getType() != null) {
      out.name("Type");
      out.value(model.getType());
    }

    if (model.getTouchPoint().compareTo("") != 0 && model.getTouchPoint() != null) {
      out.name("TouchPoint");
      out.value(model.getTouchPoint());
    }

    if (model.getData().compareTo("") != 0 && model.getData() != null) {
      out.name("Data");
      out.value(model.getData());
    }

    // Keys are case-sensitive. This is written as "BS64", but read matches "Bs64".
    if (model.getBs64().compareTo("") != 0 && model.getBs64() != null) {
      out.name("BS64");
      out.value(model.getBs64());
    }

    if (model.getNotifyID().compareTo("") != 0 && model.getNotifyID() != null) {
      out.name("NotifyID");
      out.value(model.getNotifyID());
    }

    if (model.getCurrency().compareTo("") != 0 && model.getCurrency() != null) {
      out.name("Currency");
      out.value(model.getCurrency());
    }

    if (model.getMerchantKy().compareTo("") != 0 && model.getMerchantKy() != null) {
      out.name("MerchantKy");
      out.value(model.getMerchantKy());
    }

    if (model.getReferenceID().compareTo("") != 0 && model.getReferenceID() != null) {
      out.name("ReferenceID");
      out.value(model.getReferenceID());
    }

    // This is written as "UserSign", but read matches "userSign".
    if (model.getUserSign().compareTo("") != 0 && model.getUserSign() != null) {
      out.name("UserSign");
      out.value(model.getUserSign());
    }

    if (model.getDescription().compareTo("") != 0 && model.getDescription() != null) {
      out.name("Description");
      out.value(model.getDescription());
    }

    if (model.getSign().compareTo("") != 0 && model.getSign() != null) {
      out.name("Sign");
      out.value(model.getSign());
    }

    if (model.getLoanNumber().compareTo("") != 0 && model.getLoanNumber() != null) {
      out.name("LoanNumber");
      out.value(model.getLoanNumber());
    }

    // Numeric fields treat zero as unset, so a remaining amount of 0 is never sent.
    if (model.getRemainedAmount() != 0) {
      out.name("RemainedAmount");
      out.value(model.getRemainedAmount());
    }

    if (model.getBillingID().compareTo("") != 0 && model.getBillingID() != null) {
      out.name("BillingID");
      out.value(model.getBillingID());
    }

    // The page count goes out under the key "ItemCount", not "PageCount".
    if (model.getPageCount() != 0) {
      out.name("ItemCount");
      out.value(model.getPageCount());
    }

    if (model.getPageIndex() != 0) {
      out.name("PageIndex");
      out.value(model.getPageIndex());
    }

    if (model.getPazzword().compareTo("") != 0 && model.getPazzword() != null) {
      out.name("Pazzword");
      out.value(model.getPazzword());
    }

    if (model.getKey().compareTo("") != 0 && model.getKey() != null) {
      out.name("Key");
      out.value(model.getKey());
    }

    if (model.getValue().compareTo("") != 0 && model.getValue() != null) {
      out.name("Value");
      out.value(model.getValue());
    }

    if (model.getPaymentID().compareTo("") != 0 && model.getPaymentID() != null) {
      out.name("PaymentID");
      out.value(model.getPaymentID());
    }

    if (model.getTicket().compareTo("") != 0 && model.getTicket() != null) {
      out.name("Ticket");
      out.value(model.getTicket());
    }

    // A null list leaves out "Numbers". An empty list still writes "Numbers": [].
    if (model.getItem() != null) {
      out.name("Numbers");
      out.beginArray();

      for (String number : model.getItem()) {
        out.value(number);
      }
      out.endArray();
    }

    if (model.getMobileNumber().compareTo("") != 0 && model.getMobileNumber() != null) {
      out.name("MobileNumber");
      out.value(model.getMobileNumber());
    }

    if (model.getIsReregister() != null && model.getIsReregister().compareTo("") != 0) {
      out.name("IsReregister");
      out.value(model.getIsReregister());
    }

    if (model.getEmailAddress().compareTo("") != 0 && model.getEmailAddress() != null) {
      out.name("EmailAddress");
      out.value(model.getEmailAddress());
    }

    if (model.getOrderID().compareTo("") != 0 && model.getOrderID() != null) {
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

    // This is written under lowercase "name", but read matches "Name".
    if (model.getName().compareTo("") != 0 && model.getName() != null) {
      out.name("name");
      out.value(model.getName());
    }

    if (model.getUsername().compareTo("") != 0 && model.getUsername() != null) {
      out.name("Username");
      out.value(model.getUsername());
    }

    if (model.getAction().compareTo("") != 0 && model.getAction() != null) {
      out.name("Action");
      out.value(model.getAction());
    }

    if (model.getPassword().compareTo("") != 0 && model.getPassword() != null) {
      out.name("Password");
      out.value(model.getPassword());
    }

    // The card is serialized by its own Gson with CardJsonAdapter and inserted through jsonValue.
    // That text is written as-is, so it must be one complete JSON value. A new Gson is built on
    // each call.
    if (model.getCard() != null) {
      final Gson gson = new GsonBuilder()
          .registerTypeAdapter(CardModel.class, new CardJsonAdapter()).create();

      out.name("Card");
      out.jsonValue(gson.toJson(model.getCard()));
    }

    if (model.getChargeAmount().compareTo("") != 0 && model.getChargeAmount() != null) {
      out.name("ChargeAmount");
      out.value(model.getChargeAmount());
    }

    if (model.getNameFrst().compareTo("") != 0 && model.getNameFrst() != null) {
      out.name("NameFrst");
      out.value(model.getNameFrst());
    }

    if (model.getNameLast().compareTo("") != 0 && model.getNameLast() != null) {
      out.name("NameLast");
      out.value(model.getNameLast());
    }

    if (model.getIBAN().compareTo("") != 0 && model.getIBAN() != null) {
      out.name("IBAN");
      out.value(model.getIBAN());
    }

    if (model.getSourceID().compareTo("") != 0 && model.getSourceID() != null) {
      out.name("SourceID");
      out.value(model.getSourceID());
    }

    if (model.getTargetID().compareTo("") != 0 && model.getTargetID() != null) {
      out.name("TargetID");
      out.value(model.getTargetID());
    }

    // As with RemainedAmount, an amount of 0 is left out.
    if (model.getAmount() != 0) {
      out.name("Amount");
      out.value(model.getAmount());
    }

    if (!model.getIconImage().equals("")) {
      out.name("IconImage");
      out.value(model.getIconImage());
    }

    if (model.getMSISDN().compareTo("") != 0 && model.getMSISDN() != null) {
      out.name("MSISDN");
      out.value(model.getMSISDN());
    }

    if (model.getProviderKy().compareTo("") != 0 && model.getProviderKy() != null) {
      out.name("ProviderKy");
      out.value(model.getProviderKy());
    }

    if (model.getCategoryKy().compareTo("") != 0 && model.getCategoryKy() != null) {
      out.name("CategoryKy");
      out.value(model.getCategoryKy());
    }

    if (model.getPIN().compareTo("") != 0 && model.getPIN() != null) {
      out.name("PIN");
      out.value(model.getPIN());
    }

    if (model.getOwnerName().compareTo("") != 0 && model.getOwnerName() != null) {
      out.name("OwnerName");
      out.value(model.getOwnerName());
    }

    if (model.getReceiptID().compareTo("") != 0 && model.getReceiptID() != null) {
      out.name("ReceiptID");
      out.value(model.getReceiptID());
    }

    if (model.getUrl().compareTo("") != 0 && model.getUrl() != null) {
      out.name("Url");
      out.value(model.getUrl());
    }

    out.endObject();

  }

  /**
   * Reads the response subset of keys. Flags use nextBoolean, so their values must be JSON
   * booleans. Amounts use nextLong, so their values must parse as a long.
   */
  @Override
  public RawDataModel read(JsonReader in) throws IOException {
    RawDataModel model = new RawDataModel();

    in.beginObject();
    while (in.hasNext()) {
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
        // Validation flags come only from input. The write method never emits them.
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

        case "BSVoucherUpdatedAt":
          model.setBSVoucherUpdatedAt(in.nextString());
          break;

        case "BSCharityUpdatedAt":
          model.setBSCharityUpdatedAt(in.nextString());
          break;

        // The completion flag, like Authorized, is read-only here. Write has no counterpart for
        // it.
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

        // Wallet and points balances are only ever read. Write emits no matching keys.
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


      }
    }
    in.endObject();
    return model;
  }
}
