/*
 * GeminiStub: a local stand-in for the Gemini REST API's generateContent, for runs where Google's
 * endpoint can't be reached. JDK only; start it from the project root with
 *
 *     java stubs/GeminiStub.java 8787
 *
 * and point the app at it with the system property gemini.base.url=http://localhost:8787.
 * It answers POST /v1beta/models/<model>:generateContent (any model, any key) in Gemini's response
 * shape. The reply is computed from the request: the catalogue lines ("- Name (Brand) [<rupee sign>price]:
 * Models: ...; Specs: ...") of the system instruction whose name or compatible models share the
 * most words with the last user turn, with their prices; or a request for the phone model when
 * nothing matches.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeminiStub {
    private static final Set<String> STOP_WORDS = Set.of(
            "a", "an", "the", "which", "what", "who", "how", "is", "are", "do", "does", "can", "will", "i", "me",
            "my", "you", "your", "it", "this", "that", "for", "with", "and", "or", "to", "of", "in", "on", "any",
            "fit", "fits", "need", "want", "have", "has", "there", "some", "good", "best", "please", "buy");
    private static final Pattern LINE = Pattern.compile("^- (.+?) \\[\u20b9(\\d+)\\]:(?: Models: (.*?))?(?:; Specs:.*)?$");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", GeminiStub::handle);
        server.start();
        System.out.println("Gemini stand-in listening on http://localhost:" + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // Accepts any model under any path ending in :generateContent and never checks an API
            // key, unlike the Gemini API, which refuses requests without a valid key.
            if (!"POST".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().endsWith(":generateContent")) {
                send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"Only POST .../models/<model>:generateContent\"}}");
                return;
            }
            Object request = new Json(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).parse();
            String reply = answer(text(get(request, "systemInstruction")), lastUserTurn(get(request, "contents")));
            // The reply holds one candidate with a STOP finish reason and none of the usage
            // metadata that Gemini responses also carry.
            send(ex, 200, "{\"candidates\":[{\"content\":{\"role\":\"model\",\"parts\":[{\"text\":" + quote(reply)
                    + "}]},\"finishReason\":\"STOP\"}]}");
        } catch (RuntimeException e) {
            send(ex, 400, "{\"error\":{\"code\":400,\"message\":" + quote("Bad request: " + e.getMessage()) + "}}");
        }
    }

    /**
     * Builds the reply from word overlap with catalogue lines in the system instruction. The same
     * request always gets the same reply, unlike Gemini, whose text is generated by a model. It
     * lists at most three tied best lines or asks for the phone model.
     */
    static String answer(String system, String question) {
        Set<String> asked = words(question);
        asked.removeAll(STOP_WORDS);
        List<String> best = new ArrayList<>();
        int bestScore = 0;
        for (String line : system.split("\n")) {
            Matcher m = LINE.matcher(line.trim());
            if (!m.matches()) continue;
            String models = m.group(3) == null ? "" : m.group(3).trim();
            Set<String> shared = words(m.group(1) + " " + models);
            shared.retainAll(asked);
            if (shared.isEmpty() || shared.size() < bestScore) continue;
            if (shared.size() > bestScore) {
                best.clear();
                bestScore = shared.size();
            }
            best.add("\u2022 " + m.group(1) + " \u2013 \u20b9" + m.group(2) + (models.isEmpty() ? "" : " (fits " + models + ")"));
        }
        if (best.isEmpty()) {
            return "I couldn't find a match in our catalogue for \"" + question.trim()
                    + "\". Which phone model do you use? Tell me and I'll check which accessories fit it.";
        }
        return "From our catalogue for \"" + question.trim() + "\":\n"
                + String.join("\n", best.subList(0, Math.min(3, best.size())));
    }

    private static Set<String> words(String s) {
        Set<String> out = new HashSet<>();
        for (String w : s.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (w.isEmpty()) continue;
            out.add(w.length() > 3 && w.endsWith("s") ? w.substring(0, w.length() - 1) : w);
        }
        return out;
    }

    private static String lastUserTurn(Object contents) {
        String last = "";
        if (contents instanceof List<?> turns) {
            for (Object turn : turns) {
                if ("user".equals(get(turn, "role"))) last = text(turn);
            }
        }
        return last;
    }

    /** The joined "text" of an object's "parts". */
    private static String text(Object withParts) {
        StringBuilder sb = new StringBuilder();
        if (get(withParts, "parts") instanceof List<?> parts) {
            for (Object p : parts) {
                if (get(p, "text") instanceof String t) sb.append(sb.length() > 0 ? "\n" : "").append(t);
            }
        }
        return sb.toString();
    }

    private static Object get(Object obj, String key) {
        return obj instanceof Map<?, ?> map ? map.get(key) : null;
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** Minimal JSON reader: objects become Maps, arrays Lists, numbers Doubles. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object parse() {
            Object v = value();
            skipSpace();
            if (i != s.length()) throw new IllegalArgumentException("trailing data at " + i);
            return v;
        }

        private Object value() {
            skipSpace();
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skipSpace();
                if (peek('}')) return map;
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skipSpace();
                if (peek(']')) return list;
                do {
                    list.add(value());
                    skipSpace();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
            return Double.parseDouble(s.substring(start, i));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw new IllegalArgumentException("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> sb.append('\n');
                    case 't' -> sb.append('\t');
                    case 'r' -> sb.append('\r');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'u' -> { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    default -> sb.append(e);
                }
            }
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) throw new IllegalArgumentException("expected '" + c + "' at " + i);
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
