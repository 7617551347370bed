package com.ur.polyscope.visualizer.j3dcomponents;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.GrayFilter;

/**
 * A simple, visual, button object suited for the Java 3D context.
 * 
 * @see J3DComponent
 */
public class J3DButton implements J3DComponent
{
  private final static int TEXT_HEIGHT = 18; // height of the text in pixels.
  
  private String name;

  private Color borderColor;

  private final Image image;

  private final String text;
  
  protected MouseListenerSupport mouseListeners = new MouseListenerSupport();

  private final Rectangle bounds = new Rectangle();
  
  private Color background = Color.WHITE;

  private boolean isVisible;
  
  private boolean isPressed;

  private boolean isEntered;

  private int textHeight = TEXT_HEIGHT;
  
  private boolean isEnabled = true;

  private Image disabledImage;
  
  /**
   * Constructor accepting an image object for the displayed button.
   * 
   * @param text   Text displayed at the bottom area of the button.
   * @param image  Image displayed on the button.
   * @param width  width of the button
   * @param height height of the button
   */
  public J3DButton( final String text , final Image image, final int width, final int height )
  {
    this.text = text;
    
    this.image = image;
    
    this.bounds.width = width;
    // TEXT_HEIGHT extra pixels below the image hold the caption; for example, height 64 gives
    // bounds of height 82.
    this.bounds.height = height + TEXT_HEIGHT;
    
    this.isVisible = true;
  }
  
  /**
   * Constructor accepting an image object for the displayed button.
   * 
   * @param text   Text displayed at the bottom area of the button.
   * @param image  Image displayed on the button.
   */
  protected J3DButton( final String text , final Image image )
  {
    // Bounds stay 0x0 until setBounds is called, so the button receives no events before then.
    this.text = text;
    
    this.image = image;
    
    this.isVisible = true;
  }

  private void handleInBoundsMouseEvent( final MouseEvent e )

  {
    switch( e.getID() )
    {
      case MouseEvent.MOUSE_CLICKED:
        {
          // The release before it has already reported this click to the listeners.
          this.isPressed = false;

          return;
        }
      case MouseEvent.MOUSE_PRESSED:
        {
          this.isPressed = true;
          this.mouseListeners.fireMousePressed( e );
          
          return;
        }
      case MouseEvent.MOUSE_RELEASED:
        {
          // The click below is placed at the button's top-left corner; the real MOUSE_CLICKED
          // that follows fires nothing more.
          this.isPressed = false;
          this.mouseListeners.fireMouseReleased( e );

          // A release inside the bounds is also reported as a click:
          this.mouseListeners.fireMouseClicked( createMouseClickedEvent( e ) );
          
          return;
        }
    }
  }

  private MouseEvent createMouseClickedEvent( final MouseEvent e )

  {
    return new MouseEvent( e.getComponent()
                         , MouseEvent.MOUSE_CLICKED
                         , e.getWhen()
                         , e.getModifiers()
                         , this.bounds.x
                         , this.bounds.y
                         , this.bounds.x
                         , this.bounds.y
                         , e.getClickCount()
                         , false
                         , e.getButton()
                         );
  }

  @Override
  public void dispatchEvent( final AWTEvent event )
  {
    // A disabled button ignores all events, including enter and exit, so isEntered and isPressed
    // keep their last values.
    if( !isEnabled() )
    {
        // If this button is disabled, then stop here:
      return;
    }
    if( event instanceof MouseEvent )
    {
      final MouseEvent e = ( MouseEvent )event;
      // Only left-button events inside the bounds reach the press/click handling; moves with no
      // button fall through to the enter/exit checks.
      if( this.bounds.contains( e.getX() , e.getY() ) && ( e.getButton() == MouseEvent.BUTTON1 ) )
        handleInBoundsMouseEvent( e );
      else if( this.bounds.contains( e.getX() , e.getY() ) && !this.isEntered )
      {
        this.isEntered = true;
        this.mouseListeners.fireMouseEntered( e );
      }
      else if( this.isEntered && !this.bounds.contains( e.getX() , e.getY() ) )
      {
        this.isEntered = false;
        // Leaving the bounds while pressed fires a release, so listeners never see a press left
        // hanging.
        if( this.isPressed )
        {
          this.isPressed = false;
          this.mouseListeners.fireMouseReleased( e );
        }
        this.mouseListeners.fireMouseExited( e );
      }
    }
    else
      throw new RuntimeException( "Unsupported class type '" + event.getClass()+"':\n\t"+event.toString() );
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
   * Set the position of this button, in pixel units, with respect to its viewport.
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
  
  public int getTextHeight()
  {
    return this.textHeight;
  }
  
  public void setTextHeight(final int textHeight)
  {
    this.textHeight = textHeight;
  }
  
  public Image getImage()
  {
    return this.image;
  }

  public Rectangle getBounds()
  {
    return this.bounds;
  }

  /**
   * Unlike the public constructor, this does not add TEXT_HEIGHT; the caller must include room for
   * the text.
   */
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
    if( this.isPressed )

    {
      g2d.setColor( this.background.darker() );
      // getTextHeight can differ from the TEXT_HEIGHT added in the constructor, after which the
      // image area no longer matches the reserved space.
      g2d.fillRect( this.bounds.x , this.bounds.y , this.bounds.width , this.bounds.height-getTextHeight() );
    }
    if(this.isEnabled())
    {
      g2d.drawImage( this.image , this.bounds.x , this.bounds.y , this.bounds.width , this.bounds.height-getTextHeight() , null , null);
    }
    else
    {
      if(this.disabledImage == null)
      {
        // The gray copy is created once and cached, since the image is final.
        this.disabledImage = GrayFilter.createDisabledImage(this.image);
      }
      g2d.drawImage( this.disabledImage , this.bounds.x , this.bounds.y , this.bounds.width , this.bounds.height-getTextHeight() , null , null);
    }

    if( this.borderColor != null )
    {
      g2d.setColor( this.borderColor );
      g2d.drawRect( this.bounds.x , this.bounds.y , this.bounds.width , this.bounds.height-getTextHeight() );
    }

    if( this.text != null )
    {
      g2d.setColor( isEnabled()?Color.BLACK:Color.GRAY );
      
      g2d.setFont( g2d.getFont().deriveFont( Font.BOLD ) );
      
      // The text baseline sits at the bottom edge of the bounds, centered horizontally.
      drawText( g2d , this.text , this.bounds.x + this.bounds.width / 2 , this.bounds.y + this.bounds.height );
    }
  }
  
  private void drawText( final Graphics2D g2d , final String text , final int centerX , final int startY )
  {
    final int w = ( int )g2d.getFont().getStringBounds( text , g2d.getFontRenderContext() ).getWidth();
    // Subtracting half the measured width centers the string; for example, a width of 40 at center
    // 100 starts drawing at 80.
    g2d.drawString( text , centerX - w / 2 , startY );
  
  }
  /**
   * Register mouse listener to this button.
   * 
   * @param mouseListener mouse listener to register
   */
  public void addMouseListener( final MouseListener mouseListener )
  {
    this.mouseListeners.addMouseListener( mouseListener);
  }
}
