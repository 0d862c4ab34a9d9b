/*
 * Keeps a single static, publicly writable InstanceHolder reference shared by all callers.
 */
package app.holder;

public class InstanceHolder {
    /**
     * Starts null; this class never assigns it.
     */
    public static InstanceHolder instance;
}
