/*
 * Round-trips a short @-separated document through AESHelper, checking that Decryptfile recovers
 * it from Encryptfile's output.
 */
package com.solvilin.english.english_idioms_in_use.helper;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class AESHelperTest {

    @Test
    public void encryptfileGivesTheCipherOfTheDocumentThatDecryptfileReads() throws Exception {
        String page = "Very rarely.@We only go to the cinema once in a blue moon.@";
        // ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so a one-byte-per-char string
        // returns to those bytes unchanged.
        byte[] codes = AESHelper.Encryptfile(page).getBytes(StandardCharsets.ISO_8859_1);
        // Zero fill and pad bytes follow the document.
        assertTrue(AESHelper.Decryptfile(codes).startsWith(page));
    }
}
