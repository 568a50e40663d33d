// Stands in for xUtils 2's com.lidroid.xutils.http.RequestParams: the body fields of a request. Text
// fields alone go as a form (application/x-www-form-urlencoded); with a stream they all go as
// multipart/form-data, the stream as a file part.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private static final String BOUNDARY = "----xutils-boundary-7d93b2a1";

    private final List<String[]> fields = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value});
    }

    /** The stream is read to its end when the request is sent; length is the caller's estimate. */
    public void addBodyParameter(String name, InputStream stream, long length, String fileName) {
        // In this stub, length is ignored and the size comes from reading the whole stream, while
        // xUtils 2 passes the length on to the file part it builds.
        files.add(new Object[]{name, stream, fileName});
    }

    public String getContentType() {
        return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                : "multipart/form-data; boundary=" + BOUNDARY;
    }

    public byte[] toBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (files.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (String[] field : fields) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field[0], "UTF-8"))
                        .append('=').append(field[1] == null ? "" : URLEncoder.encode(field[1], "UTF-8"));
            }
            out.write(form.toString().getBytes("UTF-8"));
            return out.toByteArray();
        }
        for (String[] field : fields) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0]
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write((field[1] == null ? "" : field[1]).getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Object[] file : files) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file[0]
                    + "\"; filename=\"" + file[2] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            InputStream in = (InputStream) file[1];
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
