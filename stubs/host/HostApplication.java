// Plain stand-in for the host application: embeds an OSGi framework, starts the bundle, joins each
// ServicesBinder through Guice and plays the dashboard server on standard input.
package host;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;
import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.system.diagnostics.impl.bindings.Activator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

public class HostApplication {
    public static void main(String[] args) throws Exception {
        Framework framework = startFramework();
        new Activator().start(framework.getBundleContext());
        List<DashBoardAction> actions = loadActions(framework.getBundleContext());

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null) {
            System.out.println(answer(actions, line));
        }

        framework.stop();
        framework.waitForStop(0);
        System.exit(0);
    }

    /**
     * An embedded framework, its storage in a new temporary folder.
     */
    public static Framework startFramework() throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("framework").toString());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Framework framework = new FrameworkFactory().newFramework(config);
        framework.start();
        return framework;
    }

    /**
     * Binds and loads every registered ServicesBinder, each in its own injector, and returns the
     * dashboard actions they bound.
     */
    public static List<DashBoardAction> loadActions(BundleContext context) throws Exception {
        List<DashBoardAction> actions = new ArrayList<DashBoardAction>();
        for (ServiceReference<ServicesBinder> reference : context.getServiceReferences(ServicesBinder.class, null)) {
            final ServicesBinder servicesBinder = context.getService(reference);
            final Injector injector = Guice.createInjector(new AbstractModule() {
                @Override
                protected void configure() {
                    Multibinder.newSetBinder(binder(), DashBoardAction.class);
                    servicesBinder.bind(new Binder() {
                        public <T> void bindToExtensionPoint(Class<T> extensionPoint, Class<? extends T> implementation) {
                            Multibinder.newSetBinder(binder(), extensionPoint).addBinding().to(implementation);
                        }
                    });
                }
            });
            servicesBinder.load(new Builder() {
                public <T> T get(Class<T> type) {
                    return injector.getInstance(type);
                }
            });
            actions.addAll(injector.getInstance(Key.get(new TypeLiteral<Set<DashBoardAction>>() {})));
        }
        return actions;
    }

    public static String answer(List<DashBoardAction> actions, String line) {
        for (DashBoardAction action : actions) {
            if (action.canHandleMessage(line)) {
                return action.execute(line);
            }
        }
        return "No action takes: " + line;
    }
}
