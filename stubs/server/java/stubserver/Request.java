/*
 * Part of the stand-in for the app's web service (stubs/server), used by the Robolectric tests and
 * for local runs; the real service's hosts can't be reached here.
 *
 * One incoming request: host, path, path arguments and parameters. Parameters come from the query
 * string, an application/x-www-form-urlencoded body (UTF-8) or a multipart/form-data body, whose
 * file parts are kept apart.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {

    /** A file part of a multipart body. */
    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    final String method;
    final String host;
    /** The decoded path, e.g. "/app/admin/webservices/notifications/1/101". */
    final String path;
    final boolean secure;
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    /** Path segments after the matched service path (set by the router). */
    List<String> args = Collections.emptyList();

    private Request(String method, String host, String path, boolean secure) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.secure = secure;
    }

    static Request read(HttpExchange ex, boolean secure) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.trim().toLowerCase(Locale.ROOT);
        if (host.startsWith("[")) {
            host = host.substring(0, host.indexOf(']') + 1);
        } else if (host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        Request r = new Request(ex.getRequestMethod().toUpperCase(Locale.ROOT), host,
                ex.getRequestURI().getPath(), secure);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            r.parseForm(query);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            r.parseMultipart(body, type);
        } else if (body.length > 0) {
            // Form bodies are plain ASCII with %XX escapes of UTF-8 bytes.
            r.parseForm(new String(body, StandardCharsets.ISO_8859_1));
        }
        return r;
    }

    /** The parameter's value, or "" when it was not sent (as the real service treats it). */
    String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The trimmed parameter value. */
    String trimmed(String name) {
        return param(name).trim();
    }

    String arg(int index) {
        return index < args.size() ? args.get(index) : "";
    }

    boolean arabic() {
        return "ar".equals(param("lang"));
    }

    /** The English or the Arabic text, following the request's lang parameter. */
    String say(String english, String arabic) {
        return arabic() ? arabic : english;
    }

    // ---- body parsing -------------------------------------------------------------------

    private void parseForm(String text) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"[^\"]*\"|[^;\\s]+)");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";\\s]+)");

    /**
     * Splits a multipart/form-data body at its boundary. A part with a filename is an upload;
     * any other part is a text parameter, decoded in the charset its Content-Type names (httpmime's
     * StringBody names the platform default, UTF-8) or in UTF-8.
     */
    private void parseMultipart(byte[] body, String contentType) {
        Matcher b = BOUNDARY.matcher(contentType);
        if (!b.find()) {
            return;
        }
        String boundary = b.group(1).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break; // closing delimiter
            }
            while (pos < body.length && (body[pos] == '\r' || body[pos] == '\n')) {
                pos++;
            }
            int headersEnd = indexOf(body, headerEnd, pos);
            if (headersEnd < 0) {
                break;
            }
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = indexOf(body, nextDelimiter, dataStart);
            if (dataEnd < 0) {
                break;
            }
            addPart(headers, Arrays.copyOfRange(body, dataStart, dataEnd));
            pos = dataEnd + 2;
        }
    }

    private void addPart(String headers, byte[] data) {
        String disposition = "";
        String partType = "";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                disposition = line.substring(line.indexOf(':') + 1);
            } else if (lower.startsWith("content-type:")) {
                partType = line.substring(line.indexOf(':') + 1);
            }
        }
        Matcher name = NAME.matcher(disposition);
        if (!name.find()) {
            return;
        }
        Matcher fileName = FILE_NAME.matcher(disposition);
        if (fileName.find()) {
            uploads.put(name.group(1), new Upload(fileName.group(1), data));
            return;
        }
        Charset charset = StandardCharsets.UTF_8;
        Matcher cs = CHARSET.matcher(partType);
        if (cs.find()) {
            try {
                charset = Charset.forName(cs.group(1));
            } catch (RuntimeException unknownCharset) {
                charset = StandardCharsets.UTF_8;
            }
        }
        params.put(name.group(1), new String(data, charset));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
