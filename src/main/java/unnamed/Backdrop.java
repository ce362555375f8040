/*
 * Abstract background painter: subclasses supply a color, an optional image with its alignment,
 * and tiling and transparency flags, and paint uses them to fill the current clip. The Graphics
 * color is restored afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Backdrop
{

  public Backdrop()
  {
  }

  public abstract int getColor(int colorSpecifier);

  public abstract Image getImage();

  public abstract int getAlignment();

  public abstract boolean isTiled();

  public abstract boolean isTransparent();

  public final void paint(Graphics g, boolean image)
  {
    if (g == null)
    {
      throw new IllegalArgumentException("Graphics parameter cannot be null");
    }
    int oldColor = g.getColor();
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();

    if (!isTransparent())
    {
      // Unless transparent, the whole clip is filled with color specifier 0.
      g.setColor(getColor(0)); // background color
      g.fillRect(clipX, clipY, clipWidth, clipHeight);
    }

    Image img = getImage();
    if (img != null && image)
    {
      if (isTiled())
      {
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();

        // Each loop runs one extra tile to cover the remainder: a 100-wide clip with a 30-wide
        // image gives CX 3 and tiles at x 0, 30, 60 and 90, counted from 0 rather than from the
        // clip origin.
        int CX = clipWidth / imgWidth;
        int CY = clipHeight / imgHeight;
        System.out.println("CX = " + CX + "CY =" + CY);

        for (int i = 0; i <= CX; i++)
        {
          for (int j = 0; j <= CY; j++)
          {
            g.drawImage(img, i * imgWidth, j * imgHeight, Graphics.TOP | Graphics.LEFT);
          }
        }
      } //if tiled
      else
      {
        // The anchor point follows the flags relative to the clip size: RIGHT puts x at clipWidth
        // and HCENTER at half of it, BOTTOM and VCENTER do the same for y, and the flags are
        // passed on as the anchor.
        int flags = getAlignment();
        int drawX = 0;
        int drawY = 0;

        if ((flags & Graphics.RIGHT) > 0)
        {
          drawX = clipWidth;
        }
        if ((flags & Graphics.HCENTER) > 0)
        {
          drawX = clipWidth / 2;
        }
        if ((flags & Graphics.BOTTOM) > 0)
        {
          drawY = clipHeight;
        }
        if ((flags & Graphics.VCENTER) > 0)
        {
          drawY = clipHeight / 2;
        }
        g.drawImage(img, drawX, drawY, flags);
      }
    }
    g.setColor(oldColor);
  } //paint
} //class
