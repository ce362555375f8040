/*
 * Stand-in for MicroEmulator 2.0.4's javax.microedition.lcdui.CustomItem, whose items never get
 * focus on the emulator's Form, so they get no keys, no traversal and no select. It goes ahead of
 * the microemulator jar on the run and test classpaths and is not part of the MIDlet's classes.
 * It holds the MIDP 2.0 members that unnamed.TableModelListener uses and the package-level calls
 * that the emulator's Form and Item make on an item.
 */
package javax.microedition.lcdui;

public abstract class CustomItem extends Item
{
  protected CustomItem(String label)
  {
    super(label);
  }

  protected abstract int getMinContentWidth();

  protected abstract int getMinContentHeight();

  protected abstract int getPrefContentWidth(int height);

  protected abstract int getPrefContentHeight(int width);

  protected abstract void paint(Graphics g, int w, int h);

  protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout)
  {
    return false;
  }

  // The emulator's Form hands every key but select to the focused item: LEFT and RIGHT traverse
  protected void keyPressed(int keyCode)
  {
    int action = Display.getGameAction(keyCode);
    if (action == Canvas.LEFT || action == Canvas.RIGHT)
      traverse(action, 0, 0, true);
  }

  /**
   * Here invalidate only repaints. In MIDP it also asks the Form to lay the item out again.
   */
  protected final void invalidate()
  {
    repaint();
  }

  protected final void repaint()
  {
    super.repaint();
  }

  boolean isFocusable()
  {
    return true;
  }

  int getHeight()
  {
    return super.getHeight() + getPrefContentHeight(-1);
  }

  // Paints the label, then the content below it; returns the height the Form moves down by
  int paint(Graphics g)
  {
    paintContent(g);
    int labelHeight = super.getHeight();
    int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
    g.translate(0, labelHeight);
    paint(g, getPrefContentWidth(-1), getPrefContentHeight(-1));
    g.translate(0, -labelHeight);
    g.setClip(clipX, clipY, clipWidth, clipHeight);
    return getHeight();
  }

  // The Form's UP and DOWN: 0 keeps the focus here, OUTOFITEM lets the Form move on
  int traverse(int gameKeyCode, int top, int bottom, boolean action)
  {
    if (traverse(gameKeyCode, getMaximumWidth(), bottom - top, new int[4]))
      return 0;
    return Item.OUTOFITEM;
  }
}
