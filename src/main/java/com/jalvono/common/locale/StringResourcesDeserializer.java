/*
 * Gson deserializer that builds StringResources from the "data" object only, turning each member
 * into a string entry. The locale field is left unset.
 */
package com.jalvono.common.locale;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class StringResourcesDeserializer implements JsonDeserializer<StringResources> {

    @Override
    public StringResources deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement dataJsonObject = jsonObject.get("data");
        JsonObject dataJsonObjectValue = dataJsonObject != null ? dataJsonObject.getAsJsonObject() : null;
        Map<String, String> data = new HashMap<>();
        // Each value goes through getAsString, so a JSON number becomes its text, for example 5
        // becomes "5". Entries are copied into a new HashMap that does not depend on the JSON
        // tree.
        for (Map.Entry<String, JsonElement> e : dataJsonObjectValue.entrySet()) {
            data.put(e.getKey(), e.getValue().getAsString());
        }
        StringResources result = new StringResources();
        result.setData(data);
        return result;
    }
}
