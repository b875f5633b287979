/*
 * Stand-in server (see StandInServer): the pictures that answers name — plain placeholders, a
 * small solid-colour PNG whose colour comes from a hash of the name, made with java.util.zip.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class PagePicture {
    static final int SIZE = 64;

    private PagePicture() {
    }

    /** The placeholder picture of a name (any name, any extension asked for). */
    static StandInServer.Page answer(String name) throws IOException {
        int h = name.hashCode();
        // Keep the colour away from pure black and white so the placeholder is visible.
        int r = 48 + ((h >>> 16) & 0xff) % 176;
        int g = 48 + ((h >>> 8) & 0xff) % 176;
        int b = 48 + (h & 0xff) % 176;
        return new StandInServer.Page("image/png", png(SIZE, SIZE, r, g, b));
    }

    /** A width x height PNG (8-bit RGB) of one colour. */
    static byte[] png(int width, int height, int r, int g, int b) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < width; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            raw.writeTo(z);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(width);
        d.writeInt(height);
        d.writeByte(8); // bit depth
        d.writeByte(2); // colour type: RGB
        d.writeByte(0); // compression
        d.writeByte(0); // filter
        d.writeByte(0); // interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
