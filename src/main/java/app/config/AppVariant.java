package app.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The A/B variant of the app: its product id comes from remote config, and work that needs it
 * waits in pendingTasks until remote config is ready.
 */
public class AppVariant {
    public static FirebaseRemoteConfig remoteConfig;
    public static Map<String, Object> defaults;
    public static boolean initialized;
    /**
     * Work added here runs only once, when RemoteConfigListener completes, and the list is then
     * cleared.
     */
    public static List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * remoteConfig must be set before this is called, or the call throws a NullPointerException.
     */
    public static String getProductId() {
        return remoteConfig.getString("product_funny");
    }
}
