/*
 * Checks the custom Gson deserializer for ad blocks, fed lenient JSON with unquoted names and
 * single-quoted strings.
 */
package com.jalvono.common.advar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdBlockDeserializerTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapter(AdBlock.class, new AdBlockDeserializer()).create();

    @Test
    public void rewardedBlockReadsRewardAndSkipsUnknownNetworks() {
        AdBlock block = gson.fromJson("{probability:70,type:'rewarded_video',parts:["
                + "{adType:'mm',weight:5,reward:3},{adType:'nosuch'}]}", AdBlock.class);

        assertEquals(70, block.getProbability());
        // Two parts are given but only the one with a known adType survives; in a rewarded block
        // it becomes a rewarded-video part, with its reward read.
        assertEquals(1, block.getParts().size());
        assertTrue(block.getParts().get(0) instanceof AdRewardedVideoPart);
        assertEquals(3, ((AdRewardedVideoPart) block.getParts().get(0)).getReward());
    }

    @Test
    public void unknownBlockTypeGivesNoBlock() {
        // An unknown block type yields null rather than an exception.
        assertNull(gson.fromJson("{type:'nosuch',parts:[]}", AdBlock.class));
    }
}
