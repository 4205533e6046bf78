package com.zalvenix.bermi.testing;

import javax.inject.Inject;
import javax.inject.Named;

import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.pluginapi.Sdk;

/**
 * Robolectric's sandbox class loader, which also loads the EasySnackBar stand-in
 * (com.sun.easysnackbar): Robolectric leaves every com.sun.* class to the JVM's own loader
 * (InstrumentationConfiguration.shouldAcquire), where it would meet the JVM's android.view.View
 * instead of the sandbox's, so the app's call threw LinkageError. Robolectric finds this class
 * through META-INF/services (its plugin finder), so every test and the start command use it.
 */
public class AppSandboxClassLoader extends AndroidSandbox.SdkSandboxClassLoader {

    @Inject
    public AppSandboxClassLoader(InstrumentationConfiguration config, @Named("runtimeSdk") Sdk sdk,
            ClassInstrumentor classInstrumentor) {
        super(config, sdk, classInstrumentor);
    }

    @Override
    public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.startsWith("com.sun.easysnackbar.")) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            return loaded != null ? loaded : findClass(name);
        }
    }
}
