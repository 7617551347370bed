// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.lang.resources;

import java.util.Locale;

public interface LocaleProvider {

    Locale getLocale();
}
