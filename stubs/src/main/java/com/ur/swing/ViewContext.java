// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.swing;

import com.ur.swing.i18n.LocalizationResource;

public interface ViewContext {

    /**
     * The text resource bound for the given type.
     */
    LocalizationResource getTextResource(Class<? extends LocalizationResource> type);
}
