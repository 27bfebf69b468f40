// Stand-in for the bridge to the vendor OS's parental-control plug-in (the health-control service
// of teenager phones), which can't be had here: as on a phone without that service, the plug-in
// is not ready or enabled, installs are allowed, and reported events are only logged.
package healthplugin;

import android.content.Context;
import android.util.Log;

public final class PluginFacade {

    private static final PluginFacade INSTANCE = new PluginFacade();

    private PluginFacade() {
    }

    public static PluginFacade getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isReady(Context context) {
        return false;
    }

    public boolean isPluginAllowed(Context context) {
        return true;
    }

    public void reportEvent(Context context, int type, String appName, String packageName, long versionCode, String topicId) {
        Log.i("PluginFacade", "event " + type + " " + packageName + " " + versionCode);
    }
}
