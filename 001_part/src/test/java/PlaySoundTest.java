/*
 * Checks that PlaySound plays the clips named by the sound1FileName and sound2FileName parameters.
 * The host's clips print each URL they play, so the test captures standard output and compares it
 * with the expected plays.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.AppletHost;

import org.junit.Test;

public class PlaySoundTest {

    @Test
    public void playsTheClipsThatThePageNames() throws Exception {
        PlaySound applet = new PlaySound();
        AppletHost host = new AppletHost(applet, "sound1FileName=one.wav", "sound2FileName=file:/sounds/two.wav");
        // The host constructor has already attached itself through setStub, so init can read the
        // page parameters.
        applet.init();

        PrintStream stdout = System.out;
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Autoflush makes each printed line reach the buffer as soon as it is printed.
        System.setOut(new PrintStream(played, true));
        try {
            applet.playSound1();
            applet.playSound2();
            applet.playSound3();
        } finally {
            // Restoring in finally keeps later tests from writing into this buffer after a failed
            // play.
            System.setOut(stdout);
        }
        // The relative name is expected joined to the code base, the absolute URL as given, and no
        // line for playSound3; separators are normalised so the comparison holds on any platform.
        assertEquals("play " + host.getCodeBase() + "one.wav\nplay file:/sounds/two.wav\n",
                played.toString().replace(System.lineSeparator(), "\n"));
    }
}
