// Stand-in for the browser's LiveConnect.
package netscape.javascript;

/**
 * Thrown when a call between the applet and the page's script fails.
 */
public class JSException extends RuntimeException {

    private final Object wrappedException;

    public JSException(Object wrappedException) {
        super(String.valueOf(wrappedException));
        this.wrappedException = wrappedException;
    }

    public Object getWrappedException() {
        return wrappedException;
    }
}
