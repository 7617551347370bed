/*
 * Reads the visualizer text resource built for German. It checks that the bundled translation
 * holds a single key, "3DView", with the value "3D View", and that a resource given a French
 * locale supplier still yields that text from its default locale. It also checks that an unknown
 * key comes back wrapped in exclamation marks and is reported as absent.
 */
package com.ur.polyscope.visualizer.internal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.visualizer.internal.VisualizerTextResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class VisualizerTextResourceImplTest {

    private final VisualizerTextResource texts = new VisualizerTextResourceImpl(Locale.GERMAN);

    @Test
    public void readsTheBundledTranslation() {
        assertEquals("3D View", texts._3DView());
        // The named accessor and the lookup by key return the same text.
        assertEquals("3D View", texts.get("3DView"));
        assertTrue(texts.contains("3DView"));
        List<String> keys = new ArrayList<String>();
        for (String each : texts.getKeys()) {
            keys.add(each);
        }
        assertEquals(1, keys.size());
        assertEquals("3DView", keys.get(0));
        assertEquals("3D View", new VisualizerTextResourceImpl(() -> Locale.FRENCH).getDefaultLocale()._3DView());
    }

    @Test
    public void aMissingKeyGivesTheKeyInExclamationMarks() {
        // An unknown key gives "!key!" rather than null or an exception, so a missing translation
        // shows up as visible placeholder text.
        assertEquals("!nothing!", texts.get("nothing"));
        assertFalse(texts.contains("nothing"));
    }
}
