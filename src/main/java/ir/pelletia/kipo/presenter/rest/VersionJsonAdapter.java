/*
 * Writes a version as an object holding AID only when AID is non-null and non-empty, and as {}
 * otherwise. It reads AID back from such an object and skips any other key.
 */
package ir.pelletia.kipo.presenter.rest;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import ir.pelletia.kipo.model.VersionModel;

import java.io.IOException;

public class VersionJsonAdapter extends TypeAdapter<VersionModel> {
    @Override
    public void write(JsonWriter out, VersionModel value) throws IOException {
        out.beginObject();
        if (value.getAID() != null && value.getAID().compareTo("") != 0)
        {
            out.name("AID");
            out.value(value.getAID());
        }
        out.endObject();
    }

    @Override
    public VersionModel read(JsonReader in) throws IOException {
        final VersionModel versionModel = new VersionModel();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "AID":
                    // A null AID value makes nextString throw IllegalStateException; a number such
                    // as 7 is stored as "7".
                    versionModel.setAID(in.nextString());
                    break;
                default:
                    in.skipValue();
            }
        }
        in.endObject();
        return versionModel;
    }
}
