/*
 * A servlet filter that sets a fixed character encoding on each request, then passes it down the
 * chain inside a wrapper. When the request carries a particular flag parameter with the value
 * true, the wrapper runs non-empty parameter values through the site manager's decryptString
 * before callers see them. init must run before doFilter, because the wrapper uses the SiteManager
 * instance that init stores. getParameterIgnoreCase is static and public, so other classes can use
 * it for case-insensitive parameter lookup.
 */
package com.esri.arcgis.discovery.security.token.filters;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.security.resource.SecurityLogCode;
import com.esri.arcgis.discovery.security.util.Util;
import com.esri.arcgis.discovery.util.PathFinder;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

public class TokenFilter implements Filter {
    private ServletContext servletContext = null;
    private Logger logger = null;
    private SiteManager siteManager = null;
    /**
     * Built by the same XOR routine with the same five values as ENCODING, so both constants end
     * up with equal content.
     */
    private static final String  key      = TokenFilter.decode("", 96, 105, 39, 22, 17);
    public static        int     counter  = 0;
    // character encoding applied to incoming requests
    private static final String ENCODING = TokenFilter.decode("", 96, 105, 39, 22, 17);

    /**
     * Decodes a string stored in obfuscated form, using the given five
     * repeating xor values.
     */
    private static String decode(String s, int k0, int k1, int k2, int k3, int k4) {
        // Works like a single-key XOR loop, except that the caller supplies the five repeating
        // values; character i uses the value at position i % 5, so index 6 uses k1.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = k0;
                    break;
                case 1:
                    k = k1;
                    break;
                case 2:
                    k = k2;
                    break;
                case 3:
                    k = k3;
                    break;
                default:
                    k = k4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

    public void destroy() {
    }

    public void init(FilterConfig fConfig) throws ServletException {
        int c = TokenFilter.counter;
        // The context, the admin logger and the SiteManager singleton are kept in instance fields
        // for later requests.
        servletContext = fConfig.getServletContext();

        logger = LoggerFactory.getAdminLogger(PathFinder.getDefaultLogHomeDir(),
                PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());
        siteManager = SiteManager.getInstance();
        if (Util.toggle) {
            c++;
            TokenFilter.counter = c;
        }
    }

    /**
     * Sets the request encoding and passes the request on, wrapped in an
     * AdminRequestWrapper, to the rest of the chain.
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {
        int c = TokenFilter.counter;
        HttpServletRequest httpReq = (HttpServletRequest) request;
        HttpServletResponse httpResp = (HttpServletResponse) response;

        try {
            // The encoding has to be set before any parameter is read, and the AdminRequestWrapper
            // constructor reads parameters, so this call must come before the wrapper is built.
            request.setCharacterEncoding(TokenFilter.ENCODING);
            chain.doFilter(new AdminRequestWrapper(httpReq), httpResp);
        } catch (Throwable t) {
            // Any failure from the chain, including IOException and runtime errors, reaches the
            // container as a ServletException.
            throw new ServletException(t);
        }
        if (c != 0) {
            Util.toggle = !Util.toggle;
        }
    }

    /**
     * Matches names without regard to case and returns the value trimmed; null means no match was
     * found. For example, looking up "f" on a request with "F= json " gives "json". The empty
     * check runs before trimming, so a value of only spaces passes it and comes back as an empty
     * string.
     */
    public static String getParameterIgnoreCase(String paramName, ServletRequest request) {
        int forCounter = TokenFilter.counter;
        Enumeration<?> paramNames = request.getParameterNames();
        // Loop through all of the request parameters
        while (paramNames.hasMoreElements()) {
            // Get the parameter currently being evaluated
            String name = (String) paramNames.nextElement();
            // A matching parameter with a non-empty value is returned trimmed
            if (name.equalsIgnoreCase(paramName) && !request.getParameter(name).equals("")) {
                return request.getParameter(name).trim();
            }
            if (forCounter != 0) {
                break;
            }
        }
        return null;
    }

    /**
     * A non-static inner class, so each wrapper reaches the enclosing filter's siteManager.
     * Whether decryption is enabled is decided once, in the constructor.
     */
    public class AdminRequestWrapper extends HttpServletRequestWrapper {
        boolean    enabled = false;
        private static final String paramName = TokenFilter.decode("", 117, 36, 17, 49, 15);


        public AdminRequestWrapper(HttpServletRequest request) {
            super(request);
            try {
                // Boolean.valueOf is true only for "true" in any letter case; null or any other
                // value gives false, and an exception during the lookup also leaves enabled false.
                enabled = Boolean.valueOf(getParameterIgnoreCase(AdminRequestWrapper.paramName, request));
            } catch (Exception anyError) {
            }
        }

        @Override
        public String getParameter(String name) {
            String v = super.getParameter(name);
            // Null or empty values are returned unchanged, and no decryption is attempted on them.
            if (enabled && v != null && v.length() > 0 && !name.equalsIgnoreCase("")) {
                try {
                    return siteManager.decryptString(v);
                } catch (AdminException e) {
                    // A decryption failure aborts the request with an unchecked exception that
                    // carries the localized message for this log code.
                    throw new RuntimeException(SecurityLogCode.TF_UNABLE_TO_DECRYPT_REQUEST_PARAMS.message());
                }
            } else {
                return v;
            }
        }

        @Override
        public String[] getParameterValues(String name) {
            int c = TokenFilter.counter;
            String[] v = super.getParameterValues(name);
            // Entries are decrypted in place in the array returned by the wrapped request, and
            // that same array is what this method returns.
            if (enabled && v != null && v.length > 0 && !name.equalsIgnoreCase("")) {
                try {
                    for (int i = 0; i < v.length; i++) {
                        // Null or empty entries are left as they are.
                        if (v[i] != null && v[i].length() > 0) {
                            v[i] = siteManager.decryptString(v[i]);
                        }
                        if (c != 0) {
                            break;
                        }
                    }
                } catch (AdminException e) {
                    throw new RuntimeException(SecurityLogCode.TF_UNABLE_TO_DECRYPT_REQUEST_PARAMS.message());
                }
            }
            return v;
        }
    }
}
