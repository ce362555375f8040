/*
 * Draws a SimpleTableModel as a grid inside a Form item and lets the arrow keys move a selected
 * cell. The object registers itself with the model, and modelChanged rebuilds the per-column pixel
 * widths and clamps the selection. getMinContentWidth, getMinContentHeight and paint all rely on
 * those widths. The header row, when present, is drawn first at y 0 and cannot be selected.
 * traverse moves the selection, and it returns false for UP or DOWN at an edge so the focus can
 * leave the item.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.netbeans.microedition.lcdui.SimpleTableModel;

// Shows a SimpleTableModel as a table with a selected cell
public class TableModelListener extends CustomItem
{
  /**
   * row counts data rows only, so row 0 is the first row under any header.
   */
  public int row, column; // the selected cell

  private SimpleTableModel model;
  private Backdrop backdrop;
  private Font font = Font.getDefaultFont();
  /**
   * Holds one pixel width per column, refilled by modelChanged; its length serves as the column
   * count for painting and traversal.
   */
  private int[] columnWidths = new int[0];
  private int headerRows; // 1 when the model has headers

  public TableModelListener(Display display, String label, SimpleTableModel model)
  {
    super(label);
    this.model = model;
    backdrop = DisplayBackdrop.getInstance(display);
    model.addListener(this);
    // Fills the widths before the Form first asks for a size.
    modelChanged(model);
  }

  public void setBackdrop(Backdrop backdrop)
  {
    this.backdrop = backdrop;
    repaint();
  }

  public void setFont(Font font)
  {
    this.font = font;
    // Widths depend on the font, so a new font remeasures everything.
    modelChanged(model);
  }

  public void modelChanged(SimpleTableModel changed)
  {
    headerRows = changed.hasHeaders() ? 1 : 0;
    // Each width is the widest text in that column, header included, plus 4 pixels of padding.
    columnWidths = new int[changed.getColumnCount()];
    for (int c = 0; c < columnWidths.length; c++)
      for (int r = -headerRows; r < changed.getRowCount(); r++)
        columnWidths[c] = Math.max(columnWidths[c], font.stringWidth(getText(c, r)) + 4);
    // With zero rows, min gives -1 and max turns it back into 0, so the selection is 0 even in an
    // empty model.
    row = Math.max(0, Math.min(row, changed.getRowCount() - 1));
    column = Math.max(0, Math.min(column, columnWidths.length - 1));
    // invalidate makes the Form ask for the sizes again, since the column and row counts may have
    // changed.
    invalidate();
    repaint();
  }

  private String getText(int c, int r)
  {
    // r below 0 stands for the header row.
    Object value = (r < 0) ? model.getHeader(c) : model.getValueAt(c, r);
    return (value == null) ? "" : value.toString();
  }

  private int getRowHeight()
  {
    // Leaves one pixel above the text, which is drawn at y + 1, and one pixel below it.
    return font.getHeight() + 2;
  }

  protected int getMinContentWidth()
  {
    // Starts at 1 because a drawRect of width w covers w + 1 pixels, so the right border sits one
    // pixel past the sum; widths 20 and 30 give 51.
    int width = 1;
    for (int c = 0; c < columnWidths.length; c++)
      width += columnWidths[c];
    return width;
  }

  protected int getMinContentHeight()
  {
    // The +1 makes room for the bottom grid line in the same way.
    return (headerRows + model.getRowCount()) * getRowHeight() + 1;
  }

  protected int getPrefContentWidth(int height)
  {
    return getMinContentWidth();
  }

  protected int getPrefContentHeight(int width)
  {
    return getMinContentHeight();
  }

  protected void paint(Graphics g, int w, int h)
  {
    g.clipRect(0, 0, w, h); // the backdrop fills the clip
    backdrop.paint(g, true);
    g.setFont(font);
    int rowHeight = getRowHeight();
    int selectedX = 0;
    // Data row r lands at y = (headerRows + r) * rowHeight, with the header at y 0.
    for (int r = -headerRows, y = 0; r < model.getRowCount(); r++, y += rowHeight)
    {
      // The update adds the width of the cell just drawn, then moves to the next column.
      for (int c = 0, x = 0; c < columnWidths.length; x += columnWidths[c++])
      {
        boolean selected = (r == row && c == column);
        if (selected)
        {
          selectedX = x;
          g.setColor(backdrop.getColor(2));
          g.fillRect(x, y, columnWidths[c], rowHeight);
        }
        // The selected cell uses backdrop colour 3 on fill colour 2; every other cell uses colour
        // 1, and grid lines use colour 4.
        g.setColor(backdrop.getColor(selected ? 3 : 1));
        g.drawString(getText(c, r), x + columnWidths[c] / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
        g.setColor(backdrop.getColor(4));
        g.drawRect(x, y, columnWidths[c], rowHeight);
      }
    }
    // The outline is drawn after every cell so that the grid lines of later cells cannot cover it.
    g.setColor(backdrop.getColor(5));
    g.drawRect(selectedX, (headerRows + row) * rowHeight, columnWidths[column], rowHeight);
  }

  // UP and DOWN leave the table at its edges
  protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout)
  {
    switch (dir)
    {
      case Canvas.UP:
        // Returning false at the first or last row lets the Form move the focus to the next item.
        if (row == 0)
          return false;
        row--;
        break;
      case Canvas.DOWN:
        if (row == model.getRowCount() - 1)
          return false;
        row++;
        break;
      case Canvas.LEFT:
        // LEFT and RIGHT stop at the edge columns and keep the focus in the item.
        column = Math.max(column - 1, 0);
        break;
      case Canvas.RIGHT:
        column = Math.min(column + 1, columnWidths.length - 1);
        break;
    }
    // Any other direction reaches this point unchanged and still returns true.
    repaint();
    return true;
  }
}
