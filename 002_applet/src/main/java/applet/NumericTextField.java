/*
 * Text field whose document accepts an insertion only if it consists solely of ASCII digits and
 * keeps the total length at 20 characters or fewer; any other insertion is dropped.
 */
package applet;

import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class NumericTextField extends JTextField
{
  protected Document createDefaultModel()
  {
    return new NumericDocument();
  }

  private static class NumericDocument extends PlainDocument
  {
    private final static Pattern digits = Pattern.compile("\\d*");

    private int                  limit  = 20;

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
    {
      if (str != null && digits.matcher(str).matches())
      {
        // An insertion that would pass the limit is rejected whole, not truncated, so a long paste
        // adds nothing.
        if ((getLength() + str.length()) <= limit)
        {
          super.insertString(offset, str, attr);
        }
      }
    }

    public void setLimit(int newLimit)
    {
      if (newLimit > 0)
        limit = newLimit;
    }
  }
}
