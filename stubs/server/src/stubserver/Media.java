/*
 * Stand-in for the kindergarten's server: the files and pages its data names. Images, audio, video and the
 * update APK are small placeholders generated here (a PNG, a silent WAV, an empty MP4, a tiny zip); uploaded
 * files are served back as they came; news, message and share pages are made from the data. Also reads
 * multipart bodies.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {

    /** One part of a multipart body; filename is null for a text field. */
    static class Part {
        String name, filename, type;
        byte[] data;
    }

    static void serveFile(HttpExchange ex, String path, byte[] uploaded) throws IOException {
        String ext = path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String type;
        byte[] body;
        switch (ext) {
            // Every audio extension here, mp3, amr, aac and m4a included, gets the same two-second
            // silent WAV labelled audio/wav, whatever format the file name says.
            case "wav": case "mp3": case "amr": case "aac": case "m4a":
                type = "audio/wav";
                body = wav(2);
                break;
            case "mp4": case "3gp": case "flv": case "mov":
                type = "video/mp4";
                body = mp4();
                break;
            case "apk":
                type = "application/vnd.android.package-archive";
                body = apk(path);
                break;
            case "jpg": case "jpeg":
                type = "image/jpeg";
                body = png(160, 120, path.hashCode());
                break;
            default: // images, and any other path (image URLs may be rewritten to size variants)
                type = "image/png";
                body = png(160, 120, path.hashCode());
        }
        if (uploaded != null) body = uploaded;
        // A .jpg or .jpeg path that was not uploaded is answered with PNG bytes and the image/png
        // type, not with JPEG data.
        if ("image/jpeg".equals(type) && uploaded == null) type = "image/png";
        StubServer.send(ex, 200, type, body);
    }

    /** The HTML pages the data links to: /page/news/<id>, /page/msg/<id>, /page/share/<id>. */
    static String page(Store d, String path) {
        String[] p = path.split("/");
        if (p.length < 4) return null;
        String kind = p[2], id = p[3].replace(".html", "");
        StringBuilder b = new StringBuilder();
        switch (kind) {
            case "news": {
                Store.News n = Store.find(d.news, id);
                if (n == null) return null;
                b.append("<h2>").append(esc(n.title)).append("</h2><p>").append(Store.fmt(n.date, "yyyy-MM-dd")).append("</p>");
                for (String u : n.photos) b.append("<img src=\"").append(u).append("\" width=\"100%\"/>");
                b.append("<p>").append(esc(n.body != null ? n.body : Store.nz(n.summary))).append("</p>");
                break;
            }
            case "msg": {
                Store.Msg m = Store.find(d.messages, id);
                if (m == null) return null;
                b.append("<h2>").append(esc(m.title)).append("</h2><p>").append(esc(Store.nz(m.sender))).append(' ')
                        .append(Store.fmt(m.date, "yyyy-MM-dd HH:mm")).append("</p><p>").append(esc(m.content)).append("</p>");
                break;
            }
            case "share": {
                Object it;
                try {
                    it = d.item(id);
                } catch (StubServer.Fail f) {
                    return null;
                }
                Store.Person w = d.person(d.ownerOf(it));
                String text = it instanceof Store.Post ? ((Store.Post) it).content : it instanceof Store.Photo ? ((Store.Photo) it).describe : "";
                List<String> urls = it instanceof Store.Post ? ((Store.Post) it).photos
                        : it instanceof Store.Photo ? List.of(((Store.Photo) it).url) : List.of();
                b.append("<h3>").append(esc(w.name)).append("</h3><p>").append(esc(Store.nz(text))).append("</p>");
                for (String u : urls) b.append("<img src=\"").append(u).append("\" width=\"30%\"/>");
                break;
            }
            default:
                return null;
        }
        return "<html><head><meta charset=\"utf-8\"/><title>" + esc(d.kindergarten.name) + "</title></head><body>" + b + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------- placeholders ----------------

    /** A w×h RGB PNG in a colour taken from the seed, with a lighter band. */
    static byte[] png(int w, int h, int seed) {
        int r = 80 + (seed & 0x7f), g = 80 + ((seed >> 8) & 0x7f), bl = 80 + ((seed >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean band = Math.abs((x + y) % 60 - 30) < 6;
                raw.write(band ? Math.min(255, r + 60) : r);
                raw.write(band ? Math.min(255, g + 60) : g);
                raw.write(band ? Math.min(255, bl + 60) : bl);
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw.toByteArray());
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(o, "IHDR", ihdr.array());
            chunk(o, "IDAT", z.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    /** A silent 8 kHz 8-bit mono WAV of the given seconds. */
    static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        byte[] silence = new byte[n];
        Arrays.fill(silence, (byte) 0x80);
        b.put(silence);
        return b.array();
    }

    /** An MP4 with only its type box (no tracks). */
    static byte[] mp4() {
        ByteBuffer b = ByteBuffer.allocate(32);
        b.putInt(24).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isom".getBytes(StandardCharsets.US_ASCII)).put("mp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8).put("free".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    /** A small zip standing in for the update APK. */
    static byte[] apk(String path) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nCreated-By: stand-in server (" + path + ")\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------- multipart ----------------

    static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        String boundary = attr(contentType, "boundary");
        if (boundary == null) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, crlf2, start);
            if (next < 0 || head < 0 || head > next) break;
            Part p = new Part();
            for (String line : new String(body, start, head - start, StandardCharsets.UTF_8).split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:")) {
                    p.name = attr(line, "name");
                    p.filename = attr(line, "filename");
                } else if (l.startsWith("content-type:")) {
                    p.type = line.substring(13).trim();
                }
            }
            p.data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            if (p.filename == null && p.type != null && p.type.contains("json")) {
                String text = new String(p.data, StandardCharsets.UTF_8).trim();
                if (text.startsWith("\"")) p.data = StubServer.GSON.fromJson(text, String.class).getBytes(StandardCharsets.UTF_8);
            }
            if (p.name != null) parts.add(p);
            pos = next;
        }
        return parts;
    }

    /** name=value or name="value" inside a header line (not matching a longer name such as filename for name). */
    private static String attr(String header, String name) {
        for (String seg : header.split(";")) {
            String s = seg.trim();
            int i = s.indexOf('=');
            if (i > 0 && s.substring(0, i).trim().equalsIgnoreCase(name)) {
                String v = s.substring(i + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
