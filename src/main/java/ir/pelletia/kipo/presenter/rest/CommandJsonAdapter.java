/*
 * Maps a command model to a JSON object that holds only its "Sign" signature, and reads that key
 * back; RequestJsonAdapter nests it under "Command".
 */
package ir.pelletia.kipo.presenter.rest;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import ir.pelletia.kipo.model.CommandModel;

import java.io.IOException;

public class CommandJsonAdapter extends TypeAdapter<CommandModel> {

  @Override
  public void write(JsonWriter out, CommandModel model) throws IOException {
    out.beginObject();

    // A null or empty signature is left out, so the object is written as {} rather than with
    // "Sign": "".
    if (model.getSign() != null && model.getSign().compareTo("") != 0) {
      out.name("Sign");
      out.value(model.getSign());
    }

    out.endObject();

  }

  @Override
  public CommandModel read(JsonReader in) throws IOException {
    CommandModel model = new CommandModel();

    in.beginObject();
    while (in.hasNext()) {
      // Every key except "Sign" is skipped with its value, so extra fields still yield a model,
      // and without "Sign" the model keeps its constructor defaults.
      switch (in.nextName()) {
        case "Sign":
          model.setSign(in.nextString());
          break;

        default:
          in.skipValue();
      }
    }
    in.endObject();
    return model;
  }
}
