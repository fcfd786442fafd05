/*
 * XORs the first bytes of a file in place with a repeating key. encode, decode and
 * encodeVideoFileById all end in the same scramble, so every call toggles the file between its two
 * states.
 */
package com.tellenix.video.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * 下载视频的加密：文件开头一段与密钥异或，原地进行；同一操作做两次即还原，
 * 所以 encode 与 decode 必须成对.
 */
public final class MediaEncrypt {
    private static final byte[] KEY = "escode-video-key".getBytes(StandardCharsets.UTF_8);
    /**
     * Files shorter than this are scrambled in full.
     */
    private static final int HEAD_LENGTH = 1024;

    public static void encode(File file) throws IOException {
        scramble(file);
    }

    public static void decode(File file) throws IOException {
        scramble(file);
    }

    /**
     * 下载完成后加密；文件不在时什么也不做.
     */
    public static void encodeVideoFileById(String videoId) {
        File file = VideoUtil.getVideoFileById(videoId);
        if (file.isFile()) {
            try {
                encode(file);
            } catch (IOException e) {
                // Failures are only printed, and the file may be left unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized on the class, so two scrambles never interleave their read and write on a file.
     */
    private static synchronized void scramble(File file) throws IOException {
        try (RandomAccessFile access = new RandomAccessFile(file, "rw")) {
            // The length is capped: a 300-byte file scrambles 300 bytes, a larger one scrambles
            // 1024.
            byte[] head = new byte[(int) Math.min(HEAD_LENGTH, access.length())];
            access.readFully(head);
            for (int i = 0; i < head.length; i++) {
                // The key repeats every KEY.length bytes.
                head[i] ^= KEY[i % KEY.length];
            }
            access.seek(0);
            access.write(head);
        }
    }

    private MediaEncrypt() {
    }
}
