/*
 * Declares a named overlay element that both draws itself and accepts forwarded AWT events.
 */
package com.ur.polyscope.visualizer.j3dcomponents;

import java.awt.AWTEvent;

public interface J3DComponent extends PostRenderer
{
  void dispatchEvent( final AWTEvent event );

  public abstract String getName();

  public abstract void setName( final String name );
}
