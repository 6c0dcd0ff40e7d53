/*
 * A multipart/form-data body as the video-assistance back end's local replacement
 * (stubs.VideoAssistBackEnd) receives it: the OCR upload and the proposition signature that
 * OkHttp's MultipartBody sends.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VaMultipart {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** One part: its form name, file name (or null), content type (or null) and bytes. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    public final List<Part> parts;

    private VaMultipart(List<Part> parts) {
        this.parts = Collections.unmodifiableList(parts);
    }

    /** The first part of that form name, or null. */
    public Part part(String name) {
        for (Part part : parts) {
            if (part.name.equals(name)) {
                return part;
            }
        }
        return null;
    }

    /**
     * Parses a body of the given Content-Type; null when the type is not multipart or names no
     * boundary, or when the body holds no part.
     */
    static VaMultipart parse(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.US).startsWith("multipart/")) {
            return null;
        }
        Matcher boundaryMatcher = BOUNDARY.matcher(contentType);
        if (!boundaryMatcher.find()) {
            return null;
        }
        byte[] delimiter = ("--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            // "--" after a delimiter closes the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLine(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            // the CRLF before the next delimiter belongs to it
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            Part part = parsePart(Arrays.copyOfRange(body, start, end));
            if (part != null) {
                parts.add(part);
            }
            at = next;
        }
        return parts.isEmpty() ? null : new VaMultipart(parts);
    }

    private static Part parsePart(byte[] raw) {
        int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (headersEnd < 0) {
            return null;
        }
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : new String(raw, 0, headersEnd, StandardCharsets.UTF_8).split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String header = line.substring(0, colon).trim().toLowerCase(Locale.US);
            String value = line.substring(colon + 1).trim();
            if (header.equals("content-disposition")) {
                Matcher nameMatcher = NAME.matcher(value);
                name = nameMatcher.find() ? nameMatcher.group(1) : null;
                Matcher fileMatcher = FILE_NAME.matcher(value);
                fileName = fileMatcher.find() ? fileMatcher.group(1) : null;
            } else if (header.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) {
            return null;
        }
        return new Part(name, fileName, type, Arrays.copyOfRange(raw, headersEnd + 4, raw.length));
    }

    private static int skipLine(byte[] body, int from) {
        for (int i = from; i < body.length; i++) {
            if (body[i] == '\n') {
                return i + 1;
            }
        }
        return body.length;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
