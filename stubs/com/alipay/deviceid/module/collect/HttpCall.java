// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import com.alipay.deviceid.module.rpc.mrpc.core.RpcException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/** One blocking call: posts the body to the channel's address and answers the response body. */
public final class HttpCall {
    private final Channel channel;
    private final String operationType;
    private final int id;
    private final byte[] body;
    private final boolean compressed;

    public HttpCall(Channel channel, Method method, int id, String operationType, byte[] body, boolean compressed) {
        this.channel = channel;
        this.id = id;
        this.operationType = operationType;
        this.body = body;
        this.compressed = compressed;
    }

    public Object execute() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(channel.url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Operation-Type", operationType);
            connection.setRequestProperty("Id", String.valueOf(id));
            if (compressed) connection.setRequestProperty("Content-Encoding", "gzip");
            try (OutputStream out = compressed ? new GZIPOutputStream(connection.getOutputStream()) : connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != 200) throw new RpcException("http " + connection.getResponseCode());
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) response.write(buffer, 0, n);
            }
            return response.toByteArray();
        } catch (RpcException e) {
            throw e;
        } catch (Exception e) {
            throw new RpcException(e.toString());
        }
    }
}
