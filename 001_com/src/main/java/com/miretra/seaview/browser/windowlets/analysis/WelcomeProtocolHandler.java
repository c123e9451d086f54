/*
 * Serves jar-scheme requests for the welcome browser by opening the URL, reading its bytes and
 * tagging them with a Content-Type from mimeTypeFor. Any failure returns null instead of throwing.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.teamdev.jxbrowser.chromium.ProtocolHandler;
import com.teamdev.jxbrowser.chromium.URLRequest;
import com.teamdev.jxbrowser.chromium.URLResponse;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

class WelcomeProtocolHandler implements ProtocolHandler {
    final WelcomeBrowser owner;
    
    WelcomeProtocolHandler(WelcomeBrowser owner) {
        this.owner=owner;
    }

    @Override
    public URLResponse onRequest(URLRequest urlRequest) {
        try {
            URLResponse response = new URLResponse();
            URL url = new URL(urlRequest.getURL());
            InputStream inStream = url.openStream();
            DataInputStream dis = new DataInputStream(inStream);
            // The buffer is sized by available(), so it holds only the byte count the stream
            // reports as ready; readFully then reads exactly that many bytes.
            byte[] bytes = new byte[dis.available()];
            dis.readFully(bytes);
            response.setData(bytes);
            String mimeType = WelcomeBrowser.mimeTypeFor(url.toString());
            response.getHeaders().setHeader("Content-Type", mimeType);
            return response;
        } catch (Exception ignored) {
            return null;
        }
    }
}
