package com.esri.arcgis.discovery.security.manager;

import com.esri.arcgis.discovery.security.token.filters.TokenFilter;
import com.esri.arcgis.discovery.util.StreamUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StreamManager {
    public static final String RESPONSE_CONTENT_TYPE           = "";
    public static final String RESPONSE_BUFFER_SIZE            = "";
    public static final String RESPONSE_CHARACTER_ENCODING     = "";
    private Map<String, HttpServletRequest>                    requests  = new ConcurrentHashMap<>();
    private Map<String, HttpServletResponse>                   responses = new ConcurrentHashMap<>();
    private Map<String, CountDownLatch>                        latches   = new ConcurrentHashMap<>();
    private static final String[]                              strings   = {decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    /**
     * Decodes a string stored in obfuscated form.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 123;
                    break;
                case 1:
                    k = 97;
                    break;
                case 2:
                    k = 45;
                    break;
                case 3:
                    k = 56;
                    break;
                default:
                    k = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

    /**
     * Performs a check to determine if the request can be streamed.
     */
    public boolean isStreamRequest(HttpServletRequest request) {
        return true;
    }

    /**
     * Returns the stream response ID from the request, if available.
     */
    public String isStreamResponse(HttpServletRequest request) {
        return TokenFilter.getParameterIgnoreCase(StreamManager.strings[9], request);
    }

    /**
     * Stores the request under the given id and streams it to the response
     * registered under the same id.
     * @throws Exception if no response is registered for the id
     */
    public void readFromRequest(String streamId, HttpServletRequest request) throws Exception {
        requests.put(streamId, request);
        if (responses.containsKey(streamId)) {
            streamToResponse(streamId);
        } else {
            throw new Exception(StreamManager.strings[0] + streamId + StreamManager.strings[1]);
        }
    }

    /**
     * Registers the response and creates a latch for it.
     */
    public void writeToResponse(String streamID, HttpServletResponse response) {
        responses.put(streamID, response);
        latches.put(streamID, new CountDownLatch(1));
    }

    /**
     * Thread will continue to wait until either the timeout is reached or the
     * merge process is complete
     * @param timeout set to 0 to wait indefinitely
     */
    public void await(String id, long timeout, TimeUnit unit) throws InterruptedException {
        if (latches.containsKey(id)) {
            if (timeout <= 0) {
                latches.get(id).await();
            } else {
                latches.get(id).await(timeout, unit);
            }
        }
    }

    /**
     * Will only await if a merge is currently in progress
     * @param timeout set to 0 to wait indefinitely
     * @return true if a merge was in progress
     */
    public boolean awaitIfMergeInProgress(String id, long timeout, TimeUnit unit) throws InterruptedException {
        // make sure a merge is actually in progress -- request and response
        // exist in the HashMaps
        if (requests.containsKey(id) && responses.containsKey(id)) {
            await(id, timeout, unit);
            return true;
        } else {
            // in any case, remove all references to this stream
            requests.remove(id);
            responses.remove(id);
            latches.remove(id);
            return false;
        }
    }

    /**
     * Streams the stored request to the stored response and releases the
     * latch for the id.
     */
    private void streamToResponse(String id) throws Exception {
        try {
            if (requests.containsKey(id) && responses.containsKey(id)) {
                HttpServletRequest request = requests.get(id);
                HttpServletResponse response = responses.get(id);

                response.setHeader(StreamManager.strings[5], StreamManager.strings[3]);

                String s = request.getHeader(StreamManager.strings[6]);
                if (s == null) {
                    s = request.getContentType();
                }
                try {
                    response.setContentType(s);
                    if (request.getHeader(StreamManager.strings[4]) != null) {
                        response.setBufferSize(Integer.parseInt(request.getHeader(StreamManager.strings[2])));
                    }
                } catch (Exception e) {
                    throw e;
                }
                s = request.getHeader(StreamManager.strings[8]);
                if (s == null) {
                    s = StreamManager.strings[7];
                }
                response.setCharacterEncoding(s);
                StreamUtil.writeToStreamNoBuffer(request.getInputStream(), response.getOutputStream());
            }

        } finally {
            // remove both the request and response from the HashMaps
            requests.remove(id);
            responses.remove(id);
            latches.get(id).countDown();
            latches.remove(id);
        }
    }
}
