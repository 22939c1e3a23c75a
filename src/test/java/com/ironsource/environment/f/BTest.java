/*
 * Checks, under Robolectric for the Android org.json classes, the JSONObject returned by a() on a
 * new b and the result of the static b.a(JSONObject).
 */
package com.ironsource.environment.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BTest {
    @Test
    public void tokenHasEveryKeyAndHelperMd() throws Exception {
        b token = new b();
        JSONObject json = token.a();
        for (String key : token.a) {
            assertTrue(key, json.has(key));
        }
        // md must come back as an object whose enc flag is true.
        assertTrue(json.getJSONObject("md").getBoolean("enc"));
    }

    @Test
    public void mdLeftAsItWasWhenHelperGivesNull() throws Exception {
        JSONObject json = new JSONObject().put("md", "raw");
        // A plain string md must come back unchanged.
        assertEquals("raw", b.a(json).getString("md"));
    }
}
