/*
 * Checks that TranslateParser.parseTranslation takes the first translatedText, here bonjour over
 * salut. It must give null for an API error object, an empty translations array and a body that is
 * not JSON.
 */
package com.eldanix.tedtube.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TranslateParserTest {

    @Test
    public void readsTheFirstTranslationAndNothingFromErrorsOrBrokenJson() {
        assertEquals("bonjour", TranslateParser.parseTranslation(
                "{\"data\":{\"translations\":[{\"translatedText\":\"bonjour\"},{\"translatedText\":\"salut\"}]}}"));
        assertNull(TranslateParser.parseTranslation("{\"error\":{\"code\":400,\"message\":\"Required Text\"}}"));
        assertNull(TranslateParser.parseTranslation("{\"data\":{\"translations\":[]}}"));
        assertNull(TranslateParser.parseTranslation("<html>502</html>"));
    }
}
