/*
 * Builds the multipart/form-data body by hand: one text part for each parameter, then one part for
 * each file, then the closing boundary. The boundary is fixed once per request and used in both
 * the Content-Type header and the body, so the two always agree. A successful response is passed
 * through unparsed, with its cache headers read, to the listener; failures go to the error
 * listener handed to Request.
 */
package com.peltezo.support;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: the text params and the file parts in one body. The raw
 * response goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Taken from the creation time in milliseconds, and fixed for the life of the request.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    /**
     * Must not be null, because getBody iterates it directly; files may be null.
     */
    private final Map<String, String> params;
    private final Map<String, DataPart> files;
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Map<String, String> params, Map<String, DataPart> files,
                                  Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Each text part is the boundary line, a Content-Disposition header naming the key, a
            // UTF-8 text/plain header, an empty line, the value and CRLF.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n");
            }
            if (files != null) {
                for (Map.Entry<String, DataPart> entry : files.entrySet()) {
                    DataPart part = entry.getValue();
                    // The file's part headers carry the key as the field name and the DataPart's
                    // file name and MIME type.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"\r\nContent-Type: " + part.getType() + "\r\n\r\n");
                    // The bytes are written raw, not through a String, so binary content is sent
                    // unchanged.
                    body.write(part.getContent());
                    write(body, "\r\n");
                }
            }
            // The trailing "--" after the boundary ends the multipart body.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Headers and text values are encoded as UTF-8, matching the charset declared for the text
        // parts.
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any exception here becomes a ParseError, which Volley delivers to the error
            // listener.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on the main thread by default.
        listener.onResponse(response);
    }

    /**
     * One file of the body: its name, bytes and MIME type.
     */
    public static class DataPart {
        private final String fileName;
        /**
         * The array is kept by reference, as the constructor received it.
         */
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
