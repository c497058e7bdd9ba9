/*
 * Decrypts Base64 strings with an AES key read from the key file in the install home's etc folder.
 * Callers reach it through one shared instance.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.util.PathFinder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The site's secret key: the raw bytes of an AES key in the file
 * {@value #KEY_FILE} of the etc folder.
 */
public class SiteManager {
    public static final String KEY_FILE = "site.key";
    /**
     * Created eagerly. The class keeps no state, because the key is read again on each call.
     */
    private static final SiteManager instance = new SiteManager();

    private SiteManager() {
    }

    public static SiteManager getInstance() {
        return instance;
    }

    /**
     * Decrypts a Base64 value with the site's secret key.
     * @throws AdminException if there is no key file or the value does not decrypt
     */
    public String decryptString(String value) throws AdminException {
        try {
            // The key file is read on every call, so a replaced key takes effect at once. A
            // 16-byte file gives AES-128; a missing file, or a length AES rejects, fails inside
            // the try.
            byte[] key = Files.readAllBytes(Paths.get(PathFinder.getEtcDir(false), KEY_FILE));
            // With only the algorithm named, the provider's default mode and padding apply, so
            // values must have been encrypted with the same transformation name.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Failures from reading the file, Base64 decoding, the key or the padding all become
            // an AdminException with the same message.
            throw new AdminException(e.getMessage(), e);
        }
    }
}
