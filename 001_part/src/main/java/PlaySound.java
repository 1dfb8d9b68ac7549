import java.applet.Applet;
import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads up to three audio clips named by applet parameters during init and plays each one on
 * request through its own method; the three slots are independent, so one bad name leaves the
 * others usable.
 */
public class PlaySound extends Applet {

    private static final long serialVersionUID = 200909100926L;

    protected String sound1FileName;
    protected String sound2FileName;
    protected String sound3FileName;

    protected URL sound1Sound;
    protected URL sound2Sound;
    protected URL sound3Sound;

    protected AudioClip sound1SoundData = null;
    protected AudioClip sound2SoundData = null;
    protected AudioClip sound3SoundData = null;

    public PlaySound() {
    }

    @Override
    public void init() {

        sound1FileName = getParameter("sound1FileName");
        sound2FileName = getParameter("sound2FileName");
        sound3FileName = getParameter("sound3FileName");

        try {
            // A relative name resolves against the applet's codebase directory, so "beep.au" under
            // a codebase ending in "/app/" points to "/app/beep.au".
            sound1Sound = new URL(this.getCodeBase(), sound1FileName);
        } catch (MalformedURLException e) {
            // Clearing the URL makes the load below skip this slot.
            sound1Sound = null;
        }
        // A clip already loaded by an earlier init call is kept, even if the parameter now names a
        // different file.
        if (sound1Sound != null && sound1SoundData == null) {
            sound1SoundData = getAudioClip(sound1Sound);
        }
        try {
            sound2Sound = new URL(this.getCodeBase(), sound2FileName);
        } catch (MalformedURLException e) {
            sound2Sound = null;
        }
        if (sound2Sound != null && sound2SoundData == null) {
            sound2SoundData = getAudioClip(sound2Sound);
        }
        try {
            sound3Sound = new URL(this.getCodeBase(), sound3FileName);
        } catch (MalformedURLException e) {
            sound3Sound = null;
        }
        if (sound3Sound != null && sound3SoundData == null) {
            sound3SoundData = getAudioClip(sound3Sound);
        }

    }

    /**
     * Each call restarts the clip from its beginning; before init has loaded it, nothing plays.
     */
    public void playSound1() {
        // the clip is missing when its parameter was absent or invalid
        if (sound1SoundData != null) {
            sound1SoundData.play();
        }
    }

    /**
     * Works like playSound1, for the second clip.
     */
    public void playSound2() {
        if (sound2SoundData != null) {
            sound2SoundData.play();
        }
    }

    public void playSound3() {
        if (sound3SoundData != null) {
            sound3SoundData.play();
        }
    }

}
