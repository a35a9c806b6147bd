/*
 * Checks that string resources are read from the data object of the JSON, with each value turned
 * into a string.
 */
package com.jalvono.common.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class StringResourcesTest {

    @Test
    public void stringsAreDeserializedFromTheirDataObject() {
        Gson gson = new GsonBuilder().registerTypeAdapter(StringResources.class, new StringResourcesDeserializer()).create();
        StringResources strings = gson.fromJson("{\"locale\": {}, \"data\": {\"play\": \"Play\", \"level\": 3}}", StringResources.class);
        assertEquals("Play", strings.getString("play"));
        // A number value comes back as its text, 3 as "3".
        assertEquals("3", strings.getString("level"));
        assertNull(strings.getString("missing"));
        // An empty locale object gives no locale.
        assertNull(strings.getLocale());
    }
}
