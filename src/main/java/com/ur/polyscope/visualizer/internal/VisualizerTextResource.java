/*
 * Defines localized text lookup for the visualizer: a typed accessor for the 3DView key plus
 * generic lookup, membership test and key enumeration.
 */
package com.ur.polyscope.visualizer.internal;

import com.ur.lang.resources.Key;
import com.ur.swing.i18n.LocalizationResource;

import org.osgi.annotation.versioning.ProviderType;

@ProviderType
public interface VisualizerTextResource
  extends LocalizationResource
{

  @Key("3DView")
  public String _3DView();

  public String get( final String key );
  
  public boolean contains( final String key );

  public Iterable<String> getKeys();
  
}
