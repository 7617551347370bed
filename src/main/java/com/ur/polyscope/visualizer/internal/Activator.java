/*
 * Publishes this bundle's dependency bindings as an OSGi service while the bundle runs: start
 * registers a ServiceBinderImpl under the ServicesBinder interface name and keeps the returned
 * registration, which stop later withdraws.
 */
package com.ur.polyscope.visualizer.internal;

import com.ur.injection.ServicesBinder;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator
{
  private ServiceRegistration registration;
  
  @Override
  public void start(BundleContext bundleContext)
    throws Exception
  {
    this.registration = bundleContext.registerService
                                                                       ( ServicesBinder.class.getName()
                                                                       , new ServiceBinderImpl()
                                                                       , null
                                                                       );
  }

  @Override
  public void stop(BundleContext bundleContext)
    throws Exception
  {
    // Uses the registration stored by start, so stop only works after a start that succeeded.
    this.registration.unregister();
  }
  
}
