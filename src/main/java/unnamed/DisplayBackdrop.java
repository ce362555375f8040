/*
 * Backdrop that paints a plain background in a Display's color. getInstance caches one instance
 * per Display, creating it on the first request, and each instance forwards getColor to its
 * Display. It has no image and is not transparent, so paint only fills the clip.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DisplayBackdrop extends Backdrop
{
    // one shared backdrop per display
    private static Hashtable instances;
    private Display display;

    static
    {
        instances = new Hashtable(1);
    }

    private DisplayBackdrop(Display display)
    {
        this.display = display;
    }

    public static DisplayBackdrop getInstance(Display display)
    {
        if (display == null)
        {
            throw new IllegalArgumentException("Display parameter cannot be null");
        } else
        {
            DisplayBackdrop retValue;
            // The Display is the key, so repeated calls with the same Display return the same
            // backdrop.
            if ((retValue = (DisplayBackdrop) instances.get(display)) == null)
            {
                retValue = new DisplayBackdrop(display);
                instances.put(display, retValue);
            }
            return retValue;
        }

    }

    public final int getColor(int colorSpecifier)
    {
        // Passes straight to Display.getColor; Backdrop.paint asks for 0, the background color.
        return display.getColor(colorSpecifier);
    }

    public final Image getImage()
    {
        return null;
    }

    public final int getAlignment()
    {
        return (Graphics.TOP | Graphics.LEFT);
    }

    public final boolean isTiled()
    {
        return false;
    }

    public final boolean isTransparent()
    {
        return false;
    }
}
