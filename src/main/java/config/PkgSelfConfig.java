/*
 * A process-wide singleton holding ";"-terminated package lists. set replaces the lists together,
 * and the getters return or join them. The volatile fields let any thread read the latest values.
 */
package config;

/**
 * The market's own packages, each followed by ";": they are left out of the installed-app lists
 * sent to the server, of the uninstall list and of the background-kill list. Set by
 * ConfigInitializer at start; this app's own package is added by the callers.
 */
public class PkgSelfConfig {

    private static final PkgSelfConfig INSTANCE = new PkgSelfConfig();

    private volatile String selfPkgPrefix = "";
    private volatile String excludedPackages = "";
    private volatile boolean enabled = true;

    public static PkgSelfConfig getInstance() {
        return INSTANCE;
    }

    /** Own packages to skip when listing installed apps ("a;b;"). */
    public String getSelfPkgPrefix() {
        return selfPkgPrefix;
    }

    /** Own packages that are not offered for uninstall. */
    public String getSelfPackageNames() {
        // Returns the same list as getSelfPkgPrefix.
        return selfPkgPrefix;
    }

    /** Packages never treated as background apps (own packages and the excluded ones). */
    public String getExcludedPackages() {
        // Each part ends with ";" or is empty, so joining them gives a well-formed list: "a;" +
        // "b;c;" is "a;b;c;".
        return selfPkgPrefix + excludedPackages;
    }

    /** Whether the update notifications of the market are on. */
    public boolean isEnabled() {
        return enabled;
    }

    void set(String selfPackages, String excluded, boolean enabled) {
        this.selfPkgPrefix = withSeparator(selfPackages);
        this.excludedPackages = withSeparator(excluded);
        this.enabled = enabled;
    }

    private static String withSeparator(String list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        // "a;b" becomes "a;b;", while "a;b;" is kept as it is.
        return list.endsWith(";") ? list : list + ";";
    }
}
