/*
 * Serializes a session as an object holding only its ID, leaving the key out when the ID is the
 * string "0". It reads such an object back, keeping ID and skipping every other key.
 */
package ir.pelletia.kipo.presenter.rest;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import ir.pelletia.kipo.model.SessionModel;

import java.io.IOException;

public class SessionJsonAdapter extends TypeAdapter<SessionModel> {

    @Override
    public void write(JsonWriter out, SessionModel value) throws IOException
    {
        out.beginObject();
        // Calling equals on the literal keeps a null ID from throwing at this check.
        if (!"0".equals(value.getID()))
        {
            out.name("ID");
            out.value(value.getID());
        }
        out.endObject();
    }

    @Override
    public SessionModel read(JsonReader reader) throws IOException
    {
        final SessionModel sessionModel = new SessionModel();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "ID":
                    // Unlike ResponseJsonAdapter, a null ID is not skipped here: nextString throws
                    // IllegalStateException on it. A numeric ID is read as its text.
                    sessionModel.setID(reader.nextString());
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return sessionModel;
    }
}
