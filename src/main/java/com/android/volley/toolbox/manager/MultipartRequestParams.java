/*
 * Collects text fields and files and serializes them into a multipart/form-data body. Text fields
 * are written first, in insertion order, followed by each file of each file field. Every part
 * opens with the same boundary line, and the body ends with the boundary followed by two dashes.
 */
package com.android.volley.toolbox.manager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 表单参数：文本字段和文件
 */
public class MultipartRequestParams {
    /**
     * The boundary is fixed per instance, so getContentType and getBody agree for as long as the
     * object lives.
     */
    private final String mBoundary = "----VolleyBoundary" + System.currentTimeMillis();
    private final Map<String, String> mStringParams = new LinkedHashMap<>();
    private final Map<String, File[]> mFileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A repeated key replaces the earlier value, and LinkedHashMap keeps the key at its first
        // insertion position; the file map behaves the same way.
        mStringParams.put(key, value);
    }

    public void put(String key, File[] files) {
        mFileParams.put(key, files);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    public byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : mStringParams.entrySet()) {
            write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n");
        }
        for (Map.Entry<String, File[]> entry : mFileParams.entrySet()) {
            for (File file : entry.getValue()) {
                // Null entries in a file array are skipped. A file that cannot be read makes
                // readAllBytes throw, which aborts the whole body.
                if (file == null) {
                    continue;
                }
                write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                out.write(Files.readAllBytes(file.toPath()));
                write(out, "\r\n");
            }
        }
        write(out, "--" + mBoundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
