/*
 * Tests TokenFilter against a temporary install home holding a known AES key. Requests flagged by
 * the unnamed parameter have their values decrypted as they are read; unflagged ones pass through
 * untouched; values that do not decrypt raise a runtime error with the bundle's text. setUp points
 * PathFinder at the temporary folder and writes the key file before the filter is initialised.
 * Each test fills the shared params map and calls filtered(), which runs the filter once and
 * returns the request the chain received.
 */
package com.esri.arcgis.discovery.security.token.filters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.arcgis.discovery.security.Http;
import com.esri.arcgis.discovery.util.PathFinder;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TokenFilterTest {
    /**
     * 16 bytes, so an AES-128 key. encrypt() and the key file share it, which lets SiteManager
     * decrypt the test values.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    /**
     * A new temporary folder for each test, deleted afterwards, so deleting the key file in one
     * test does not affect the next.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private final TokenFilter filter = new TokenFilter();
    /**
     * Starts empty for each test, since JUnit makes a new instance per test method.
     */
    private final Map<String, String[]> params = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // PathFinder reads the property on each lookup, so setting it here sends SiteManager to
        // this key file.
        System.setProperty(PathFinder.HOME_PROPERTY, home.getRoot().getPath());
        Path etc = Files.createDirectories(home.getRoot().toPath().resolve("etc"));
        Files.write(etc.resolve("site.key"), KEY);
        // The FilterConfig proxy answers null to every call the filter's init makes.
        filter.init((FilterConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {FilterConfig.class}, (p, m, a) -> null));
    }

    private static String encrypt(String plain) throws Exception {
        // Same transformation name as SiteManager, so the ciphertext made here decrypts there.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Runs the request through the filter and returns what the chain was handed. */
    private HttpServletRequest filtered() throws Exception {
        ServletRequest[] passed = new ServletRequest[1];
        // The chain lambda only records the request, so the result is exactly what the filter
        // passed on.
        filter.doFilter(Http.request(params, new byte[0]), Http.response(new ByteArrayOutputStream()),
                (req, resp) -> passed[0] = req);
        // Null if the filter never called the chain.
        return (HttpServletRequest) passed[0];
    }

    @Test
    public void flaggedRequestHasItsParametersDecrypted() throws Exception {
        // The flag value true marks the request's parameter values as encrypted.
        params.put("", new String[] {"true"});
        params.put("name", new String[] {encrypt("secret")});
        // The unencrypted empty entry between the two comes back as an empty entry.
        params.put("list", new String[] {encrypt("a"), "", encrypt("b")});
        HttpServletRequest req = filtered();
        // A flagged request is wrapped, and decryption happens as each value is read.
        assertTrue(req instanceof TokenFilter.AdminRequestWrapper);
        assertEquals("secret", req.getParameter("name"));
        assertArrayEquals(new String[] {"a", "", "b"}, req.getParameterValues("list"));
        // A missing name still gives null, not an error.
        assertNull(req.getParameter("missing"));
    }

    @Test
    public void unflaggedRequestPassesParametersAsTheyCame() throws Exception {
        params.put("name", new String[] {"plain"});
        assertEquals("plain", filtered().getParameter("name"));
        // filtered() runs twice, each time a separate pass through the filter over the same map.
        assertArrayEquals(new String[] {"plain"}, filtered().getParameterValues("name"));
    }

    @Test
    public void valueThatDoesNotDecryptFails() throws Exception {
        // The flag matches whatever its case.
        params.put("", new String[] {"TRUE"});
        // A Base64 value that the test key does not decrypt.
        params.put("name", new String[] {"bm90IGVuY3J5cHRlZA=="});
        HttpServletRequest req = filtered();
        // Both accessors are tried, so each must report the failure on its own.
        for (Runnable call : new Runnable[] {() -> req.getParameter("name"), () -> req.getParameterValues("name")}) {
            try {
                call.run();
                fail();
            } catch (RuntimeException e) {
                // The message is the bundle's text for TF_UNABLE_TO_DECRYPT_REQUEST_PARAMS.
                assertEquals("Unable to decrypt the request parameters.", e.getMessage());
            }
        }
    }

    @Test
    public void valueFailsToDecryptWithoutAKeyFile() throws Exception {
        // With no key file SiteManager fails while reading, and the filter reports that the same
        // way as a bad value.
        Files.delete(home.getRoot().toPath().resolve("etc/site.key"));
        params.put("", new String[] {"true"});
        // Any value serves, since the failure comes before decryption.
        params.put("name", new String[] {"AAAA"});
        try {
            // The failure shows when the parameter is read, not in doFilter.
            filtered().getParameter("name");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Unable to decrypt the request parameters.", e.getMessage());
        }
    }

    @Test
    public void parameterIsFoundWhateverItsCaseTrimmedAndNotEmpty() {
        params.put("Empty", new String[] {""});
        params.put("ID", new String[] {"  7 "});
        ServletRequest req = Http.request(params, new byte[0]);
        // ID is found for id, and the spaces around its value are trimmed.
        assertEquals("7", TokenFilter.getParameterIgnoreCase("id", req));
        // A present but empty value counts as absent.
        assertNull(TokenFilter.getParameterIgnoreCase("empty", req));
        assertNull(TokenFilter.getParameterIgnoreCase("none", req));
    }
}
