package com.esri.arcgis.discovery.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A request and a response as a container hands them over, for the tests. */
public final class Http {
    private Http() {
    }

    public static HttpServletRequest request(Map<String, String[]> params, byte[] body) {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        ServletInputStream stream = new ServletInputStream() {
            public int read() {
                return in.read();
            }
            public boolean isFinished() {
                // Finished once every byte of the body has been read.
                return in.available() == 0;
            }
            // Always ready, so non-blocking readers never wait; the listener is ignored.
            public boolean isReady() {
                return true;
            }
            public void setReadListener(ReadListener l) {
            }
        };
        return (HttpServletRequest) Proxy.newProxyInstance(Http.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getParameterNames":
                        // Names come straight from the map keys, in the map's own order.
                        return Collections.enumeration(params.keySet());
                    case "getParameter":
                        // Returns the first value for a known name and null for an unknown one, as
                        // a container does.
                        return params.containsKey(a[0]) ? params.get(a[0])[0] : null;
                    case "getParameterValues":
                        // Returns a copy, so a caller that changes the array cannot alter the map
                        // the test holds.
                        return params.containsKey(a[0]) ? params.get(a[0]).clone() : null;
                    case "getContentType":
                        return "text/plain";
                    case "getInputStream":
                        return stream;
                    default:
                        // Headers, attributes, the method and everything else answer null.
                        return null;
                }
            });
    }

    public static HttpServletResponse response(ByteArrayOutputStream body) {
        ServletOutputStream stream = new ServletOutputStream() {
            public void write(int b) {
                body.write(b);
            }
            public boolean isReady() {
                return true;
            }
            public void setWriteListener(WriteListener l) {
            }
        };
        // Only getOutputStream is answered; setStatus, setContentType and the like do nothing.
        return (HttpServletResponse) Proxy.newProxyInstance(Http.class.getClassLoader(),
                new Class<?>[] {HttpServletResponse.class},
                (p, m, a) -> m.getName().equals("getOutputStream") ? stream : null);
    }
}
