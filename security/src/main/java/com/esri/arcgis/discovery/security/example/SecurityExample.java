/*
 * Runs an embedded Jetty server on a loopback port to exercise TokenFilter in front of a servlet
 * that prints parameters, and StreamManager relaying an upload to a waiting download. main wires
 * the context, starts the server and sends requests in order: a plain parameter request, an upload
 * that no download waits for, then a download on its own thread that a later upload feeds. The
 * one-second sleep lets the download register before its upload arrives. The server is stopped
 * whatever happens.
 */
package com.esri.arcgis.discovery.security.example;

import com.esri.arcgis.discovery.security.manager.StreamManager;
import com.esri.arcgis.discovery.security.token.filters.TokenFilter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Example: does the container's part for the filter and the stream manager.
 * Starts Jetty on a free loopback port with TokenFilter in front of a servlet
 * that prints the parameters it gets, and a servlet that relays an upload to a
 * waiting download through StreamManager; sends a few requests, prints what
 * came back, then stops.
 */
public class SecurityExample {

    /** Prints the parameters it gets, as the filter hands them on. */
    public static class ParamsServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            // Values are read through whatever request the filter passed on. The request main
            // sends is not flagged, so it prints name=value as sent.
            for (String name : Collections.list(req.getParameterNames())) {
                resp.getOutputStream().println(name + "=" + req.getParameter(name));
            }
        }
    }

    /** GET registers a download under the stream id, POST streams an upload into it. */
    public static class StreamServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;
        /**
         * One manager per servlet instance, because the GET and the POST for an id must meet in
         * the same object. That is why main registers a single instance through a ServletHolder.
         */
        private final StreamManager manager = new StreamManager();

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            // isStreamResponse takes the stream id from the request; as the tests show, it comes
            // from the parameter with no name, so /stream?=42 yields 42.
            String id = manager.isStreamResponse(req);
            // Registers this response as the download for the id before waiting, so a later upload
            // has somewhere to write.
            manager.writeToResponse(id, resp);
            try {
                // The GET thread must stay in doGet until the upload has been relayed, since the
                // response ends when the method returns. Each wait is given a 10-second limit.
                manager.await(id, 10, TimeUnit.SECONDS);
                // Then waits on any merge still running for the id. The tests show this returns
                // false once a relay has completed.
                manager.awaitIfMergeInProgress(id, 10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the container can still see that the thread was
                // interrupted.
                Thread.currentThread().interrupt();
            }
        }

        @Override
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            try {
                // Copies the body into the download registered under the same id. With no such
                // download it throws, and the tests show the exception's message is the id.
                manager.readFromRequest(manager.isStreamResponse(req), req);
            } catch (Exception e) {
                // Turns that failure into a 404 response carrying the exception message.
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        // The filter covers only /params and only direct requests, not forwards or includes;
        // /stream is left unfiltered.
        context.addFilter(TokenFilter.class, "/params", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(ParamsServlet.class, "/params");
        context.addServlet(new ServletHolder(new StreamServlet()), "/stream");
        server.setHandler(context);
        server.start();
        // Built after start, because the bound port is only known then.
        String base = "http://127.0.0.1:" + server.getURI().getPort();
        try {
            send("GET", base + "/params?name=value", null);
            // An upload for an id no download waits on, to show the failure path.
            send("POST", base + "/stream?=unknown", "nobody waits for this");
            // The download blocks inside doGet, so it runs on its own thread while main goes on to
            // send the upload.
            Thread download = new Thread(() -> send("GET", base + "/stream?=42", null));
            download.start();
            // Gives the download a second to register. An upload arriving first would find no
            // download and get a 404.
            Thread.sleep(1000);
            send("POST", base + "/stream?=42", "relayed upload body");
            // Waits for the download to print what it received before the server stops.
            download.join();
        } finally {
            // Stops Jetty even if a request threw, so the process can exit.
            server.stop();
        }
    }

    /**
     * Sends one request and prints its status with either the body or the reason phrase. IO
     * failures are printed, not thrown, so one failed request does not stop the rest.
     */
    private static void send(String method, String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                // Only requests with a body turn on output, so the GETs send none.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "text/plain");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            String got = c.getResponseMessage();
            // Below 400 the body is read. For error statuses getInputStream throws, so those keep
            // the reason phrase instead.
            if (status < 400) {
                got = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            System.out.println(method + " " + url + " -> " + status + ": " + got);
        } catch (IOException e) {
            System.out.println(method + " " + url + " -> " + e);
        }
    }
}
