/*
 * Part of the stand-in for the app's server (see AppServer): the captcha's image, its digits drawn
 * in a plain 5x7 dot font (each dot 4x4 pixels), dark on light, as a PNG.
 */
package com.tellenia.standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class CaptchaImage {

    /** Rows of each digit, five dots wide: 1 = ink. */
    private static final String[][] FONT = {
            {"01110", "10001", "10011", "10101", "11001", "10001", "01110"},
            {"00100", "01100", "00100", "00100", "00100", "00100", "01110"},
            {"01110", "10001", "00001", "00010", "00100", "01000", "11111"},
            {"11110", "00001", "00001", "01110", "00001", "00001", "11110"},
            {"00010", "00110", "01010", "10010", "11111", "00010", "00010"},
            {"11111", "10000", "11110", "00001", "00001", "10001", "01110"},
            {"00110", "01000", "10000", "11110", "10001", "10001", "01110"},
            {"11111", "00001", "00010", "00100", "01000", "01000", "01000"},
            {"01110", "10001", "10001", "01110", "10001", "10001", "01110"},
            {"01110", "10001", "10001", "01111", "00001", "00010", "01100"}};
    private static final byte[] INK = {0x20, 0x20, 0x60};
    private static final byte[] PAPER = {(byte) 0xF5, (byte) 0xEE, (byte) 0xE0};
    private static final int DOT = 4;
    private static final int MARGIN = 2;

    private CaptchaImage() {
    }

    static byte[] png(String digits) throws IOException {
        int cols = MARGIN + digits.length() * 6 + MARGIN - 1;
        int rows = MARGIN + 7 + MARGIN;
        int width = cols * DOT;
        int height = rows * DOT;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                byte[] rgb = ink(digits, x / DOT - MARGIN, y / DOT - MARGIN) ? INK : PAPER;
                raw.write(rgb, 0, 3);
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(packed);
        deflater.write(raw.toByteArray());
        deflater.close();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static boolean ink(String digits, int col, int row) {
        if (col < 0 || row < 0 || row >= 7) {
            return false;
        }
        int index = col / 6;
        int dot = col % 6;
        if (index >= digits.length() || dot == 5) {
            return false;
        }
        return FONT[digits.charAt(index) - '0'][row].charAt(dot) == '1';
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
