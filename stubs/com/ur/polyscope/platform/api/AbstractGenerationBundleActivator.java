// Plain stand-in for the host application's bundle activator base class; its start does nothing here.
package com.ur.polyscope.platform.api;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class AbstractGenerationBundleActivator implements BundleActivator {
    public void start(BundleContext bundleContext) {
    }
}
