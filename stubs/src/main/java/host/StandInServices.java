// Stands in for the host application's injector: the binder records type -> implementation class,
// and the view context makes the text resource bound for a type.
package host;

import com.ur.injection.Binder;
import com.ur.lang.resources.LocaleProvider;
import com.ur.swing.ViewContext;
import com.ur.swing.i18n.LocalizationResource;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class StandInServices implements Binder, ViewContext {

    private final Map<Class<?>, Class<?>> bindings = new HashMap<Class<?>, Class<?>>();

    @Override
    public <T> void bindClass(Class<T> type, Class<? extends T> implementation) {
        bindings.put(type, implementation);
    }

    @Override
    public LocalizationResource getTextResource(Class<? extends LocalizationResource> type) {
        Class<?> implementation = bindings.get(type);
        if (implementation == null) {
            throw new IllegalStateException("Nothing is bound for " + type.getName());
        }
        LocaleProvider defaultLocale = Locale::getDefault;
        for (Constructor<?> constructor : implementation.getConstructors()) {
            if (constructor.isAnnotationPresent(Inject.class)) {
                try {
                    return type.cast(constructor.newInstance(defaultLocale));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot make " + implementation.getName(), e);
                }
            }
        }
        throw new IllegalStateException(implementation.getName() + " has no @Inject constructor");
    }
}
