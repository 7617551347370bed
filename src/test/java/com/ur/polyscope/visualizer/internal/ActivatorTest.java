/*
 * Starts a host OSGi framework and runs the Activator's start and stop against its bundle context.
 * After start it checks that a ServicesBinder service is registered and that it binds exactly one
 * pair, VisualizerTextResource to VisualizerTextResourceImpl; after stop it checks that the
 * service is gone. The framework is stopped in a finally block, so a failing assertion does not
 * leave it running.
 */
package com.ur.polyscope.visualizer.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ur.injection.Binder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.visualizer.internal.impl.VisualizerTextResourceImpl;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import host.HostStandIn;

public class ActivatorTest {

    @Test
    public void startRegistersTheBinderThatBindsTheTextResourceAndStopUnregistersIt() throws Exception {
        Framework framework = HostStandIn.startFramework();
        try {
            BundleContext context = framework.getBundleContext();
            Activator activator = new Activator();
            activator.start(context);

            ServiceReference<?> reference = context.getServiceReference(ServicesBinder.class.getName());
            assertNotNull(reference);
            final Map<Class<?>, Class<?>> bound = new HashMap<Class<?>, Class<?>>();
            ((ServicesBinder) context.getService(reference)).bind(new Binder() {
                @Override
                public <T> void bindClass(Class<T> type, Class<? extends T> implementation) {
                    bound.put(type, implementation);
                }
            });
            assertEquals(VisualizerTextResourceImpl.class, bound.get(VisualizerTextResource.class));
            assertEquals(1, bound.size());

            activator.stop(context);
            assertNull(context.getServiceReference(ServicesBinder.class.getName()));
        } finally {
            framework.stop();
            // Waits up to five seconds for the framework to finish shutting down.
            framework.waitForStop(5000);
        }
    }
}
