/*
 * Stand-in for the app's content server and the dictionary server, which can't be had here. It
 * serves, on 127.0.0.1, the paths of the app's URLs once AppConfig.server
 * and Utilities.server have swapped their host for it (system property learn.server), from the small
 * files in stubs/server/data (system property stub.data). It does the work for real: it filters by
 * category and date, counts votes and questions, encrypts the test answers as helper.MCrypt expects,
 * parses posted dictionary pages and keeps reports and user words, in memory.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loads the JSON files of the data folder once at construction, then serves every path from one
 * handler that merges the query with a POST body (read up to 1 MiB, body values winning on a
 * shared name) and passes the split path to route while holding the instance lock. All state that
 * requests change lives in memory under that same lock: vote counts in the loaded sections,
 * dictionary words and their lookup counts, question reports and each token's favourite words;
 * reports and userWords take the lock to return copies. NumberFormatException,
 * IllegalStateException and NullPointerException, as from a missing or non-numeric parameter,
 * become a 400 reply, and any other exception becomes a 500 carrying its text. Dictionary answers
 * build audio URLs from baseUrl, so they rely on start having bound the server first.
 */
public class StubServer {
    private static final int PAGE = 15;
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
    // The dictionary page format of this stand-in: elements whose class names their part
    private static final Pattern PART = Pattern.compile(
            "<(\\w+)\\s+class=\"(phrase|meaning|first|second|pron)\"([^>]*)>(.*?)</\\1>", Pattern.DOTALL);

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final File data;
    private final File media;
    private final JsonObject grammar, listening, picvoc, idiom;
    private final JsonArray promotions;
    private final Map<String, JsonObject> words = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, Map<String, JsonObject>> userWords = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private StubServer(File data) throws IOException {
        this.data = data;
        media = new File(data, "media");
        grammar = read("grammar.json").getAsJsonObject();
        listening = read("listening.json").getAsJsonObject();
        picvoc = read("picvoc.json").getAsJsonObject();
        idiom = read("idiom.json").getAsJsonObject();
        promotions = read("promote.json").getAsJsonArray();
        JsonObject dictionary = read("dictionary.json").getAsJsonObject();
        for (JsonElement e : dictionary.getAsJsonArray("words")) {
            JsonObject word = e.getAsJsonObject().deepCopy();
            word.addProperty("count", 0);
            words.put(key(word.get("lang").getAsString(), word.get("word").getAsString()), word);
        }
        for (JsonElement e : dictionary.getAsJsonArray("pages")) {
            JsonObject page = e.getAsJsonObject();
            pages.put(key(page.get("lang").getAsString(), page.get("word").getAsString()), page.get("html").getAsString());
        }
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes a free one. All its threads are daemons.
     */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(new File(System.getProperty("stub.data", "stubs/server/data")));
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::handle);
        // The server's dispatcher thread takes the daemon flag of the thread that starts it
        Thread starter = new Thread(stub.server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The question reports received (q_id, description), oldest first.
     */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /**
     * The words that the user of api_token keeps as favourites.
     */
    public synchronized List<String> userWords(String apiToken) {
        List<String> list = new ArrayList<>();
        for (JsonObject word : userWords.getOrDefault(apiToken, new HashMap<>()).values()) {
            list.add(word.get("word").getAsString());
        }
        return list;
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.baseUrl());
        Thread.currentThread().join();
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post) {
                params.putAll(params(new String(exchange.getRequestBody().readNBytes(1 << 20), StandardCharsets.UTF_8)));
            }
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                reply = route(path.split("/"), params, post);
            }
        } catch (NumberFormatException | IllegalStateException | NullPointerException e) {
            reply = text(400, "bad request");
        } catch (Exception e) {
            reply = text(500, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * p is the path split at "/", so p[0] is "" and p[1] the first segment.
     */
    private Reply route(String[] p, Map<String, String> q, boolean post) throws Exception {
        String first = p.length > 1 ? p[1] : "";
        String section = p.length > 2 ? p[2] : "";
        String call = p.length > 3 ? p[3] : "";
        if (first.equals("api") && section.equals("looked-up")) {
            if (call.equals("saveUserWord")) return post ? saveUserWord(q) : text(405, "POST only");
            return post ? lookUpPage(q) : lookUp(q);
        }
        if (first.equals("api") && p.length > 3) {
            String arg = p.length > 4 ? p[4] : "";
            switch (section + "/" + call) {
                case "grammar/cats":
                    return json(grammarCats());
                case "grammar/lessons":
                    return json(items(grammar, "lessons", num(arg)));
                case "grammar/vote":
                    return vote(grammar.getAsJsonArray("lessons"), "vote", q);
                case "grammar/numb-cat-questions":
                    return text(200, String.valueOf(inCat(grammar.getAsJsonArray("questions"), num(arg)).size()));
                case "grammar/getTest":
                    return test(num(arg), Integer.parseInt(p.length > 5 ? p[5] : "0"));
                case "grammar/report":
                    return post ? report(q) : text(405, "POST only");
                case "listening/cats":
                    return json(listening.getAsJsonArray("cats"));
                case "listening/dialogs":
                    return json(dialogs(num(arg), q.getOrDefault("max_date", "")));
                case "listening/vote":
                    return vote(listening.getAsJsonArray("dialogs"), "liked", q);
                case "listening/sub":
                    return subs(num(q.get("id")));
                case "picvoc/cats":
                    return json(counted(picvoc, "vocs", "status"));
                case "picvoc/vocs":
                    return json(items(picvoc, "vocs", num(arg)));
                case "picvoc/vote":
                    return vote(picvoc.getAsJsonArray("vocs"), "liked", q);
                case "idiom/cats":
                    return json(counted(idiom, "idioms", "published"));
                case "idiom/idioms":
                    return json(items(idiom, "idioms", num(arg)));
                case "idiom/vote":
                    return vote(idiom.getAsJsonArray("idioms"), "liked", q);
                default:
                    return text(404, "not found");
            }
        }
        if ((first.equals("audios") || first.equals("audio") || first.equals("image")) && p.length > 3) {
            return file(p[p.length - 1]);
        }
        if (first.equals("promote") && section.equals("v1")) {
            return promotion(q.getOrDefault("package", ""));
        }
        if (first.equals("en") && p.length == 4) {
            String page = pages.get(key(p[2], p[3]));
            return page == null ? text(404, "not found") : new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        return text(404, "not found");
    }

    // ---- content

    private JsonArray grammarCats() {
        JsonArray cats = new JsonArray();
        for (JsonElement e : grammar.getAsJsonArray("cats")) {
            JsonObject cat = e.getAsJsonObject().deepCopy();
            cat.addProperty("questions", inCat(grammar.getAsJsonArray("questions"), cat.get("id").getAsLong()).size());
            cats.add(cat);
        }
        return cats;
    }

    /**
     * The section's categories, each with the count of its items whose flag is 1 (num_voc or
     * num_idiom).
     */
    private JsonArray counted(JsonObject section, String list, String flag) {
        String field = list.equals("vocs") ? "num_voc" : "num_idiom";
        JsonArray cats = new JsonArray();
        for (JsonElement e : section.getAsJsonArray("cats")) {
            JsonObject cat = e.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonObject item : inCat(section.getAsJsonArray(list), cat.get("id").getAsLong())) {
                if (item.get(flag).getAsInt() == 1) count++;
            }
            cat.addProperty(field, count);
            cats.add(cat);
        }
        return cats;
    }

    private JsonArray items(JsonObject section, String list, long cat) {
        JsonArray items = new JsonArray();
        for (JsonObject item : inCat(section.getAsJsonArray(list), cat)) {
            JsonObject copy = item.deepCopy();
            copy.remove("cat");
            items.add(copy);
        }
        return items;
    }

    private static List<JsonObject> inCat(JsonArray items, long cat) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("cat").getAsLong() == cat) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject byId(JsonArray items, long id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * vote=1 adds one like, vote=0 takes one away; answers the new count.
     */
    private Reply vote(JsonArray items, String field, Map<String, String> q) {
        String vote = q.getOrDefault("vote", "");
        if (!vote.equals("1") && !vote.equals("0")) return text(400, "vote is 1 or 0");
        JsonObject item = byId(items, num(q.get("id")));
        if (item == null) return text(404, "not found");
        int count = Math.max(0, item.get(field).getAsInt() + (vote.equals("1") ? 1 : -1));
        item.addProperty(field, count);
        return text(200, String.valueOf(count));
    }

    /**
     * Up to 15 questions of the category from offset, with the correct answer and the explanation
     * encrypted.
     */
    private Reply test(long cat, int offset) throws Exception {
        if (offset < 0) return text(400, "bad offset");
        List<JsonObject> questions = inCat(grammar.getAsJsonArray("questions"), cat);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<test>\n");
        for (int i = offset; i < questions.size() && i < offset + PAGE; i++) {
            JsonObject question = questions.get(i);
            xml.append("<item><id>").append(question.get("id").getAsLong()).append("</id>");
            xml.append("<question>").append(escape(question.get("question").getAsString())).append("</question>");
            for (JsonElement answer : question.getAsJsonArray("answers")) {
                xml.append("<answer>").append(escape(answer.getAsString())).append("</answer>");
            }
            xml.append("<correct>").append(encrypt(question.get("correct").getAsString())).append("</correct>");
            String explanation = question.has("explanation") ? question.get("explanation").getAsString() : "";
            xml.append("<explanation>").append(explanation.isEmpty() ? "" : encrypt(explanation)).append("</explanation>");
            if (question.has("articles")) {
                for (JsonElement e : question.getAsJsonArray("articles")) {
                    JsonObject article = e.getAsJsonObject();
                    xml.append("<article id=\"").append(article.get("id").getAsLong()).append("\">")
                            .append(escape(article.get("title").getAsString())).append("</article>");
                }
            }
            xml.append("</item>\n");
        }
        xml.append("</test>\n");
        return new Reply(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The twin of the app's helper.MCrypt.decrypt: AES/CBC/PKCS5Padding, written as lowercase hex.
     */
    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("a7Zs1Fc1Mu4Qd3On".getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec("Qe3Vn6Hy1Pj5Cs0D".getBytes(StandardCharsets.US_ASCII)));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Reply report(Map<String, String> q) {
        if (byId(grammar.getAsJsonArray("questions"), num(q.get("q_id"))) == null) return text(404, "no such question");
        Map<String, String> report = new LinkedHashMap<>();
        report.put("q_id", q.get("q_id"));
        report.put("description", q.getOrDefault("description", ""));
        reports.add(report);
        return text(200, "ok");
    }

    /**
     * The category's dialogs updated after maxDate ("" for all), each with its questions, the
     * question ids as JSON text, and the audio file's size.
     */
    private JsonArray dialogs(long cat, String maxDate) {
        if (!maxDate.isEmpty() && !DATE.matcher(maxDate).matches()) throw new IllegalStateException(maxDate);
        JsonArray dialogs = new JsonArray();
        for (JsonObject dialog : inCat(listening.getAsJsonArray("dialogs"), cat)) {
            if (dialog.get("updated").getAsString().compareTo(maxDate) <= 0) continue;
            JsonObject copy = dialog.deepCopy();
            copy.remove("cat");
            copy.remove("subs");
            JsonArray ids = new JsonArray();
            for (JsonElement e : copy.getAsJsonArray("questions")) {
                JsonObject question = e.getAsJsonObject();
                question.addProperty("answers", question.getAsJsonArray("answers").toString());
                ids.add(question.get("id").getAsString());
            }
            copy.addProperty("question", ids.toString());
            File audio = new File(media, dialog.get("audio").getAsString());
            copy.addProperty("size", audio.isFile() ? audio.length() : 0);
            dialogs.add(copy);
        }
        return dialogs;
    }

    private Reply subs(long id) {
        JsonObject dialog = byId(listening.getAsJsonArray("dialogs"), id);
        if (dialog == null || !dialog.has("subs") || dialog.getAsJsonArray("subs").size() == 0) {
            return text(404, "no subtitles");
        }
        JsonObject subs = new JsonObject();
        subs.add("subs", dialog.getAsJsonArray("subs"));
        return json(subs);
    }

    private Reply file(String name) throws IOException {
        File file = new File(media, name);
        if (!name.matches("[\\w-]+\\.\\w+") || !file.isFile()) return text(404, "not found");
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "audio/mpeg";
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    /**
     * Another app than the caller's to promote, or "" when there is none.
     */
    private Reply promotion(String callerPackage) {
        for (JsonElement e : promotions) {
            if (!e.getAsJsonObject().get("package").getAsString().equals(callerPackage)) return json(e);
        }
        return text(200, "");
    }

    // ---- dictionary

    private static String key(String lang, String word) {
        return lang + "/" + word.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean found(JsonObject word) {
        return word.getAsJsonArray("tuc").size() > 0 || word.getAsJsonArray("examples").size() > 0;
    }

    /**
     * A word in the store answers "ok"; count goes up on each lookup of a found word and down on each
     * lookup of a word whose page held nothing. Other words answer "not_found".
     */
    private Reply lookUp(Map<String, String> q) {
        JsonObject word = words.get(key(q.getOrDefault("lang", ""), q.get("word")));
        if (word == null) {
            JsonObject none = new JsonObject();
            none.addProperty("result", "not_found");
            return json(none);
        }
        int count = word.get("count").getAsInt();
        word.addProperty("count", found(word) ? Math.max(count, 0) + 1 : Math.min(count, 0) - 1);
        return json(answer(word));
    }

    /**
     * Parses the posted page (form field html, Base64) into the store and answers as a lookup.
     */
    private Reply lookUpPage(Map<String, String> q) {
        String lang = q.getOrDefault("lang", "");
        String key = key(lang, q.get("word"));
        JsonObject known = words.get(key);
        if (known != null && found(known)) return lookUp(q);
        String html = new String(Base64.getMimeDecoder().decode(q.get("html")), StandardCharsets.UTF_8);
        JsonObject word = parsePage(html);
        word.addProperty("word", q.get("word").trim());
        word.addProperty("lang", lang);
        int count = known == null ? 0 : known.get("count").getAsInt();
        word.addProperty("count", found(word) ? 1 : Math.min(count, 0) - 1);
        words.put(key, word);
        return json(answer(word));
    }

    private JsonObject parsePage(String html) {
        JsonArray tuc = new JsonArray();
        JsonArray examples = new JsonArray();
        JsonObject word = new JsonObject();
        for (String field : new String[]{"en_us_pro", "en_us_audio", "en_uk_pro", "en_uk_audio"}) {
            word.addProperty(field, "");
        }
        JsonObject entry = null;
        Matcher m = PART.matcher(html);
        for (int n = 0; n < 500 && m.find(); n++) {
            String part = m.group(2);
            String text = m.group(4).trim();
            if (part.equals("phrase")) {
                entry = new JsonObject();
                JsonObject phrase = new JsonObject();
                phrase.addProperty("text", text.replaceAll("<[^>]*>", ""));
                entry.add("phrase", phrase);
                tuc.add(entry);
            } else if (part.equals("meaning")) {
                if (entry == null) {
                    entry = new JsonObject();
                    tuc.add(entry);
                }
                if (!entry.has("meanings")) entry.add("meanings", new JsonArray());
                JsonObject meaning = new JsonObject();
                meaning.addProperty("text", text);
                entry.getAsJsonArray("meanings").add(meaning);
            } else if (part.equals("first")) {
                JsonObject example = new JsonObject();
                example.addProperty("first", text);
                example.addProperty("second", "");
                examples.add(example);
            } else if (part.equals("second") && examples.size() > 0) {
                examples.get(examples.size() - 1).getAsJsonObject().addProperty("second", text);
            } else if (part.equals("pron")) {
                String region = attribute(m.group(3), "data-region").equals("uk") ? "en_uk_" : "en_us_";
                word.addProperty(region + "pro", text.replaceAll("<[^>]*>", ""));
                word.addProperty(region + "audio", attribute(m.group(3), "data-audio"));
            }
        }
        word.add("tuc", tuc);
        word.add("examples", examples);
        return word;
    }

    private static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(1) : "";
    }

    /**
     * The lookup answer; pronunciation files become URLs on this server.
     */
    private JsonObject answer(JsonObject word) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "ok");
        answer.add("tuc", word.get("tuc"));
        answer.add("examples", word.get("examples"));
        for (String region : new String[]{"en_us_", "en_uk_"}) {
            String audio = word.get(region + "audio").getAsString();
            answer.add(region + "pro", word.get(region + "pro"));
            answer.addProperty(region + "audio", audio.isEmpty() ? "" : baseUrl() + "/audio/dictionary/" + audio);
        }
        answer.add("count", word.get("count"));
        return answer;
    }

    /**
     * Keeps the user's favourite words by api_token; favorite=false drops the word.
     */
    private Reply saveUserWord(Map<String, String> q) {
        String token = q.getOrDefault("api_token", "");
        if (token.isEmpty() || q.getOrDefault("word", "").isEmpty()) return text(400, "api_token and word are required");
        Map<String, JsonObject> list = userWords.computeIfAbsent(token, t -> new LinkedHashMap<>());
        String key = key(q.getOrDefault("lang", ""), q.get("word"));
        if (Boolean.parseBoolean(q.get("favorite"))) {
            JsonObject word = new JsonObject();
            word.addProperty("word", q.get("word"));
            word.addProperty("lang", q.getOrDefault("lang", ""));
            word.addProperty("note", q.getOrDefault("note", ""));
            list.put(key, word);
        } else {
            list.remove(key);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "ok");
        answer.addProperty("words", list.size());
        return json(answer);
    }

    // ---- plumbing

    private JsonElement read(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    private static long num(String value) {
        return Long.parseLong(value.trim());
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private Reply json(JsonElement element) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String text) {
        return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
