/*
 * Bundle activator that, after the base start, registers a DiagnosticsBinder as the ServicesBinder
 * service with no properties, so the diagnostics bindings get picked up.
 */
package com.ur.polyscope.system.diagnostics.impl.bindings;

import com.ur.injection.ServicesBinder;
import com.ur.polyscope.platform.api.AbstractGenerationBundleActivator;

import org.osgi.framework.BundleContext;

public class Activator extends AbstractGenerationBundleActivator {
    /**
     * Registers the service bindings
     */
    public void start(BundleContext bundleContext){
        super.start(bundleContext);
        bundleContext.registerService(ServicesBinder.class, new DiagnosticsBinder(), null);
    }

    public void stop(BundleContext bundleContext) {
    }
}
