/*
 * Maps a profile model to and from a JSON object with the two ids HID and SID; RequestJsonAdapter
 * nests it under "Profile" in every request it writes.
 */
package ir.pelletia.kipo.presenter.rest;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import ir.pelletia.kipo.model.ProfileModel;

import java.io.IOException;

public class ProfileJsonAdapter extends TypeAdapter<ProfileModel> {

  @Override
  public void write(JsonWriter out, ProfileModel model) throws IOException {
    out.beginObject();

    // Each id is written only when non-null and non-empty. With both ids empty the output is {}.
    if (model.getHID() != null && model.getHID().compareTo("") != 0) {
      out.name("HID");
      out.value(model.getHID());
    }

    if (model.getSID() != null && model.getSID().compareTo("") != 0) {
      out.name("SID");
      out.value(model.getSID());
    }

    out.endObject();

  }

  @Override
  public ProfileModel read(JsonReader in) throws IOException {
    ProfileModel model = new ProfileModel();

    in.beginObject();
    while (in.hasNext()) {
      // Each id is stored exactly as read, so an empty string read here stays empty in the model
      // even though write would drop it; unknown keys are skipped with their values.
      switch (in.nextName()) {
        case "HID":
          model.setHID(in.nextString());
          break;

        case "SID":
          model.setSID(in.nextString());
          break;

        default:
          in.skipValue();
      }
    }
    in.endObject();
    return model;
  }
}
