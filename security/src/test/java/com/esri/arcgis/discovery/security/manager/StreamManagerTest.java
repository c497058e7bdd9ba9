/*
 * Tests StreamManager's relay: a registered download receives an upload's body under the same id,
 * and an upload with no download fails.
 */
package com.esri.arcgis.discovery.security.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.esri.arcgis.discovery.security.Http;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StreamManagerTest {
    /**
     * A fresh manager for each test, since JUnit makes a new instance per test method.
     */
    private final StreamManager manager = new StreamManager();

    @Test
    public void uploadIsRelayedToTheWaitingDownload() throws Exception {
        // The stream id is read from the parameter with no name, here 42.
        String id = manager.isStreamResponse(Http.request(Collections.singletonMap("", new String[] {"42"}), new byte[0]));
        assertEquals("42", id);
        ByteArrayOutputStream download = new ByteArrayOutputStream();
        // The download must be registered before the upload, or readFromRequest has nothing to
        // write to.
        manager.writeToResponse(id, Http.response(download));
        manager.readFromRequest(id, Http.request(Collections.emptyMap(), "body".getBytes(StandardCharsets.UTF_8)));
        // Waits for the relay to finish before the bytes are checked.
        manager.await(id, 1, TimeUnit.SECONDS);
        assertEquals("body", download.toString("UTF-8"));
        // No merge is left once the relay is done, so this wait returns false.
        assertFalse(manager.awaitIfMergeInProgress(id, 1, TimeUnit.SECONDS));
    }

    @Test
    public void uploadWithNoWaitingDownloadFails() throws Exception {
        try {
            manager.readFromRequest("7", Http.request(Collections.emptyMap(), new byte[0]));
            fail();
        } catch (Exception e) {
            // The failure's message is the id that had no download.
            assertEquals("7", e.getMessage());
        }
        assertFalse(manager.awaitIfMergeInProgress("7", 1, TimeUnit.SECONDS));
    }
}
