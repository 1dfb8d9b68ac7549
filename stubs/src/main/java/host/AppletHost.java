// Stand-in for the browser page and its Java Plug-in: it gives an applet its parameters, code base
// and sound clips, shows it, and calls its methods as the page's script would.
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Usage: AppletHost className [name=value ...]. Each line read from standard input then names a
 * public method of the applet to call.
 */
public class AppletHost implements AppletStub, AppletContext {

    private final Applet applet;
    private final Map<String, String> parameters = new HashMap<String, String>();

    /**
     * Hosts the applet with the page's parameters, given as name=value.
     */
    public AppletHost(Applet applet, String... parameters) {
        this.applet = applet;
        for (String parameter : parameters) {
            int equals = parameter.indexOf('=');
            this.parameters.put(parameter.substring(0, equals), parameter.substring(equals + 1));
        }
        applet.setStub(this);
    }

    public static void main(String[] args) throws Exception {
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        new AppletHost(applet, Arrays.copyOfRange(args, 1, args.length));
        JFrame frame = new JFrame(args[0]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(applet);
        applet.init();
        frame.pack();
        frame.setVisible(true);
        applet.start();

        BufferedReader script = new BufferedReader(new InputStreamReader(System.in));
        for (String line = script.readLine(); line != null; line = script.readLine()) {
            try {
                applet.getClass().getMethod(line.trim()).invoke(applet);
            } catch (ReflectiveOperationException e) {
                System.out.println(e);
            }
        }
    }

    // AppletStub

    public boolean isActive() {
        return true;
    }

    /**
     * The folder that the applet's classes are loaded from.
     */
    public URL getCodeBase() {
        return applet.getClass().getProtectionDomain().getCodeSource().getLocation();
    }

    public URL getDocumentBase() {
        return getCodeBase();
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    // AppletContext

    /**
     * There is no sound device here: each play says which clip it plays before playing it.
     */
    public AudioClip getAudioClip(final URL url) {
        final AudioClip clip = Applet.newAudioClip(url);
        return new AudioClip() {
            public void play() {
                System.out.println("play " + url);
                clip.play();
            }

            public void loop() {
                clip.loop();
            }

            public void stop() {
                clip.stop();
            }
        };
    }

    public Image getImage(URL url) {
        return applet.getToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
    }

    public void showDocument(URL url, String target) {
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.<String>emptyIterator();
    }
}
