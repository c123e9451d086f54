package com.miretra.seaview.browser.windowlets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.util.properties.Options;
import com.sun.net.httpserver.HttpServer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The update check's proxy settings: the stored proxy login is given to the proxy that asks for
 * it, and not to a web server that asks the program to log in.
 */
class ProxySettingsTest {

  @Test
  void theProxyLoginGoesToNoServerThatAsksForALogin() throws Exception {
    Options options = new Options();
    options.getOptions("proxy-settings").setProperty("proxyUser", "proxy-user");
    System.setProperty("http.proxyPassword", "proxy-password");
    ProxySettings.applyProxySettings(options);

    List<String> logins = new ArrayList<String>();
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      if (exchange.getRequestHeaders().containsKey("Authorization"))
        logins.add(exchange.getRequestHeaders().getFirst("Authorization"));
      exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"updates\"");
      exchange.sendResponseHeaders(401, -1);
      exchange.close();
    });
    server.createContext("/proxied", exchange -> {
      if (!exchange.getRequestHeaders().containsKey("Proxy-Authorization"))
        exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
      exchange.sendResponseHeaders(exchange.getRequestHeaders().containsKey("Proxy-Authorization") ? 200 : 407, -1);
      exchange.close();
    });
    server.start();
    try {
      HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getAddress().getPort() + "/").openConnection();
      assertEquals(401, c.getResponseCode());
      // the same server as the proxy: it asks for the login and gets it
      c = (HttpURLConnection) new URL("http://updates.invalid/proxied").openConnection(new Proxy(Proxy.Type.HTTP, server.getAddress()));
      assertEquals(200, c.getResponseCode());
    } finally {
      server.stop(0);
    }
    assertEquals(0, logins.size());
  }
}
