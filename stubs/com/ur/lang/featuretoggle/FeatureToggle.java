// Stand-in for the host's feature toggles: a feature is active when the system property of its name is "true".
package com.ur.lang.featuretoggle;

public class FeatureToggle {
    public static boolean isActive(String name) {
        return Boolean.getBoolean(name);
    }
}
