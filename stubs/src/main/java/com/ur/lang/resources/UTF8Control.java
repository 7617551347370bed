// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.lang.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads .properties bundles as UTF-8 instead of ISO-8859-1.
 */
public class UTF8Control extends ResourceBundle.Control {

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
            throws IOException {
        String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
        InputStream stream = loader.getResourceAsStream(resourceName);
        if (stream == null) {
            return null;
        }
        try {
            return new PropertyResourceBundle(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } finally {
            stream.close();
        }
    }
}
