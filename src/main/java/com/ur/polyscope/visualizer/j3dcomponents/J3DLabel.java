package com.ur.polyscope.visualizer.j3dcomponents;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.util.Collections;
import java.util.List;

/**
 * A simple, visual, label object suited for the Java 3D context.
 * 
 * @see J3DComponent
 */
public class J3DLabel implements J3DComponent
{
  private String name;

  private Color borderColor;

  private final String text;
  
  private List<String> textAsLines;

  private final Rectangle bounds = new Rectangle();
  
  private Color background = Color.WHITE;

  private boolean isVisible;
  
  private boolean isPressed;

  private boolean isEnabled = true;

  private Font font;
  
  /**
   * Constructor accepting the text of the label.
   * 
   * @param text   Text displayed in the label.
   */
  public J3DLabel( final String text )
  {
    this.text = text;
    // An empty list means the text has not been wrapped yet; render wraps it on first use.
    this.textAsLines = Collections.emptyList();
  }

  /**
   * Labels ignore all input.
   */
  @Override
  public void dispatchEvent( final AWTEvent event )
  {

  }
  
  public void setEnabled(final boolean isEnabled)
  {
    this.isEnabled = isEnabled;
  }
  
  public boolean isEnabled()
  {
    return this.isEnabled;
  }

  public boolean isVisible()
  {
    return this.isVisible;
  }

  public void setVisible( final boolean isVisible )
  {
    this.isVisible = isVisible;
  }
  
  public boolean isPressed()
  {
    return this.isPressed;
  }

  public void setPressed( final boolean isPressed )
  {
    this.isPressed = isPressed;
  }

  public void setBackground( final Color background )
  {
    this.background = background;
  }

  public void setBorderColor(final Color borderColor)
  {
    this.borderColor = borderColor;
  }

  /**
   * Set the position of this label, in pixel units, with respect to its viewport.
   * 
   * @param x Horizontal position (x) in pixels, measured from the left edge.
   * @param y Vertical position (y) in pixels.
   */
  public void setLocation( final int x , final int y )
  {
    this.bounds.x = x;
    this.bounds.y = y;
  }

  public Color getBackground()
  {
    return this.background;
  }
  
  public void setFont(Font font)
  {
    this.font = font;
  }

  public Rectangle getBounds()
  {
    return this.bounds;
  }

  public void setBounds( final int width , final int height )
  {
    this.bounds.width = width;
    this.bounds.height = height;
  }

  @Override
  public void setName( final String name )
  {
    this.name = name;
  }

  @Override
  public String getName()
  {
    return this.name;
  }
  
  @Override
  public void render( final Graphics2D g2d )
  {
    final Font lastFont = g2d.getFont();
    if(this.font != null)
    {
      g2d.setFont( this.font );
    }
    // The caller's font is restored on every path, including this early return.
    if(!this.isVisible())
    {
      g2d.setFont(lastFont);
      return;
    }
    if( this.background != null )
    {
      g2d.setColor( this.background );
      g2d.fillRect( this.bounds.x , this.bounds.y , this.bounds.width , this.bounds.height );
    }

    if( this.borderColor != null )
    {
      g2d.setColor( this.borderColor );
      g2d.drawRect( this.bounds.x , this.bounds.y , this.bounds.width , this.bounds.height );
    }

    if( this.text != null )
    {
      final Font g2dfont = g2d.getFont();
      final FontRenderContext frc = g2d.getFontRenderContext();
      g2d.setColor( isEnabled()?Color.BLACK:Color.GRAY );
      
      // Wrapping happens once, with the first font and width; later changes to the font or bounds
      // do not re-wrap the text.
      if( this.textAsLines.isEmpty() )
      {
        this.textAsLines = J3DTextUtils.splitIntoLines( this.text , g2dfont , frc , this.bounds.width );
      }
      
      int newHeight=0;
      final int fontSize = g2d.getFont().getSize();
      for( int i = 0 ; i < this.textAsLines.size() ; i++ )
      {
        //tweak the x position with 10 to get the text a bit inside the panel horizontally
        g2d.drawString( this.textAsLines.get( i ) , this.bounds.x+10 , this.bounds.y + i * fontSize + fontSize + 2  );
        //Make it fit snuggly to the next line, and grow as fast as the lines for fonts above 14
        newHeight+=Math.max( 14 , fontSize );
      }
      //tweak the height so that the text fits, with a bit of extra space below the bottom line
      this.bounds.setSize( ( int )this.bounds.getWidth() , newHeight+fontSize+2 );
    }
    g2d.setFont(lastFont);
  }
}
