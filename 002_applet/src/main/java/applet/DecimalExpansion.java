/*
 * Shows the decimal expansion of a fraction in a Swing applet. The user types a numerator, a
 * denominator and a digit count into digit-only fields; the fraction is reduced, and its expansion
 * is cut to the chosen number of digits. init builds the nested GridBag layout, loads two sound
 * clips, tries to obtain the browser window, then calls updateOutputArea(0) to render the default
 * 1/3. The refresh button reaches actionPerformed, which validates every field before calling
 * updateOutputArea(1). That call also hands the resulting string to the page's JavaScript. The
 * language field picks one entry from each two-element *_trans array for all visible text.
 */
package applet;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import jscl.math.Expression;
import jscl.text.ParseException;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import org.apfloat.ApfloatContext;
import org.apfloat.Aprational;

public class DecimalExpansion extends JApplet implements ActionListener
{
  /**
   * Index into every *_trans array: 0 picks the Portuguese text, 1 the English. init replaces it
   * with the "idiom" parameter, so any other value makes the first translated label lookup throw
   * ArrayIndexOutOfBoundsException.
   */
  protected int                       language                           = 1;
  protected int                       font_size                          = 12;

  protected JPanel                    panel;

  protected JPanel                    input_panel;
  protected JPanel                    output_panel;

  protected JPanel                    fraction_panel;
  protected JPanel                    number_of_digits_panel;

  protected JTextArea                 output_area;

  /**
   * These fields accept only decimal digits, so their text is either empty or an unsigned integer;
   * actionPerformed relies on this when it parses them with BigInteger.
   */
  protected NumericTextField          num_ntf;
  protected NumericTextField          den_ntf;
  protected NumericTextField          number_of_digits_ntf;

  /**
   * Show the reduced numerator and denominator produced by updateOutputArea; an integer result
   * shows "1" as the denominator.
   */
  protected JLabel                    num_irreducible_label;
  protected JLabel                    den_irreducible_label;

  protected JButton                   refresh_button;

  protected String[]                  fraction_trans                     = { "Fração", "Fraction" };
  protected String[]                  fraction_irreducible_trans         = { "Fração Equivalente Irredutível", "Equivalent Irreducible Fraction" };
  protected String[]                  number_of_digits_trans             = { "Número de Dígitos", "Number of Digits" };
  protected String[]                  refresh_trans                      = { "Atualizar!", "Refresh!" };
  protected String[]                  num_label_trans                    = { "Numerador", "Numerator" };
  protected String[]                  den_label_trans                    = { "Denominador", "Denominator" };
  protected String[]                  number_of_digits_label_trans       = { "Número de Dígitos", "Number of Digits" };
  protected String[]                  num_empty_trans                    = { "O campo do numerador da fração está vazio!\nPor favor, entre com um número natural!", "The numerator text field is empty!\nPlease, enter with a natural number!" };
  protected String[]                  den_empty_trans                    = { "O campo do denominador da fração está vazio!\nPor favor, entre com um número natural!", "The denominator text field is empty!\nPlease, enter with a natural number!" };
  protected String[]                  number_of_digits_empty_trans       = { "O campo do número de dígitos está vazio!\nPor favor, entre com um número natural entre 100 e 2000!", "The number of digits text field is empty!\nPlease, enter with a natural number between 100 and 2000!" };
  protected String[]                  den_zero_trans                     = { "O denominador deve ser positivo!", "Denominator must be positive!" };
  protected String[]                  number_of_digits_out_of_range_trans = { "Por favor, entre com um número natural entre 100 e 2000!", "Please, enter with a natural number between 100 and 2000!" };

  /**
   * Inclusive bounds for the digit count, checked in actionPerformed; they match the 100 and 2000
   * quoted in the error messages.
   */
  protected BigInteger                number_of_digits_min_bi            = new BigInteger("100");
  protected BigInteger                number_of_digits_max_bi            = new BigInteger("2000");

  /**
   * Last raw field texts read by actionPerformed for validation; updateOutputArea reads the fields
   * directly instead of these copies.
   */
  protected String                    num_str                            = "1";
  protected String                    den_str                            = "3";
  protected String                    number_of_digits_str               = "100";

  /**
   * Number of digits kept from the expansion, counting integer digits as well, because
   * updateOutputArea keeps precision+1 characters including the point. For example 22/7 at 100
   * gives "3." followed by 99 decimals.
   */
  protected long                      precision                          = 100;

  /**
   * Reduced fraction in apfloat form; only assigned when the reduced result still has a
   * denominator other than 1.
   */
  protected Aprational                fraction_aprational;

  private static ApfloatContext       context;

  protected URL                       sound1Sound;
  protected URL                       sound2Sound;

  protected AudioClip                 sound1SoundData                    = null;
  protected AudioClip                 sound2SoundData                    = null;

  private JSObject                    window;
  private JSObject                    document;

  private boolean                     isLiveConnectOK                    = true;

  /**
   * Text last written to the output area and sent to the page as table_data; the initial value is
   * the expansion of the default 1/3.
   */
  public String                       outputString                       = "0.333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333";

  static
  {
    // Here we set up a global ApfloatContext with cleanupAtExit disabled.
    // This has to be done only once.

    Properties config = new Properties();
    // The setting is given both in the constructor's Properties and by the setter on the built
    // context, so the context ends up with it disabled either way.
    config.setProperty("cleanupAtExit", "false");
    context = new ApfloatContext(config);
    context.setCleanupAtExit(false);
    // Binds the context to the thread that runs this class initializer.
    ApfloatContext.setThreadContext(context);
  }

  // Initialization method
  public void init()
  {
    super.init();

    // Some general stuff

    try
    {
      // Throws JSException when the page gives no LiveConnect access; window then stays null, and
      // updateOutputArea skips its JavaScript calls.
      window = JSObject.getWindow(this);
    }
    catch (JSException e)
    {
      e.printStackTrace();
      System.out.println(e.getWrappedException());
      isLiveConnectOK = false;
      System.out.println("JSException ...");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Get the parameters

    language = Integer.valueOf(getParameter("idiom")).intValue();
    // Both parameters must be present: a missing one yields null, and Integer.valueOf throws
    // NumberFormatException, which aborts init.
    font_size = Integer.valueOf(getParameter("font_size")).intValue();

    // Instantiate a sound object for each sound

    try
    {
      // Resolved relative to the applet's code base; if the URL is malformed the clip is not
      // loaded and its field stays null.
      sound1Sound = new URL(getCodeBase(), "sound_tns_ding.wav");
    }
    catch (MalformedURLException e)
    {
      sound1Sound = null;
    }

    // The null check on the clip means a second init on the same instance reuses the clip already
    // loaded instead of fetching it again.
    if (sound1Sound != null && sound1SoundData == null)
    {
      sound1SoundData = getAudioClip(sound1Sound);
    }

    try
    {
      sound2Sound = new URL(getCodeBase(), "sound_tns_echobel.wav");
    }
    catch (MalformedURLException e)
    {
      sound2Sound = null;
    }

    if (sound2Sound != null && sound2SoundData == null)
    {
      sound2SoundData = getAudioClip(sound2Sound);
    }

    // Some layout stuff

    panel = new JPanel();
    panel.setBackground(Color.WHITE);

    getContentPane().add(panel);

    // This is the main layout object
    GridBagLayout main_layout = new GridBagLayout();

    panel.setLayout(main_layout);

    // Output area

    output_area = new JTextArea();
    output_area.setFont(new Font("Fixed", Font.PLAIN, font_size));
    output_area.setLineWrap(true);
    output_area.setWrapStyleWord(true);

    JScrollPane scroll_output_area = new JScrollPane(output_area);

    // The scroll bar is always shown, so wrapping width does not change when the text grows past
    // the visible height.
    scroll_output_area.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scroll_output_area.setPreferredSize(new Dimension(250, 250));

    // Layers an etched frame and 5-pixel padding outside the scroll pane's own default border.
    scroll_output_area.setBorder(
                                 BorderFactory.createCompoundBorder(
                                                                    BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)),
                                                                    scroll_output_area.getBorder()
                                                                   )
                                );
    GridBagConstraints output_constraints = new GridBagConstraints();

    output_constraints.fill = GridBagConstraints.BOTH;
    output_constraints.gridwidth = 23;
    // With weightx 8 here against 1 for the input panel, GridBagLayout gives most of the spare
    // horizontal space to the output column.
    output_constraints.weightx = 8.0;
    output_constraints.weighty = 1.0;

    main_layout.setConstraints(scroll_output_area, output_constraints);

    panel.add(scroll_output_area);

    // Input area

    input_panel = new JPanel();

    input_panel.setBorder(
                          BorderFactory.createCompoundBorder(
                                                             BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)),
                                                             input_panel.getBorder()
                                                            )
                         );

    GridBagConstraints input_constraints = new GridBagConstraints();

    input_constraints.fill = GridBagConstraints.BOTH;
    // REMAINDER ends the row, placing the input panel to the right of the output area.
    input_constraints.gridwidth = GridBagConstraints.REMAINDER;
    input_constraints.weightx = 1.0;
    input_constraints.weighty = 1.0;

    main_layout.setConstraints(input_panel, input_constraints);

    panel.add(input_panel);

    // Sub-layout for the input area
    GridBagLayout input_layout = new GridBagLayout();

    input_panel.setLayout(input_layout);

    // Fraction inner panel

    fraction_panel = new JPanel();

    GridBagLayout fraction_layout = new GridBagLayout();

    fraction_panel.setLayout(fraction_layout);

    fraction_panel.setBorder(BorderFactory.createTitledBorder(fraction_trans[language]));

    GridBagConstraints fraction_constraints = new GridBagConstraints();

    fraction_constraints.fill = GridBagConstraints.HORIZONTAL;
    // Each child of input_panel uses REMAINDER, so the fraction, reduced fraction, button and
    // digit count stack vertically in that order.
    fraction_constraints.gridwidth = GridBagConstraints.REMAINDER;
    fraction_constraints.weightx = 1.0;
    fraction_constraints.weighty = 1.0;
    fraction_constraints.anchor = GridBagConstraints.PAGE_START;

    input_layout.setConstraints(fraction_panel, fraction_constraints);

    input_panel.add(fraction_panel);

    // Numerator

    num_ntf = new NumericTextField();
    // Defaults "1" and "3" match num_str, den_str and the initial irreducible labels.
    num_ntf.setText("1");
    num_ntf.setHorizontalAlignment(JTextField.CENTER);
    num_ntf.setColumns(20);

    GridBagConstraints num_constraints = new GridBagConstraints();

    num_constraints.gridwidth = GridBagConstraints.REMAINDER;
    num_constraints.weightx = 1.0;
    num_constraints.weighty = 1.0;

    fraction_layout.setConstraints(num_ntf, num_constraints);

    fraction_panel.add(num_ntf);

    // Horizontal line

    JPanel separator = new JPanel();

    // A 1-pixel-high black panel drawn as the fraction bar between numerator and denominator.
    separator.setPreferredSize(new Dimension(270, 1));
    separator.setBackground(Color.BLACK);

    GridBagConstraints separator_constraints = new GridBagConstraints();

    separator_constraints.insets = new Insets(5, 5, 5, 5);

    separator_constraints.gridwidth = GridBagConstraints.REMAINDER;
    separator_constraints.weightx = 1.0;
    separator_constraints.weighty = 1.0;

    fraction_layout.setConstraints(separator, separator_constraints);

    fraction_panel.add(separator);

    // Denominator

    den_ntf = new NumericTextField();
    den_ntf.setText("3");
    den_ntf.setHorizontalAlignment(JTextField.CENTER);
    den_ntf.setColumns(20);

    GridBagConstraints den_constraints = new GridBagConstraints();

    den_constraints.gridwidth = GridBagConstraints.REMAINDER;
    den_constraints.weightx = 1.0;
    den_constraints.weighty = 1.0;

    fraction_layout.setConstraints(den_ntf, den_constraints);

    fraction_panel.add(den_ntf);

    // Irreducible fraction inner panel

    JPanel irreducible_panel = new JPanel();

    GridBagLayout irreducible_layout = new GridBagLayout();

    irreducible_panel.setLayout(irreducible_layout);

    irreducible_panel.setBorder(BorderFactory.createTitledBorder(fraction_irreducible_trans[language]));

    GridBagConstraints irreducible_constraints = new GridBagConstraints();

    irreducible_constraints.fill = GridBagConstraints.HORIZONTAL;
    irreducible_constraints.gridwidth = GridBagConstraints.REMAINDER;
    irreducible_constraints.weightx = 1.0;
    irreducible_constraints.weighty = 1.0;
    irreducible_constraints.anchor = GridBagConstraints.PAGE_START;

    input_layout.setConstraints(irreducible_panel, irreducible_constraints);

    input_panel.add(irreducible_panel);

    // Numerator

    num_irreducible_label = new JLabel("1");
    // A fixed preferred size keeps the label's width constant whatever the length of the reduced
    // number.
    num_irreducible_label.setPreferredSize(new Dimension(200, 15));
    num_irreducible_label.setHorizontalAlignment(JLabel.CENTER);
    num_irreducible_label.setVerticalAlignment(JLabel.CENTER);

    // setConstraints stores a copy of the constraints object, so reusing num_constraints for
    // another component in another layout does not tie the two together.
    irreducible_layout.setConstraints(num_irreducible_label, num_constraints);

    irreducible_panel.add(num_irreducible_label);

    // Horizontal line

    JPanel separator1 = new JPanel();

    separator1.setPreferredSize(new Dimension(270, 1));
    separator1.setBackground(Color.BLACK);

    irreducible_layout.setConstraints(separator1, separator_constraints);

    irreducible_panel.add(separator1);

    // Denominator

    den_irreducible_label = new JLabel("3");
    den_irreducible_label.setPreferredSize(new Dimension(200, 15));
    den_irreducible_label.setHorizontalAlignment(JLabel.CENTER);
    den_irreducible_label.setVerticalAlignment(JLabel.CENTER);

    irreducible_layout.setConstraints(den_irreducible_label, den_constraints);

    irreducible_panel.add(den_irreducible_label);

    // Refresh button

    refresh_button = new JButton(refresh_trans[language]);
    // The applet itself handles the click; actionPerformed checks the event source before acting.
    refresh_button.addActionListener(this);

    GridBagConstraints refresh_constraints = new GridBagConstraints();

    refresh_constraints.fill = GridBagConstraints.NONE;
    refresh_constraints.gridwidth = GridBagConstraints.REMAINDER;
    refresh_constraints.weightx = 1.0;
    refresh_constraints.weighty = 1.0;

    input_layout.setConstraints(refresh_button, refresh_constraints);

    input_panel.add(refresh_button);

    // Number of digits

    number_of_digits_panel = new JPanel();
    // A 1x1 GridLayout makes the text field fill the whole titled panel.
    number_of_digits_panel.setLayout(new GridLayout(1, 1));
    number_of_digits_panel.setBorder(BorderFactory.createTitledBorder(number_of_digits_trans[language]));
    number_of_digits_ntf = new NumericTextField();
    // Starts at 100, the lower bound, matching number_of_digits_str.
    number_of_digits_ntf.setText("100");
    number_of_digits_ntf.setHorizontalAlignment(JTextField.RIGHT);
    number_of_digits_panel.add(number_of_digits_ntf);

    GridBagConstraints digits_constraints = new GridBagConstraints();

    digits_constraints.fill = GridBagConstraints.HORIZONTAL;
    digits_constraints.gridwidth = GridBagConstraints.REMAINDER;
    digits_constraints.weightx = 1.0;
    digits_constraints.weighty = 1.0;
    digits_constraints.anchor = GridBagConstraints.PAGE_END;

    input_layout.setConstraints(number_of_digits_panel, digits_constraints);

    input_panel.add(number_of_digits_panel);

    // Passing 0 renders the default fraction without calling into the page.
    updateOutputArea(0);
  }

  /**
   * Rebuilds the output from the current field texts. update_table chooses whether the result is
   * also pushed to the page's JavaScript.
   */
  protected void updateOutputArea(int update_table)
  {
    String simplified = "";

    // Parsed without checks here: from init the field holds "100", and from actionPerformed it has
    // already passed the 100..2000 range test.
    precision = Long.valueOf(number_of_digits_ntf.getText()).longValue();

    output_area.setText("");

    try
    {
      // jscl parses "num/den" and simplifies it, giving either an integer such as "2" for 6/3 or a
      // reduced ratio such as "1/2" for 2/4. On ParseException simplified stays empty, so the
      // labels show "" and "1" and the output is empty.
      simplified = Expression.valueOf(num_ntf.getText() + "/" + den_ntf.getText()).simplify().toString();
    }
    catch (ParseException e)
    {
      System.out.println("Parser problem!");
    }

    int slash_index = simplified.indexOf("/");

    String num_text;
    String den_text;

    // No slash means the fraction reduced to an integer, so the denominator is shown as 1.
    if (slash_index == -1)
    {
      num_text = simplified;
      den_text = "1";
    }
    else
    {
      num_text = simplified.substring(0, slash_index);
      den_text = simplified.substring(slash_index + 1, simplified.length());
    }

    num_irreducible_label.setText(num_text);
    den_irreducible_label.setText(den_text);

    // An integer result is displayed as-is, with no decimal point added.
    if (slash_index == -1)
    {
      output_area.append(num_text);
      outputString = num_text;
    }
    else
    {
      // Builds an exact rational in radix 10 from the already reduced numerator and denominator.
      fraction_aprational = new Aprational(num_text + "/" + den_text, 10);
      // 20000 significant digits far exceeds the largest allowed digit count of 2000, so there is
      // always enough text to truncate. Pretty formatting writes plain positional digits rather
      // than exponent notation.
      String decimal_text = fraction_aprational.precision(20000).toString(true);
      if (decimal_text.length() > precision + 1)
      {
        // Position of the point decides whether any decimals fit within precision.
        int dot_index = decimal_text.indexOf('.');
        // The integer part alone has more digits than precision allows, so only the integer part
        // is shown, in full and without a point. For example, precision 100 and a 150-digit
        // integer part shows all 150 digits.
        if (dot_index > precision)
        {
          output_area.append(decimal_text.substring(0, dot_index));
          outputString = decimal_text.substring(0, dot_index);
        }
        else
        {
          // Keeps precision+1 characters, which is precision digits plus the point. For example,
          // 1/3 at precision 100 gives "0." and 99 threes.
          output_area.append(decimal_text.substring(0, (int) (precision + 1)));
          outputString = decimal_text.substring(0, (int) (precision + 1));
        }
      }
      else
      {
        // An expansion no longer than precision+1 characters, such as a terminating one like 1/4,
        // is shown whole.
        output_area.append(decimal_text);
        outputString = decimal_text;
      }
    }
    // Moves the caret back to the start so the scroll pane shows the beginning of the appended
    // text.
    output_area.setCaretPosition(0);
    if (window != null && update_table != 0)
    {
      // Sets the page global table_data to the result inside single quotes, then calls the page
      // function updateTable with no arguments.
      window.eval("table_data = '" + outputString + "'");
      window.call("updateTable", null);
    }
  }

  // Handler for the refresh button
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == refresh_button)
    {
      // Clean the output area
      output_area.setText("");

      // Get the strings

      // Num
      num_str = num_ntf.getText();
      // The output area was already cleared above, so any failed check leaves it empty. Each
      // failure plays the first clip, shows an error dialog titled with the field's label, and
      // returns.
      if (num_str.length() == 0)
      {
        sound1SoundData.play();
        JOptionPane.showMessageDialog(panel, num_empty_trans[language], num_label_trans[language], JOptionPane.ERROR_MESSAGE);
        return;
      }

      // Den
      den_str = den_ntf.getText();
      if (den_str.length() == 0)
      {
        sound1SoundData.play();
        JOptionPane.showMessageDialog(panel, den_empty_trans[language], den_label_trans[language], JOptionPane.ERROR_MESSAGE);
        return;
      }

      // Number of digits
      number_of_digits_str = number_of_digits_ntf.getText();
      if (number_of_digits_str.length() == 0)
      {
        sound1SoundData.play();
        JOptionPane.showMessageDialog(panel, number_of_digits_empty_trans[language], number_of_digits_label_trans[language], JOptionPane.ERROR_MESSAGE);
        return;
      }

      // Denominator cannot be zero
      if (new BigInteger(den_str).compareTo(BigInteger.ZERO) == 0)
      {
        // Reached when the denominator parses to zero, such as "0" or "000"; since the field holds
        // only digits, zero is the only invalid denominator value.
        sound1SoundData.play();
        JOptionPane.showMessageDialog(panel, den_zero_trans[language], den_label_trans[language], JOptionPane.ERROR_MESSAGE);
        return;
      }

      // The number of digits to display
      BigInteger number_of_digits_bi = new BigInteger(number_of_digits_str);
      // Compared as BigInteger, so even a 20-digit entry is range-checked without overflow before
      // updateOutputArea parses it as a long.
      if (number_of_digits_bi.compareTo(number_of_digits_min_bi) < 0 || number_of_digits_bi.compareTo(number_of_digits_max_bi) > 0)
      {
        sound1SoundData.play();
        JOptionPane.showMessageDialog(panel, number_of_digits_out_of_range_trans[language], number_of_digits_label_trans[language], JOptionPane.ERROR_MESSAGE);
        return;
      }

      // The second clip marks a successful validation; updateOutputArea(1) then refreshes the
      // output and pushes it to the page.
      sound2SoundData.play();

      updateOutputArea(1);
    }
  }
}
