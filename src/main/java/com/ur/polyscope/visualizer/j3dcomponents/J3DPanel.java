/*
 * Groups overlay components into one composite: every event and every render call is forwarded to
 * the children in the order they were added.
 */
package com.ur.polyscope.visualizer.j3dcomponents;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class J3DPanel implements J3DComponent
{
  private String name;

  private List<J3DComponent> children = new ArrayList<J3DComponent>();
  
  @Override
  public void dispatchEvent( final AWTEvent e )

  {
    for( final J3DComponent each : this.children )
    {
      each.dispatchEvent( e );
    }
  }

  @Override
  public String getName()
  {
    return this.name;
  }

  @Override
  public void setName( final String name )
  {
    this.name = name;
  }

  public void add( final J3DComponent component )

  {
    this.children.add( component );
  }

  @Override
  public void render( final Graphics2D g2d )
  {
    // Children are drawn in insertion order, so later additions paint over earlier ones where they
    // overlap.
    for( final J3DComponent each : this.children )
    {
      each.render( g2d );
    }
  }

  public Iterable<J3DComponent> getChildren()
  {
    // Exposes the internal list itself, so callers see later additions.
    return this.children;
  }
  
}
