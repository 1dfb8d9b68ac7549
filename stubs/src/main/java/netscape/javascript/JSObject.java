// Stand-in for the browser's LiveConnect: it has no page script to run, so the window prints on
// standard output what the page receives.
package netscape.javascript;

import java.applet.Applet;

/**
 * A JavaScript object of the page, as the applet sees it.
 */
public class JSObject {

    /**
     * Returns the window of the page that holds the applet, or fails as the browser does when the
     * page lets no applet script it (the parameter mayscript=false).
     */
    public static JSObject getWindow(Applet applet) throws JSException {
        if ("false".equals(applet.getParameter("mayscript"))) {
            throw new JSException(null);
        }
        return new JSObject();
    }

    public Object eval(String script) throws JSException {
        System.out.println(script);
        return null;
    }

    public Object call(String methodName, Object[] args) throws JSException {
        System.out.println(methodName);
        return null;
    }
}
