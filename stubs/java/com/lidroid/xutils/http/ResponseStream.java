// Stands in for xUtils 2's com.lidroid.xutils.http.ResponseStream: the body of a HttpUtils.sendSync
// response, read by readString (in the charset the response names, else UTF-8).
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResponseStream {

    private final InputStream body;
    private final String charset;

    public ResponseStream(InputStream body, String charset) {
        this.body = body;
        this.charset = charset;
    }

    public String readString() throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = body.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString(charset);
        } finally {
            body.close();
        }
    }
}
