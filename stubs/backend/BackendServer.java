/*
 * Answers the SDK's HTTP calls on the loopback address using two tab-separated resource tables.
 * handle routes each request by method and path to init, twister, upload or reply, or to a saved
 * recording under audio/, and replies 404 to anything else. init registers a scene with fresh
 * random ids in a concurrent map; twister and upload then look that scene up by sceneId and move
 * its index of the last twister handed out, under a lock on the scene. upload parses the multipart
 * body itself, writes the file into a temporary directory per scene, and scores the form's
 * audioText against the twister's text by edit distance over letters and digits, passing at 0.8.
 * Every JSON answer carries code, msg and success, and data is added only on success.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the voice SDK's backend: a plain HTTP server on 127.0.0.1 that serves twiste/init,
 * twiste, twiste/upload and reply under /xjg/demo/, from the tongue twisters in twisters.txt and
 * the questions and answers in answers.txt beside it. Uploaded recordings are kept and served
 * under audio/. Run alone with the port as its argument (0 for a free one); it prints the address
 * to give the SDK as the system property xjgsdk.server.
 */
public class BackendServer {
    public static final String BASE = "/xjg/demo/";
    private static final int OK = 20000;
    private static final double PASS_MARK = 0.8;
    private static final Pattern QUERY = Pattern.compile("([^&=]+)=([^&]*)");

    private final HttpServer server;
    private final List<String[]> twisters = table("twisters.txt");
    private final List<String[]> answers = table("answers.txt");
    private final Map<String, Scene> scenes = new ConcurrentHashMap<>();
    private final String appKey = newId();
    private final Path recordings = Files.createTempDirectory("xjg-recordings");

    private static class Scene {
        final String token = newId();
        // index in twisters of the last one handed out
        int last = -1;
    }

    private static class Part {
        String fileName;
        byte[] content;
    }

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("xjgsdk.server=" + backend.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean get = "GET".equals(exchange.getRequestMethod());
        JsonObject answer;
        if (get && path.equals(BASE + "twiste/init")) {
            answer = init();
        } else if (get && path.equals(BASE + "twiste")) {
            answer = twister(query(exchange).get("sceneId"));
        } else if (!get && path.equals(BASE + "twiste/upload")) {
            answer = upload(multipart(exchange));
        } else if (!get && path.equals(BASE + "reply")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject question = JsonParser.parseString(body).getAsJsonObject();
            answer = reply(question.has("questionText") ? question.get("questionText").getAsString() : null);
        } else if (get && path.startsWith(BASE + "audio/")) {
            Path file = recordings.resolve(path.substring(BASE.length() + "audio/".length()));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file), "application/octet-stream");
                return;
            }
            answer = null;
        } else {
            answer = null;
        }
        if (answer == null) {
            send(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
            return;
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    /**
     * A new scene with its speech-service token and app key.
     */
    private JsonObject init() {
        String sceneId = newId();
        Scene scene = new Scene();
        scenes.put(sceneId, scene);
        JsonObject data = new JsonObject();
        data.addProperty("aliyunAccessToken", scene.token);
        data.addProperty("aliyunAppId", appKey);
        data.addProperty("sceneId", sceneId);
        return done(data);
    }

    /**
     * The scene's next tongue twister, starting again after the last.
     */
    private JsonObject twister(String sceneId) {
        Scene scene = sceneId == null ? null : scenes.get(sceneId);
        if (scene == null) {
            return refused(40001, "未知的场景：" + sceneId);
        }
        synchronized (scene) {
            scene.last = (scene.last + 1) % twisters.size();
            return done(twisterJson(scene.last));
        }
    }

    /**
     * Keeps the recording and scores how close the recognized text is to the twister.
     */
    private JsonObject upload(Map<String, Part> form) throws IOException {
        String sceneId = text(form.get("sceneId"));
        Scene scene = sceneId == null ? null : scenes.get(sceneId);
        if (scene == null) {
            return refused(40001, "未知的场景：" + sceneId);
        }
        String twisteId = text(form.get("twisteId"));
        int index = -1;
        for (int i = 0; i < twisters.size(); i++) {
            if (twisters.get(i)[0].equals(twisteId)) {
                index = i;
            }
        }
        if (index < 0) {
            return refused(40002, "未知的绕口令：" + twisteId);
        }
        Part file = form.get("file");
        if (file == null || file.fileName == null || file.content.length == 0) {
            return refused(40003, "没有收到录音文件");
        }
        Path kept = recordings.resolve(sceneId).resolve(Path.of(file.fileName).getFileName());
        Files.createDirectories(kept.getParent());
        Files.write(kept, file.content);

        double similar = similarity(text(form.get("audioText")), twisters.get(index)[1]);
        boolean existNext = index + 1 < twisters.size();
        JsonObject data = new JsonObject();
        data.addProperty("similar", Math.round(similar * 100) / 100.0);
        data.addProperty("audioStr", baseUrl() + "audio/" + sceneId + "/" + kept.getFileName());
        data.addProperty("isOverSimilar", similar >= PASS_MARK ? "1" : "0");
        data.addProperty("existNext", existNext ? "1" : "0");
        if (existNext) {
            data.add("nextTwiste", twisterJson(index + 1));
            synchronized (scene) {
                scene.last = index + 1;
            }
        }
        return done(data);
    }

    /**
     * The answer of the first entry with a keyword in the question, or one that turns the
     * question back.
     */
    private JsonObject reply(String question) {
        if (question == null || question.trim().isEmpty()) {
            return refused(40004, "问题不能为空");
        }
        String[] match = null;
        for (String[] row : answers) {
            for (String keyword : row[0].split(",")) {
                if (match == null && question.contains(keyword)) {
                    match = row;
                }
            }
        }
        String answer = match != null ? match[2] : "「" + question + "」这个问题我还不会，换个问题好不好？";
        String switchGift = match != null ? match[1] : "0";
        JsonObject data = new JsonObject();
        data.addProperty("answer", answer);
        data.addProperty("switchGift", switchGift);
        return done(data);
    }

    /**
     * 1 less the edit distance over the longer length, counting letters and digits only.
     */
    static double similarity(String said, String expected) {
        String a = lettersAndDigits(said == null ? "" : said);
        String b = lettersAndDigits(expected);
        if (a.isEmpty() || b.isEmpty()) {
            return 0;
        }
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                int change = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + change);
                diagonal = above;
            }
        }
        return 1 - (double) row[b.length()] / Math.max(a.length(), b.length());
    }

    private static String lettersAndDigits(String text) {
        StringBuilder kept = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                kept.append(c);
            }
        }
        return kept.toString();
    }

    private JsonObject twisterJson(int index) {
        JsonObject twister = new JsonObject();
        twister.addProperty("id", Integer.parseInt(twisters.get(index)[0]));
        twister.addProperty("content", twisters.get(index)[1]);
        return twister;
    }

    private static JsonObject done(JsonObject data) {
        JsonObject answer = frame(OK, "success", true);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject refused(int code, String msg) {
        return frame(code, msg, false);
    }

    private static JsonObject frame(int code, String msg, boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.addProperty("success", success);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        Matcher pair = QUERY.matcher(query == null ? "" : query);
        while (pair.find()) {
            values.put(URLDecoder.decode(pair.group(1), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.group(2), StandardCharsets.UTF_8));
        }
        return values;
    }

    /**
     * The parts of a multipart/form-data body by name.
     */
    private static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        // one char a byte, so the parts' bytes come back unchanged
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, Part> form = new HashMap<>();
        int at = body.indexOf(delimiter);
        while (at >= 0 && !body.startsWith("--", at + delimiter.length())) {
            int start = at + delimiter.length() + 2;
            int end = body.indexOf("\r\n" + delimiter, start);
            int split = body.indexOf("\r\n\r\n", start);
            if (end < 0 || split < 0 || split > end) {
                break;
            }
            String headers = body.substring(start, split);
            Part part = new Part();
            part.fileName = attribute(headers, "filename");
            part.content = body.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            form.put(attribute(headers, "name"), part);
            at = end + 2;
        }
        return form;
    }

    private static String attribute(String headers, String name) {
        Matcher value = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return value.find() ? value.group(1) : null;
    }

    private static String text(Part part) {
        return part == null ? null : new String(part.content, StandardCharsets.UTF_8);
    }

    private static List<String[]> table(String name) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + name, e);
        }
        return rows;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
