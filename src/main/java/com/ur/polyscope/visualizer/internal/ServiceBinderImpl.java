/*
 * Tells the injection framework that requests for VisualizerTextResource are served by
 * VisualizerTextResourceImpl; load adds nothing further.
 */
package com.ur.polyscope.visualizer.internal;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.visualizer.internal.impl.VisualizerTextResourceImpl;

public class ServiceBinderImpl
  implements ServicesBinder
{

  @Override
  public void bind( Binder binder )

  {
    binder.bindClass( VisualizerTextResource.class , VisualizerTextResourceImpl.class );
  }

  /**
   * Empty, so loading contributes no builder steps.
   */
  @Override
  public void load( Builder builder )

  {
  }

}
