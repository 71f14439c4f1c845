/*
 * Builds and parses the outer request envelope. write always emits Command, Profile, OrderAt,
 * OrderID, Version and RawData, and adds Session and ID only when set. Each sub-model goes through
 * a Gson created with just that model's adapter, and its text is spliced in with jsonValue. read
 * takes back only Command and RawData and skips every other key.
 */
package ir.pelletia.kipo.presenter.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import ir.pelletia.kipo.model.CommandModel;
import ir.pelletia.kipo.model.ProfileModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.RequestModel;
import ir.pelletia.kipo.model.SessionModel;
import ir.pelletia.kipo.model.VersionModel;

import java.io.IOException;

public class RequestJsonAdapter extends TypeAdapter<RequestModel> {

  @Override
  public void write(JsonWriter out, RequestModel model) throws IOException {
    out.beginObject();

    Gson gson = new GsonBuilder().registerTypeAdapter(CommandModel.class, new CommandJsonAdapter())
        .create();

    out.name("Command");
    // For a null command toJson returns the text null, so the key is written with a JSON null
    // rather than dropped; Profile, Version and RawData behave the same way.
    out.jsonValue(gson.toJson(model.getCommand()));

    if (model.getSession() != null) {
      gson = new GsonBuilder().registerTypeAdapter(SessionModel.class, new SessionJsonAdapter())
          .create();
      out.name("Session");
      out.jsonValue(gson.toJson(model.getSession()));
    }

    gson = new GsonBuilder().registerTypeAdapter(ProfileModel.class, new ProfileJsonAdapter())
        .create();
    out.name("Profile");
    out.jsonValue(gson.toJson(model.getProfile()));

    out.name("OrderAt");
    out.value(model.getOrderAt());

    out.name("OrderID");
    out.value(model.getOrderID());

    // An ID of 0 counts as unset and is left out.
    if (model.getID() != 0) {
      out.name("ID");
      out.value(model.getID());
    }

    gson = new GsonBuilder().registerTypeAdapter(VersionModel.class, new VersionJsonAdapter())
        .create();
    out.name("Version");
    out.jsonValue(gson.toJson(model.getVersion()));

    gson = new GsonBuilder().registerTypeAdapter(RawDataModel.class, new RawDataJsonAdapter())
        .create();
    out.name("RawData");
    out.jsonValue(gson.toJson(model.getRawData()));

    out.endObject();
  }

  @Override
  public RequestModel read(JsonReader in) throws IOException {
    RequestModel model = new RequestModel();

    in.beginObject();
    while (in.hasNext()) {
      switch (in.nextName()) {
        case "Command":
          // The value is expected to be a JSON string whose text is itself JSON: nextString takes
          // that text and a fresh Gson parses it into a CommandModel, and a nested object here
          // makes nextString throw.
          final Gson commandGson = new GsonBuilder()
              .registerTypeAdapter(CommandModel.class, new CommandJsonAdapter()).create();
          model.setCommand(commandGson.fromJson(in.nextString(), CommandModel.class));
          break;

        case "RawData":
          final Gson rawDataGson = new GsonBuilder()
              .registerTypeAdapter(RawDataModel.class, new RawDataJsonAdapter()).create();
          // RawData is read the same way, a string holding JSON that RawDataJsonAdapter then
          // parses with its own key set.
          model.setRawData(rawDataGson.fromJson(in.nextString(), RawDataModel.class));
          break;

        default:
          in.skipValue();
      }
    }
    in.endObject();
    return model;
  }

}
