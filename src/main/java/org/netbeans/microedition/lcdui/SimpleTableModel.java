/*
 * Holds a rectangular table of strings plus optional column headers, and calls modelChanged on
 * every registered listener after each setValues or setHeaders. setValues checks the array and
 * takes the row and column counts from it before storing it.
 */
package org.netbeans.microedition.lcdui;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.TableModelListener;

public class SimpleTableModel
{

  private int columnCount, rowCount;
  private Vector listeners;
  private String[] headers = new String[0];
  private String[][] values = new String[0][0];

  public SimpleTableModel()
  {
    listeners = new Vector();
  }

  public final int getColumnCount()
  {
    return columnCount;
  }

  public final int getRowCount()
  {
    return rowCount;
  }

  public final void setValues(String[][] values) throws IllegalArgumentException
  {
    validateValues(values);
    this.values = values;
    notifyListeners();
  }

  public final Object getValueAt(int column, int row)
  {
    // Takes the column first but indexes the row first; an index outside the stored array throws.
    return values[row][column];
  }

  public final boolean hasHeaders()
  {
    // Headers start as an empty array, so this is true until setHeaders(null).
    return (headers != null);
  }

  public final void setHeaders(String[] headers)
  {
    this.headers = headers;
    notifyListeners();
  }

  public final String getHeader(int column)
  {
    // Returns null for a column beyond the header array.
    if (headers != null && column < headers.length)
    {
      return (headers[column]);
    } else
    {
      return null;
    }
  }

  public final void notifyListeners()
  {
    for (Enumeration e = listeners.elements(); e.hasMoreElements();)
    {
      TableModelListener l = (TableModelListener) e.nextElement();
      l.modelChanged(this);
    }
  }

  public final synchronized void addListener(TableModelListener l)
  {
    // Null is ignored; the same listener added twice is notified twice.
    if (l != null)
    {
      listeners.addElement(l);
    }
  }

  public final synchronized void removeListener(TableModelListener l)
  {
    listeners.removeElement(l);
  }

  private void validateValues(String[][] data) throws IllegalArgumentException
  {
    // Counts are zeroed first, so a rejected array leaves them at 0 while the old values stay
    // stored.
    rowCount = 0;
    columnCount = 0;
    if (data == null)
    {
      throw new IllegalArgumentException("Values cannot be null.");
    }
    rowCount = data.length;
    if (rowCount > 0)
    {
      // Every row is compared with the first row's length; an empty array gives 0 by 0.
      columnCount = data[0].length;
    }
    for (int i = 0; i < data.length; i++)
    {
      String[] dataRow = data[i]; // one row
      if (dataRow == null)
      {
        throw new IllegalArgumentException("Data cannot contain null rows (row " + i + ").");
      } else if (data[0].length != dataRow.length)
      {
        throw new IllegalArgumentException("Data cannot contain different row lengths (row " + i + ").");
      }
    }
  }
}
