/*
 * Converts a response between its model and JSON using Gson's streaming API. write emits a fixed
 * set of keys and hands the raw data and the command to their own registered adapters. read walks
 * the object key by key and passes nested objects to readRawData, readCommand and readRequest.
 * readRawData in turn builds arrays of items, each of which may hold an array of categories. Each
 * helper consumes exactly one complete value from the shared JsonReader, so the caller is
 * positioned on the next key when it returns. Every switch gets its key from nextName, so a null
 * value always falls through to the skip branch.
 */
package ir.pelletia.kipo.presenter.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import ir.pelletia.kipo.model.CategorysModel;
import ir.pelletia.kipo.model.CommandModel;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.RequestModel;
import ir.pelletia.kipo.model.ResponseModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson type adapter for ResponseModel; it holds no fields, so all state lives in the reader or
 * writer passed to each call.
 */
public class ResponseJsonAdapter extends TypeAdapter<ResponseModel>
{
    /**
     * Writes RawData, CommandModel, Outcome, OrderAt, TimeElapsed and OrderID in that order; other
     * fields that read fills, such as ID, Channel or request, are not written.
     */
    @Override
    public void write(JsonWriter out , ResponseModel value) throws IOException
    {
        out.beginObject();
        // Two Gson instances are built on each call, one per nested type, so RawDataJsonAdapter
        // and CommandJsonAdapter serialize the nested values instead of Gson's reflective default.
        Gson rawDataGson = new GsonBuilder()
                .registerTypeAdapter(RawDataModel.class , new RawDataJsonAdapter())
                .create();
        Gson commandGson = new GsonBuilder()
                .registerTypeAdapter(CommandModel.class , new CommandJsonAdapter())
                .create();
        out.name("RawData");
        // jsonValue splices the serialized text in unchanged, so RawData appears as a nested JSON
        // object, not as a string.
        out.jsonValue(rawDataGson.toJson(value.getRawData()));
        out.name("CommandModel");
        // value() receives the serialized command text, so the command is written as a quoted,
        // escaped JSON string: text {"Id":1} becomes the string "{\"Id\":1}".
        out.value(commandGson.toJson(value.getCommand()));
        out.name("Outcome");out.value(value.getOutcome());
        out.name("OrderAt");out.value(value.getOrderAt());
        out.name("TimeElapsed");out.value(value.getTimeElapsed());
        out.name("OrderID");out.value(value.getOrderID());
        out.endObject();
    }

    @Override
    public ResponseModel read(JsonReader reader) throws IOException
    {
        // Fields whose keys are absent, null or unlisted keep whatever value ResponseModel's
        // constructor gives them.
        final ResponseModel responseModel = new ResponseModel();
        reader.beginObject();
        // A key that appears twice calls its setter twice, so the last occurrence wins.
        while(reader.hasNext()) {
            // An unlisted key, or a JSON null for any key, goes to the default branch, which skips
            // its value and leaves the field as it was.
            switch (nextName(reader)) {
                // nextString also accepts a number token and returns its text, so "ID": 17 is
                // stored as "17"; a boolean, object or array here throws IllegalStateException.
                case "ID":
                    responseModel.setID(reader.nextString());
                    break;
                case "TimeElapsed":
                    // nextInt accepts a number or a numeric string that fits an int: 250 and "250"
                    // both give 250, while 2.5 throws NumberFormatException.
                    responseModel.setTimeElapsed(reader.nextInt());
                    break;
                case "Command":
                    responseModel.setCommand(readCommand(reader));
                    break;
                case "Channel":
                    responseModel.setChannel(reader.nextInt());
                    break;
                case "Inquest":
                    responseModel.setInquest(reader.nextString());
                    break;
                case "OrderID":
                    responseModel.setOrderID(reader.nextString());
                    break;
                case "OrderAt":
                    responseModel.setOrderAt(reader.nextString());
                    break;
                case "IE":
                    responseModel.setIE(reader.nextString());
                    break;
                case "Outcome":
                    responseModel.setOutcome(reader.nextString());
                    break;
                case "RawData":
                    // The value must be an object; a string or array makes beginObject in
                    // readRawData throw IllegalStateException.
                    responseModel.setRawData(readRawData(reader));
                    break;
                // Key matching is case-sensitive, so only the lower-case key request reaches
                // readRequest; a key spelled Request would be skipped.
                case "request":
                    responseModel.setRequest(readRequest(reader));
                    break;
                default:
                    reader.skipValue();
            }
        }
        // Each case consumes exactly one value, so once hasNext is false the reader is on the
        // closing brace that endObject expects.
        reader.endObject();
        return responseModel;
    }

    /**
     * Parses one RawData object under the same rule as read(): unlisted keys and null values are
     * skipped. An empty object {} returns a RawDataModel on which no setter was called.
     */
    private RawDataModel readRawData(JsonReader reader) throws IOException
    {
        final RawDataModel rawDataModel = new RawDataModel();
        reader.beginObject();
        while(reader.hasNext())
        {
            switch (nextName(reader))
            {
                case "Name":
                    rawDataModel.setName(reader.nextString());
                    break;
                case "Bs64":
                    rawDataModel.setBs64(reader.nextString());
                    break;
                case "Data":
                    rawDataModel.setData(reader.nextString());
                    break;
                case "PaymentAt":
                    rawDataModel.setPaymentAt(reader.nextString());
                    break;
                case "ProviderName":
                    rawDataModel.setProviderName(reader.nextString());
                    break;
                case "ProviderKind":
                    // ProviderKind goes through nextInt, so a quoted number such as "3" is
                    // accepted as well as 3.
                    rawDataModel.setProviderKind(reader.nextInt());
                    break;
                case "ProviderIcon":
                    rawDataModel.setProviderIcon(reader.nextString());
                    break;
                case "IsNationalIDValid":
                    // nextBoolean accepts only the literals true and false; a quoted "true" or a 1
                    // throws IllegalStateException. The same rule holds for IsIbanValid,
                    // IsCompleted and Authorized.
                    rawDataModel.setNationalIDValid(reader.nextBoolean());
                    break;
                case "NationalID":
                    rawDataModel.setNationalID(reader.nextString());
                    break;
                case "IsIbanValid":
                    rawDataModel.setIbanValid(reader.nextBoolean());
                    break;
                case "OwnerName":
                    rawDataModel.setOwnerName(reader.nextString());
                    break;
                case "Sign":
                    rawDataModel.setSign(reader.nextString());
                    break;
                case "RemainedAmount":
                    // nextLong takes whole numbers within the long range, quoted or not: 1500.0 is
                    // read as 1500, while 1500.5 throws NumberFormatException. Amount,
                    // PointsAmount and WalletAmount follow the same rule.
                    rawDataModel.setRemainedAmount(reader.nextLong());
                    break;
                case "Amount":
                    rawDataModel.setAmount(reader.nextLong());
                    break;
                case "LoanNumber":
                    // LoanNumber is kept as text; a bare number such as 42 arrives as "42".
                    rawDataModel.setLoanNumber((reader.nextString()));
                    break;
                case "PointsAmount":
                    rawDataModel.setPointsAmount(reader.nextLong());
                    break;
                case "BSVoucherUpdatedAt":
                    rawDataModel.setBSVoucherUpdatedAt(reader.nextString());
                    break;
                case "BSCharityUpdatedAt":
                    rawDataModel.setBSCharityUpdatedAt(reader.nextString());
                    break;
                case "PageIndex":
                    rawDataModel.setPageIndex(reader.nextInt());
                    break;
                case "PageCount":
                    rawDataModel.setPageCount(reader.nextInt());
                    break;
                case "WalletAmount":
                    rawDataModel.setWalletAmount(reader.nextLong());
                    break;
                case "IsCompleted":
                    rawDataModel.setCompleted(reader.nextBoolean());
                    break;
                case "MobileNumber":
                    rawDataModel.setMobileNumber(reader.nextString());
                    break;
                case "IsReregister":
                    // Unlike the other Is keys, IsReregister is read as a string: "1" or 1 is
                    // accepted, while a JSON true throws IllegalStateException.
                    rawDataModel.setIsReregister(reader.nextString());
                    break;
                case "Secret":
                    rawDataModel.setSecret(reader.nextString());
                    break;
                case "Ticket":
                    rawDataModel.setTicket(reader.nextString());
                    break;
                case "Authorized":
                    rawDataModel.setAuthorized(reader.nextBoolean());
                    break;
                case "ID":
                    rawDataModel.set_ID(reader.nextString());
                    break;
                case "SessionID":
                    rawDataModel.setSessionID(reader.nextString());
                    break;
                case "HID":
                    rawDataModel.setHID(reader.nextString());
                    break;
                case "ReceiptID":
                    rawDataModel.setReceiptID(reader.nextString());
                    break;
                case "EmailAddress":
                    rawDataModel.setEmailAddress(reader.nextString());
                    break;
                case "NameFrst":
                    rawDataModel.setNameFrst(reader.nextString());
                    break;
                case "NameLast":
                    rawDataModel.setNameLast(reader.nextString());
                    break;
                case "IconImage":
                    rawDataModel.setIconImage(reader.nextString());
                    break;
                case "IBAN":
                    rawDataModel.setIBAN(reader.nextString());
                    break;
                case "Url":
                    rawDataModel.setUrl(reader.nextString());
                    break;
                case "ForewardUrl":
                    rawDataModel.setForewardUrl(reader.nextString());
                    break;
                case "Username":
                    rawDataModel.setUsername(reader.nextString());
                    break;
                case "Numbers":
                    // Numbers must be an array of strings or numbers; a null, object or array
                    // element makes nextString throw. An empty array yields a zero-length String
                    // array passed to setItem.
                    reader.beginArray();
                    ArrayList<String> numbers = new ArrayList<>();
                    while (reader.hasNext()) {
                        numbers.add(reader.nextString());
                    }
                    rawDataModel.setItem(numbers.toArray(new String[numbers.size()]));
                    reader.endArray();
                    break;
                case "Items":
                    reader.beginArray();
                    // The list is local to this case, so a second Items key replaces the earlier
                    // array rather than appending to it.
                    ArrayList<ItemModel> items = new ArrayList<>();
                    while (reader.hasNext()) {
                        // Every element of Items must be an object. Its keys follow the same rule
                        // as read(): unlisted keys and null values are skipped.
                        reader.beginObject();
                        final ItemModel itemModel = new ItemModel();
                        while (reader.hasNext()) {
                            switch (nextName(reader)) {
                                case "ChangeAmount":
                                    // nextDouble accepts numbers and numeric strings, so 3, 3.5
                                    // and "3.5" are all valid; Withdrawable follows the same rule.
                                    itemModel.setChangeAmount(reader.nextDouble());
                                    break;
                                case "SerialNumber":
                                    itemModel.setSerialNumber(reader.nextString());
                                    break;
                                case "Withdrawable":
                                    itemModel.setWithdrawable(reader.nextDouble());
                                    break;
                                case "IconImage":
                                    itemModel.setIconImage(reader.nextString());
                                    break;
                                case "CommittedAt":
                                    itemModel.setCommittedAt(reader.nextString());
                                    break;
                                case "Data":
                                    itemModel.setData(reader.nextString());
                                    break;
                                case "IsRead":
                                    itemModel.setRead(reader.nextBoolean());
                                    break;
                                case "Id":
                                    // Id and Points go through nextInt, so each must be a whole
                                    // number that fits an int.
                                    itemModel.setId(reader.nextInt());
                                    break;
                                case "Ky":
                                    itemModel.setKy(reader.nextString());
                                    break;
                                case "Name":
                                    itemModel.setName(reader.nextString());
                                    break;
                                case "Sign":
                                    itemModel.setSign(reader.nextString());
                                    break;
                                case "Number":
                                    itemModel.setNumber(reader.nextString());
                                    break;
                                case "Status":
                                    // Status, like IsRead, must be a true or false literal; any
                                    // other token throws IllegalStateException.
                                    itemModel.setStatus(reader.nextBoolean());
                                    break;
                                case "RI":
                                    itemModel.setRI(reader.nextString());
                                    break;
                                case "ServiceID":
                                    itemModel.setServiceID(reader.nextString());
                                    break;
                                case "Points":
                                    itemModel.setPoints(reader.nextInt());
                                    break;
                                case "Clue":
                                    itemModel.setClue(reader.nextString());
                                    break;
                                case "Description":
                                    itemModel.setDescription(reader.nextString());
                                    break;
                                case "Categorys":
                                    // A new list is built for each Categorys value, so categories
                                    // never carry over from one item to the next.
                                    reader.beginArray();
                                    ArrayList<CategorysModel> categorys = new ArrayList<>();
                                    while (reader.hasNext()) {
                                        // Each category element must be an object; a null element
                                        // makes beginObject throw IllegalStateException.
                                        reader.beginObject();
                                        final CategorysModel categorysModel = new CategorysModel();
                                        while(reader.hasNext())
                                        {
                                           switch (nextName(reader))
                                           {
                                               case "Id":
                                                   categorysModel.setId(reader.nextInt());
                                                   break;
                                               case "Ky":
                                                   categorysModel.setKy(reader.nextString());
                                                   break;
                                               case "Name":
                                                   categorysModel.setName(reader.nextString());
                                                   break;
                                               case "Sign":
                                                   categorysModel.setSign(reader.nextString());
                                                   break;
                                               case "TermSize":
                                                   categorysModel.setTermSize(reader.nextInt());
                                                   break;
                                               case "SimType":
                                                   categorysModel.setSimType(reader.nextInt());
                                                   break;
                                               case "UnitPrice":
                                                   // UnitPrice is the only double field of a category
                                                   // and accepts numeric strings, as ChangeAmount does.
                                                   categorysModel.setUnitPrice(reader.nextDouble());
                                                   break;
                                               case "ServiceKind":
                                                   categorysModel.setServiceKind(reader.nextInt());
                                                   break;
                                               case "TermKind":
                                                   categorysModel.setTermKind(reader.nextInt());
                                                   break;
                                               case "RI":
                                                   categorysModel.setRI(reader.nextString());
                                                   break;
                                               case "Description":
                                                   categorysModel.setDescription(reader.nextString());
                                                   break;
                                               default:
                                                   reader.skipValue();
                                           }
                                        }
                                        // A category is added only after its keys are exhausted,
                                        // so the array keeps the order of the JSON.
                                        categorys.add(categorysModel);
                                        reader.endObject();
                                    }
                                    // A Categorys value of [] gives a zero-length array, whereas a
                                    // missing or null Categorys never calls setCategorys.
                                    itemModel.setCategorys(categorys.toArray(new CategorysModel[categorys.size()]));
                                    reader.endArray();
                                    break;
                                default:
                                    reader.skipValue();
                            }
                        }
                        items.add(itemModel);
                        reader.endObject();
                    }
                    // As with Categorys, [] yields a zero-length ItemModel array, while a missing
                    // or null Items leaves setItemModels uncalled.
                    rawDataModel.setItemModels(items.toArray(new ItemModel[items.size()]));
                    reader.endArray();
                    break;
                default:
                    reader.skipValue();
            }
        }
        // All cases above consume their whole value, nested arrays included, so the reader is back
        // at this object's closing brace.
        reader.endObject();
        return rawDataModel;
    }

    /**
     * Only RawData is read from a request object. Other keys and null values are skipped, as in
     * read().
     */
    private RequestModel readRequest(JsonReader reader) throws IOException
    {
        final RequestModel requestModel = new RequestModel();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (nextName(reader)) {
                case "RawData":
                    // The nested RawData goes through the same readRawData as the top-level key,
                    // so both follow identical key and type rules.
                    requestModel.setRawData(readRawData(reader));
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return requestModel;
    }

    /**
     * Only Id and Sign are read from a command object. Id must be an int or a quoted int.
     */
    private CommandModel readCommand(JsonReader reader) throws IOException
    {
        final CommandModel commandModel = new CommandModel();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (nextName(reader)) {
                case "Id":
                    commandModel.setId(reader.nextInt());
                    break;
                case "Sign":
                    commandModel.setSign(reader.nextString());
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return commandModel;
    }

    /**
     * The next key, or "" when its value is JSON null, so that no case matches and the default
     * branch skips the null, leaving the field as it was.
     */
    private static String nextName(JsonReader reader) throws IOException
    {
        // nextName must be read first so that peek sees the value token; peek does not consume it,
        // so the case or skipValue that follows still reads the value.
        String name = reader.nextName();
        return reader.peek() == JsonToken.NULL ? "" : name;
    }
}
