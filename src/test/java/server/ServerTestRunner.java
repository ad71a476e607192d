package server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the back-end stand-in (package server, and Jetty through it) loaded outside the
 * sandbox: one server then serves every sandbox of the run, and Jetty is not instrumented.
 */
public class ServerTestRunner extends RobolectricTestRunner {

    public ServerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // This starts from Robolectric's own configuration for the method and only adds the
        // exclusions. Building a fresh configuration would drop those defaults.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                // Robolectric reuses a sandbox for an equal configuration, and equality counts classes
                // left out but not packages: without this a plain Robolectric test's sandbox (with its
                // own copy of the server) would be taken for this one.
                .doNotAcquireClass("server.DispatchServer")
                .build();
    }
}
