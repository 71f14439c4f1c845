package ir.pelletia.kipo.presenter.rest;

import com.google.gson.GsonBuilder;

import org.junit.Test;

import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.model.ResponseModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A reply read through ResponseJsonAdapter: what it does not know, or gets as null, is passed over. */
public class ResponseJsonAdapterTest {

    private static ResponseModel read(String json) {
        return new GsonBuilder().registerTypeAdapter(ResponseModel.class, new ResponseJsonAdapter())
                .create().fromJson(json.replace('\'', '"'), ResponseModel.class);
    }

    @Test
    public void unknownKeysAndNullValuesArePassedOver() {
        // a top-level key it does not list
        ResponseModel reply = read("{'Server':{'Node':2,'Tags':['a']},'Outcome':'0000','OrderID':'1000001'}");
        assertEquals("0000", reply.getOutcome());
        assertEquals("1000001", reply.getOrderID());

        // optional fields sent as null
        reply = read("{'Inquest':null,'TimeElapsed':null,'Outcome':'0000','RawData':{'Name':null,'Amount':5000}}");
        assertNull(reply.getInquest());
        assertEquals("0000", reply.getOutcome());
        assertEquals(5000, reply.getRawData().getAmount());

        // a RawData key it does not list
        reply = read("{'RawData':{'Currency':'IRR','WalletAmount':120000},'Command':{'Id':1,'Version':2,'Sign':'Configs'}}");
        assertEquals(120000, reply.getRawData().getWalletAmount());
        assertEquals("Configs", reply.getCommand().getSign());

        // an item and a category with a key it does not list
        reply = read("{'RawData':{'Items':[{'Id':7,'Color':'red','Name':'MCI',"
                + "'Categorys':[{'Id':1,'Badge':'new','Sign':'c1'}]}]},'Outcome':'0000'}");
        ItemModel item = reply.getRawData().getItemModels()[0];
        assertEquals("MCI", item.getName());
        assertEquals("c1", item.getCategorys()[0].getSign());
        assertEquals("0000", reply.getOutcome());
    }
}
