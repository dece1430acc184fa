/*
 * Gives one shared clock reading the device time as whole Unix seconds.
 */
package ir.jallavan.rghapp.components;

/**
 * The time that dates from the server are compared with.
 */
public class ServerTime {
    private static final ServerTime instance = new ServerTime();

    public static ServerTime getInstance() {
        return instance;
    }

    /**
     * Seconds since 1970.
     */
    public long getCurrentTime() {
        // Integer division drops the milliseconds, so 12,345 ms reads as 12 s.
        return System.currentTimeMillis() / 1000;
    }
}
