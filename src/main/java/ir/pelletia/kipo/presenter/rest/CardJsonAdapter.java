/*
 * Converts a card model to and from a flat JSON object with the keys CVV, EXD, PAN and PIN, using
 * Gson's streaming writer and reader. RawDataJsonAdapter nests the result under "Card" through its
 * own Gson instance.
 */
package ir.pelletia.kipo.presenter.rest;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import ir.pelletia.kipo.model.CardModel;

import java.io.IOException;

class CardJsonAdapter extends TypeAdapter<CardModel> {

  @Override
  public void write(JsonWriter out, CardModel model) throws IOException {
    out.beginObject();

    // Only null is skipped here, so an empty value is still written as an empty string, and keys
    // come out in the fixed order CVV, EXD, PAN, PIN.
    if (model.getCVV() != null) {
      out.name("CVV");
      out.value(model.getCVV());
    }

    if (model.getEXD() != null) {
      out.name("EXD");
      out.value(model.getEXD());
    }


    if (model.getPAN() != null) {
      out.name("PAN");
      out.value(model.getPAN());
    }

    if (model.getPIN() != null) {
      out.name("PIN");
      out.value(model.getPIN());
    }

    out.endObject();

  }

  @Override
  public CardModel read(JsonReader in) throws IOException {
    CardModel model = new CardModel();

    in.beginObject();

    while (in.hasNext()) {
      // Keys match case-sensitively; unknown keys are skipped and a repeated key overwrites the
      // earlier value.
      switch (in.nextName()) {
        case "CVV":
          model.setCVV(in.nextString());
          break;

        case "EXD":
          model.setEXD(in.nextString());
          break;

        case "PAN":
          model.setPAN(in.nextString());
          break;

        case "PIN":
          model.setPIN(in.nextString());
          break;

        default:
          in.skipValue();
      }
    }

    in.endObject();
    return model;
  }
}
