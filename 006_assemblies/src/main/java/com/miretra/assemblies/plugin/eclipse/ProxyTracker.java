/*
 * Looks up the Eclipse proxy service through an OSGi ServiceTracker and turns the first proxy
 * entry that has a host into JVM-style http.proxy* name/value pairs. A single instance is created
 * lazily, and its constructor opens the tracker with this class's bundle context. The tracker
 * lives in a static field that the getters share. getProxyData queries the service, logs whether a
 * proxy was found and returns the pairs, which are empty when none is found.
 */
package com.miretra.assemblies.plugin.eclipse;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.NamedStringList;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;

public class ProxyTracker {

    /**
     * Set on the first getInstance call; later calls return this same object.
     */
    private static ProxyTracker proxyTracker = null;
    private static ServiceTracker<Object, Object> serviceTracker = null;

    /**
     * Relies on this class being loaded by an OSGi bundle, since the bundle context comes from
     * FrameworkUtil.getBundle. The tracker is opened here so getProxyService can return a tracked
     * service straight away.
     */
    private ProxyTracker() {
        Bundle bundle = FrameworkUtil.getBundle(getClass());
        BundleContext context = bundle.getBundleContext();
        serviceTracker = new ServiceTracker(context, IProxyService.class.getName(), null);
        serviceTracker.open();
    }

    public static ProxyTracker getInstance() {
        if (proxyTracker == null) {
            proxyTracker = new ProxyTracker();
        }
        return proxyTracker;
    }

    public IProxyService getProxyService() {
        // getService returns null when no proxy service is registered; getProxyData then ends in
        // its catch block and logs a warning.
        return (IProxyService) serviceTracker.getService();
    }

    public ServiceTracker<Object, Object> getServiceTracker() {
        return serviceTracker;
    }

    /**
     * Pairs come in the order proxySet, proxyHost, then the optional port, user and password; for
     * example, host "p" on port 8080 with no credentials gives three entries. A failure is logged
     * as a warning and whatever was collected so far is returned.
     */
    public List<NamedStringList> getProxyData() {
        List<NamedStringList> jvmNamedStringList = new ArrayList<>();
        String detectedHost = null;

        try {
            URI uri = new URI("https://vendor.example");
            IProxyService proxyService = getProxyService();
            // Entries without a host are skipped, and the loop stops at the first entry that has
            // one, so at most one proxy's settings are returned.
            for (IProxyData data : proxyService.select(uri)) {
                if (data.getHost() != null) {
                    detectedHost = data.getHost();
                    jvmNamedStringList.add(new NamedStringList("http.proxySet", "true"));
                    jvmNamedStringList.add(new NamedStringList("http.proxyHost", data.getHost()));
                    // A port of -1 means no port is set, so no proxyPort entry is added.
                    if (data.getPort() != -1) {
                        jvmNamedStringList.add(new NamedStringList("http.proxyPort", String.valueOf(data.getPort())));
                    }
                    if (data.getUserId() != null) {
                        jvmNamedStringList.add(new NamedStringList("http.proxyUser", String.valueOf(data.getUserId())));
                    }
                    if (data.getPassword() != null) {
                        jvmNamedStringList.add(new NamedStringList("http.proxyPassword", String.valueOf(data.getPassword())));
                    }
                    break;
                }
            }
            proxyService = null;
        } catch (Exception e) {
            HeadwayLogger.warning("Failed to retrieve proxy data: " + e.getMessage());
        }

        // A non-empty list means a host was found, so detectedHost is non-null here.
        if (jvmNamedStringList.size() > 0) {
            // Only the host is logged so that proxy credentials stay out of the log
            HeadwayLogger.info(new StringBuilder().append("Detected Eclipse proxy: ").append(detectedHost).toString());
        } else {
            HeadwayLogger.info("No Eclipse proxy detected");
        }

        return jvmNamedStringList;
    }

}
