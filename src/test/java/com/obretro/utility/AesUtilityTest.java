/*
 * Checks that each of the two request layouts round-trips through its own response decoder, that
 * neither decoder reads the other's output, and that bad input gives null. Each body goes in
 * URL-encoded and must come back as the plain JSON.
 */
package com.obretro.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilityTest {

    /**
     * The body has non-ASCII characters and an ampersand, which URL encoding changes, so a round
     * trip that skipped decoding would fail.
     */
    private static final String BODY = "{\"uid\":\"7\",\"name\":\"剪发 & 染发\"}";

    @Test
    public void requestWrappedWithTheOldKeyLayoutIsReadBack() throws Exception {
        String wrapped = AesUtility.EncryptRequest(URLEncoder.encode(BODY, "UTF-8"));
        assertEquals(BODY, AesUtility.DecryptResponse(wrapped));
    }

    @Test
    public void requestWrappedWithTheNewKeyLayoutIsReadBack() throws Exception {
        String wrapped = AesUtility.NewEncryptRequest(URLEncoder.encode(BODY, "UTF-8"));
        assertEquals(BODY, AesUtility.NewDecryptResponse(wrapped));
    }

    @Test
    public void eachLayoutRefusesTheOther() throws Exception {
        String text = URLEncoder.encode(BODY, "UTF-8");
        // Mixing the layouts must not give back the body in either direction.
        assertNotEquals(BODY, AesUtility.DecryptResponse(AesUtility.NewEncryptRequest(text)));
        assertNotEquals(BODY, AesUtility.NewDecryptResponse(AesUtility.EncryptRequest(text)));
    }

    @Test
    public void tooShortAResponseGivesNull() {
        // A 32-character input and a null input must each give null rather than throw.
        assertNull(AesUtility.DecryptResponse("0123456789abcdef0123456789abcdef"));
        assertNull(AesUtility.NewDecryptResponse(null));
    }
}
