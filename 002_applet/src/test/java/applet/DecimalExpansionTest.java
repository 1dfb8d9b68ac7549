/*
 * Tests the DecimalExpansion applet through its fields and buttons under AppletHost with idiom=0.
 * Standard output is redirected for each test because the host's clips print every play, and the
 * page window prints each eval script and called method name. So the buffer shows the sound, table
 * data and table update that each action produced. Error dialogs are modal, so they are caught and
 * closed from the test thread.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import host.AppletHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DecimalExpansionTest {

    /**
     * JUnit makes a new instance for each test, so this holds the real output before startApplet
     * replaces it.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private DecimalExpansion applet;

    @Before
    public void startApplet() {
        // Redirecting before init captures anything startup prints, which the first test expects
        // to be nothing.
        System.setOut(new PrintStream(printed, true));
        applet = new DecimalExpansion();
        new AppletHost(applet, "idiom=0", "font_size=12");
        applet.init();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private void enter(String num, String den, String digits) {
        applet.num_ntf.setText(num);
        applet.den_ntf.setText(den);
        applet.number_of_digits_ntf.setText(digits);
    }

    /**
     * A new char array holds n NUL characters, each replaced by c; repeat('3', 3) gives "333".
     */
    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void startShowsOneThirdInTheChosenLanguage() {
        assertEquals("Atualizar!", applet.refresh_button.getText());
        assertEquals("1", applet.num_irreducible_label.getText());
        assertEquals("3", applet.den_irreducible_label.getText());
        // "0." plus 99 threes, 101 characters in all.
        assertEquals("0." + repeat('3', 99), applet.output_area.getText());
        assertEquals("", printed.toString());
    }

    @Test
    public void withoutLiveConnectStartAndRefreshStillWork() {
        applet = new DecimalExpansion();
        // mayscript=false makes JSObject.getWindow throw, so this applet has no page window, yet
        // init and refresh must still succeed.
        new AppletHost(applet, "idiom=0", "font_size=12", "mayscript=false");
        applet.init();
        assertEquals("3", applet.den_irreducible_label.getText());

        // Clearing drops startup output so the match sees only the click.
        printed.reset();
        applet.refresh_button.doClick();
        // .* allows any code base path; \R accepts any line break.
        assertTrue(printed.toString().matches("play file:.*/sound_tns_echobel\\.wav\\R"));
    }

    @Test
    public void refreshReducesCutsAndHandsTheResultToThePage() {
        // 2/14 reduces by 2 to 1/7; the expected 151 characters are the point plus 150 digits
        // counting the leading 0.
        enter("2", "14", "150");
        applet.refresh_button.doClick();

        assertEquals("1", applet.num_irreducible_label.getText());
        assertEquals("7", applet.den_irreducible_label.getText());
        String expansion = applet.output_area.getText();
        assertEquals(151, expansion.length());
        assertTrue(expansion.startsWith("0.142857142857"));
        String[] lines = printed.toString().split("\\R");
        assertTrue(lines[0].matches("play file:.*/sound_tns_echobel\\.wav"));
        assertEquals("table_data = '" + expansion + "'", lines[1]);
        assertEquals("updateTable", lines[2]);
        assertEquals(3, lines.length);
    }

    /**
     * The timeout ends the test if no dialog ever shows, since the polling loop below would
     * otherwise spin forever.
     */
    @Test(timeout = 60000)
    public void refreshRejectsBadInputWithItsOwnDialog() throws Exception {
        // Each row holds numerator, denominator, digit count, the expected message array and the
        // expected title array. 99 and 2001 are both out of range, while 100 and 150 are accepted
        // in other tests.
        Object[][] cases = {
            { "", "4", "100", applet.num_empty_trans, applet.num_label_trans },
            { "2", "", "100", applet.den_empty_trans, applet.den_label_trans },
            { "2", "4", "", applet.number_of_digits_empty_trans, applet.number_of_digits_label_trans },
            { "2", "0", "100", applet.den_zero_trans, applet.den_label_trans },
            { "2", "4", "99", applet.number_of_digits_out_of_range_trans, applet.number_of_digits_label_trans },
            { "2", "4", "2001", applet.number_of_digits_out_of_range_trans, applet.number_of_digits_label_trans },
        };
        for (Object[] c : cases) {
            printed.reset();
            enter((String) c[0], (String) c[1], (String) c[2]);
            // The modal dialog blocks doClick until it closes, so the click runs on its own thread
            // while this one looks for the dialog.
            Thread click = new Thread(applet.refresh_button::doClick);
            click.start();
            JDialog dialog = null;
            while (dialog == null) {
                Thread.sleep(20);
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        dialog = (JDialog) window;
                    }
                }
            }
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            String shown = pane.getMessage() + " / " + dialog.getTitle();
            // Disposing the dialog lets the click thread return, and the join makes the checks
            // below see the finished handler.
            dialog.dispose();
            click.join();

            // Only element 0 of each translation array is compared.
            assertEquals(((String[]) c[3])[0] + " / " + ((String[]) c[4])[0], shown);
            assertTrue(printed.toString().matches("play file:.*/sound_tns_ding\\.wav\\R"));
            // A rejected input clears the output but leaves the 1/3 shown at start.
            assertEquals("", applet.output_area.getText());
            assertEquals("1", applet.num_irreducible_label.getText());
            assertEquals("3", applet.den_irreducible_label.getText());
        }
    }

    @Test
    public void wholeAndTerminatingResultsAreShownWhole() {
        // 6/3 reduces to 2/1 and shows as "2" with no point; 1/4 below ends as "0.25", not padded
        // to 100 digits.
        enter("6", "3", "100");
        applet.updateOutputArea(0);
        assertEquals("2", applet.num_irreducible_label.getText());
        assertEquals("1", applet.den_irreducible_label.getText());
        assertEquals("2", applet.output_area.getText());

        enter("1", "4", "100");
        applet.updateOutputArea(0);
        assertEquals("0.25", applet.output_area.getText());
    }

    @Test
    public void numericFieldKeepsOnlyWholeDigitInsertionsUpToTwenty() throws BadLocationException {
        // Each insertion is kept or dropped whole. "4 5" and "x" contain non-digits, 18 nines
        // would make 21 characters, and 17 nines make exactly 20.
        Document document = new NumericTextField().getDocument();
        document.insertString(0, "123", null);
        document.insertString(3, "4 5", null);
        document.insertString(3, "x", null);
        assertEquals("123", document.getText(0, document.getLength()));

        document.insertString(3, repeat('9', 18), null);
        assertEquals(3, document.getLength());
        document.insertString(3, repeat('9', 17), null);
        assertEquals(20, document.getLength());
    }
}
