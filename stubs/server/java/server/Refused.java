// Backend stand-in (stubs/server): an HTTP error whose message reaches the app.
package server;

public class Refused extends RuntimeException {
    public final int status;

    public Refused(int status, String message) {
        super(message);
        this.status = status;
    }
}
