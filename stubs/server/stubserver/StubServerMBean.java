// Stands in for the app's backend: the management view of a running stand-in server, so that a
// server started by another class loader (another Robolectric sandbox) can be stopped.
package stubserver;

public interface StubServerMBean {
    int port();

    void stop();
}
