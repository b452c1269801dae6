// Stand-in for the host's injection framework: adds an implementation to an extension point.
package com.ur.injection;

public interface Binder {
    <T> void bindToExtensionPoint(Class<T> extensionPoint, Class<? extends T> implementation);
}
