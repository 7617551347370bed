/*
 * Serves visualizer strings from a UTF-8 properties resource bundle, holding one bundle for the
 * provider's locale and one for the root locale. Lookups consult only the locale bundle; the root
 * bundle is used just to build a second instance through getDefaultLocale. A key that cannot be
 * read comes back wrapped in exclamation marks instead of raising an exception.
 */
package com.ur.polyscope.visualizer.internal.impl;

import com.ur.lang.resources.LocaleProvider;
import com.ur.lang.resources.UTF8Control;
import com.ur.polyscope.visualizer.internal.VisualizerTextResource;
import com.ur.util.IterableEnumerationWrapper;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.inject.Inject;

public class VisualizerTextResourceImpl implements VisualizerTextResource
{
  
  /**
   * Keeps only the text after the last "resources/" in the literal path, giving a
   * classpath-relative bundle base name that starts with "i18n/".
   */
  private final String fileName = "/home/builder/workspace/visualizer-app/polyscope-visualizer-api/src/main/resources/i18n/polyscope-visualizer-api_translation".substring
                                                                                    ( "/home/builder/workspace/visualizer-app/polyscope-visualizer-api/src/main/resources/i18n/polyscope-visualizer-api_translation".lastIndexOf( "resources/" ) + "resources/".length()
                                                                                    );
  
  private ResourceBundle resource;
  
  private ResourceBundle defaultResource;

  @Inject
  public VisualizerTextResourceImpl( final LocaleProvider localeProvider )
  {
    this( localeProvider.getLocale() );
  }
  
  public VisualizerTextResourceImpl( final Locale locale )

  {
    // Both bundles load eagerly here; ResourceBundle.getBundle throws MissingResourceException if
    // no bundle exists for the base name.
    this.defaultResource = ResourceBundle.getBundle( this.fileName, Locale.ROOT, new UTF8Control() );

    this.resource = ResourceBundle.getBundle( this.fileName, locale, new UTF8Control() );
  }

  private VisualizerTextResourceImpl( final ResourceBundle bundle )

  {
    this.defaultResource = bundle;

    this.resource = bundle;
  }

  public String _3DView()
  {
    try
    {
      return this.resource.getString( "3DView" );
    }
    catch( final Exception e )
    {
      // Any lookup failure, such as a missing key, yields "!3DView!" so the gap shows on screen.
      return "!" + "3DView" + "!";
    }
  }

  @Deprecated
  public String get( final String key )
  {
    try
    {
      return this.resource.getString( key );
    }
    catch( final Exception e )
    {
      return "!" + key + "!";
    }
  }

  @Override
  public boolean contains( final String key )
  {
    return this.resource.containsKey( key );
  }

  @Override
  public Iterable<String> getKeys()
  {
    return new IterableEnumerationWrapper( this.resource.getKeys() );
  }

  public VisualizerTextResource getDefaultLocale()
  {
    return new VisualizerTextResourceImpl( this.defaultResource );
  }
  
}
