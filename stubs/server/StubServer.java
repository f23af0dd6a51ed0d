/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server (JDK HTTP server +
 * Gson) that answers every call of the app's ApiService, ApiServiceSuspend and VideoService, the
 * settings and version calls, the tracking recorder (api/tracking/...), and the files the app
 * fetches by URL (badges and images, note and revision PDFs, the video file). Its state lives in
 * memory, seeded from seed.json beside this file (files/ holds the PDFs and the video); nothing is
 * written back. Accounts, tokens, goals, ticks, progress, quiz scoring, exam-pack status,
 * subscriptions and prices are worked out from that state. It takes no payment: a card on file
 * (seeded) is declined and card tokens are refused (unpaid), so only changes that cost nothing go
 * through. The one exception is a token that says it is paid, which only the payment stand-in
 * makes, and only when test code sets com.stripe.android.Stripe.paidInTests.
 *
 * Start it alone from the repository root (see README):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar stubs/server/StubServer.java 8080
 * or in-process with StubServer.start(0) (0 = a free port). The app finds it through the system
 * property privazo.server = "http://127.0.0.1:PORT/".
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class StubServer {

    static final String UNPAID = "The payment was not taken: this server accepts no card or payment.";
    /** A token of the payment stand-in set to paid by a test: last four digits, expiry MMYYYY. */
    static final Pattern PAID_TOKEN = Pattern.compile("tok_paid_(\\d{4})_(\\d{2})(\\d{4})_\\w+");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private boolean log;

    // catalogue, from the seed
    private final JsonObject seed;
    private final Map<Integer, JsonObject> subjects = new LinkedHashMap<>(), goals = new LinkedHashMap<>(),
            tiers = new LinkedHashMap<>(), courses = new LinkedHashMap<>(), concepts = new LinkedHashMap<>(),
            topics = new LinkedHashMap<>(), videos = new LinkedHashMap<>(), videoTags = new LinkedHashMap<>(),
            quizzes = new LinkedHashMap<>(), questions = new LinkedHashMap<>(), packs = new LinkedHashMap<>(),
            resources = new LinkedHashMap<>(), resourceMaps = new LinkedHashMap<>();
    private final Map<Integer, Integer> videoTopic = new HashMap<>(), tagVideo = new HashMap<>(),
            resourceConcept = new HashMap<>();

    // state
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final List<Attempt> attempts = new ArrayList<>();
    private final List<JsonObject> activities = new ArrayList<>();
    private final Map<String, JsonObject> resourceStatus = new LinkedHashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private int seq = 10000;

    static final class Account {
        int id, logins;
        String email, password, name, picture;
        JsonObject profile = new JsonObject();
        final Map<String, String> social = new HashMap<>();
        final Map<Integer, Mine> subjects = new LinkedHashMap<>();
        final Map<Integer, Instant> ticks = new LinkedHashMap<>();
        final Set<Integer> purchases = new LinkedHashSet<>(), placementsDone = new HashSet<>();
        final List<JsonObject> statements = new ArrayList<>();
        /** The card on file (payment-info's "data"); paid only when it came from a paid token. */
        JsonObject card;
        boolean cardPaid;
    }

    /** One of a user's subjects: goal, tier, and the pending tier change of its subscription. */
    static final class Mine {
        int subjectId, tierId, subscriptionId;
        Integer goalId, tobeTierId;
        String startDate, changeTierDate;
        boolean cancelAllPick;
    }

    static final class Attempt {
        int id, userId, quizId, score;
        Integer conceptId;
        List<Integer> questionIds;
        final Map<Integer, Integer> answers = new LinkedHashMap<>();
        final Set<Integer> skipped = new HashSet<>();
        boolean finished, passed;
        String createdAt, updatedAt;
        Instant finishedAt;
    }

    /** An answer that is not 2xx: the app reads it as ApiError. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    record FileBody(byte[] bytes, String type) {}

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    record Route(String method, Pattern path, Handler handler) {}

    private StubServer(int port) throws IOException {
        seed = JsonParser.parseString(new String(data("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        index();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on the port (0 = a free one) of the loopback address. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app is pointed at (system property privazo.server). */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.log = true;
        System.out.println("Stand-in backend at " + server.url() + " (run the app with -Dprivazo.server=" + server.url() + ")");
    }

    /** A file kept beside this class: stubs/server/NAME under the working directory, else on the class path. */
    static byte[] data(String name) throws IOException {
        Path path = Path.of("stubs", "server", name);
        if (Files.isRegularFile(path)) return Files.readAllBytes(path);
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) throw new FileNotFoundException(path.toString());
            return in.readAllBytes();
        }
    }

    private static byte[] file(String name) throws IOException {
        try {
            if (name.contains("..")) throw new FileNotFoundException(name);
            return data("files/" + name);
        } catch (FileNotFoundException e) {
            throw new Fail(404, "No such file: " + name);
        }
    }

    // ---- seed

    private void index() {
        put(subjects, seed.getAsJsonArray("subjects"));
        put(goals, seed.getAsJsonArray("goals"));
        put(tiers, seed.getAsJsonArray("tiers"));
        put(courses, seed.getAsJsonArray("courses"));
        put(quizzes, seed.getAsJsonArray("quizzes"));
        put(resourceMaps, seed.getAsJsonArray("resource_maps"));
        put(packs, seed.getAsJsonArray("exam_packs"));
        put(topics, seed.getAsJsonArray("topics"));
        for (JsonObject course : courses.values())
            for (JsonObject module : list(course, "Modules"))
                for (JsonObject group : list(module, "ConceptGroups"))
                    for (JsonObject concept : list(group, "Concepts")) concepts.put(num(concept, "id"), concept);
        for (JsonObject topic : topics.values())
            for (JsonObject video : list(topic, "Videos")) {
                videos.put(num(video, "id"), video);
                videoTopic.put(num(video, "id"), num(topic, "id"));
                for (JsonObject tag : list(video, "tags")) {
                    videoTags.put(num(tag, "video_tag_id"), tag);
                    tagVideo.put(num(tag, "id"), num(video, "id"));
                }
            }
        for (JsonObject quiz : quizzes.values()) put(questions, quiz.getAsJsonArray("questions"));
        for (JsonObject pack : packs.values()) indexResources(list(pack, "resources"), num(pack, "concept_id"));
        for (JsonObject u : list(seed, "users")) {
            Account a = new Account();
            a.id = num(u, "id");
            a.email = str(u, "email");
            a.password = str(u, "password");
            a.name = str(u, "name");
            a.profile = u.getAsJsonObject("profile").deepCopy();
            for (JsonObject s : list(u, "subjects")) {
                Mine m = mine(a, num(s, "subject_id"));
                m.goalId = optNum(s, "goal_id");
                m.tierId = num(s, "tier_id");
                m.startDate = str(s, "start_date");
            }
            for (JsonObject st : list(u, "statements")) a.statements.add(st.deepCopy());
            if (u.has("card")) a.card = u.getAsJsonObject("card").deepCopy();
            accounts.add(a);
        }
    }

    private void indexResources(List<JsonObject> list, int conceptId) {
        for (JsonObject r : list) {
            resources.put(num(r, "id"), r);
            resourceConcept.put(num(r, "id"), conceptId);
            indexResources(list(r, "resources"), conceptId);
        }
    }

    private static void put(Map<Integer, JsonObject> map, JsonArray array) {
        for (JsonElement e : array) map.put(num(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    // ---- routes: exactly those of ApiService, ApiServiceSuspend and VideoService, plus the app's URLs

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replace("{}", "([^/]+)")), handler));
    }

    private void routes() {
        JsonObject settings = seed.getAsJsonObject("settings");
        on("GET", "api/settings", r -> settings);
        on("GET", "api/settings/androidVersion", r -> str(settings, "androidVersion"));
        on("POST", "api/tracking/{}", r -> {
            Account a = r.meOrNull();
            events.add(obj("service", r.g(0), "user_id", a == null ? null : a.id, "event", r.body(), "at", now()));
            return null;
        });
        on("GET", "([a-z]+-badges|images)/{}", r -> r.g(0).equals("user-badges") && avatars.containsKey(r.g(1))
                ? new FileBody(avatars.get(r.g(1)), "image/png") : new FileBody(png(r.g(1)), "image/png"));
        on("GET", "files/{}", r -> new FileBody(file(r.g(0)), "application/pdf"));
        on("GET", "(?:embed|embed-ssl)/medias/{}", r -> new FileBody(file("video.mp4"), "video/mp4"));

        // accounts
        on("POST", "api/auth/signup", r -> signUp(r.body(), null));
        on("POST", "api/auth/signup/(facebook|google|apple)", r -> signUp(r.body(), r.g(0)));
        on("POST", "api/auth/login", r -> {
            Account a = byEmail(r.form("email"));
            if (a == null || a.password == null || !a.password.equals(r.form("password")))
                throw new Fail(401, "The email or password is incorrect");
            return login(a, "Welcome back, " + a.name);
        });
        on("POST", "api/auth/login/facebook", r -> login(social("facebook", r.form("profileId")), "Welcome back"));
        on("POST", "api/auth/login/(google|apple)", r -> login(social(r.g(0), str(r.body(), "profileId")), "Welcome back"));
        on("POST", "api/auth/check-password", r -> {
            Account a = r.me();
            if (!a.email.equalsIgnoreCase(r.form("email")) || a.password == null || !a.password.equals(r.form("password")))
                throw new Fail(400, "Current password is not correct");
            return null;
        });
        on("GET", "api/me", r -> user(r.me()));
        on("PUT", "api/me", r -> updateUser(r.me(), r.body()));
        on("DELETE", "api/me", r -> {
            Account a = r.me();
            accounts.remove(a);
            tokens.values().removeIf(id -> id == a.id);
            return null;
        });
        on("PUT", "api/me/profile", r -> {
            Account a = r.me();
            applyProfile(a.profile, r.body());
            return profile(a);
        });
        on("POST", "api/me/avatar", r -> {
            Account a = r.me();
            Object[] part = r.part("badge");
            if (part == null || ((byte[]) part[1]).length == 0) throw new Fail(400, "No photo was sent");
            String file = "avatar-" + a.id + "-" + (seq++) + ".png";
            avatars.put(file, (byte[]) part[1]);
            a.picture = file;
            return profile(a);
        });

        // search, goals, motivations
        on("GET", "api/qualifications", r -> qualifications(r.query("qualification")));
        on("GET", "api/goals", r -> goals.values().stream().filter(g -> str(g, "qualification").equals(r.query("qualification")))
                .map(this::goal).collect(Collectors.toList()));
        on("PUT", "api/me/subjects/{}/goal", r -> {
            Account a = r.me();
            JsonObject subject = subject(r.id(0));
            Integer goalId = r.form("goal_id") == null ? null : Integer.valueOf(r.form("goal_id"));
            if (goalId != null && !goals.containsKey(goalId)) throw new Fail(404, "No such goal");
            if (goalId != null && !str(goals.get(goalId), "qualification").equals(str(subject, "qualification")))
                throw new Fail(400, "That goal is not for " + str(subject, "qualification"));
            mine(a, r.id(0)).goalId = goalId;
            return obj("subject_block_id", r.id(0));
        });
        on("GET", "api/motivations", r -> seed.get("motivations"));

        // subjects
        on("GET", "api/me/subjects", r -> mySubjects(r.me(), m -> true));
        on("GET", "api/me/subjects/not-subscribed", r -> mySubjects(r.me(), m -> order(m.tierId) < 2));
        on("GET", "api/subjects/{}/examboards", r -> {
            JsonObject s = subject(r.id(0));
            return subjects.values().stream().filter(o -> str(o, "qualification").equals(str(s, "qualification"))
                    && str(o, "subject").equals(str(s, "subject"))).map(this::subjectJson).collect(Collectors.toList());
        });
        on("GET", "api/tags", r -> searchTags(subject(r.queryId("subject_id")), r.query("search")));
        on("GET", "api/me/subjects/{}/summary", r -> summary(r.me(), r.id(0)));

        // courses, materials, exam packs
        on("GET", "api/users/{}/purchases", r -> {
            Account a = r.me();
            if (a.id != r.id(0)) throw new Fail(403, "You can only see your own purchases");
            List<JsonObject> list = a.purchases.stream().map(id -> courseJson(courses.get(id), a)).collect(Collectors.toList());
            return obj("data", list, "totalCount", String.valueOf(list.size()));
        });
        on("GET", "api/subjects/{}/courses", r -> coursesOf(subject(r.id(0)), r.meOrNull()));
        on("GET", "api/me/subjects/{}/courses", r -> coursesOf(subject(r.id(0)), r.me()));
        on("GET", "api/(courses|concepts)/{}/materials", r -> materials(owner(r.g(0), r.id(1)), r.meOrNull()));
        on("GET", "api/(courses|concepts)/{}/(note|cheat-sheet)", r -> download(r.me(), owner(r.g(0), r.id(1)), r.g(2)));
        on("GET", "api/concepts/{}/(exampacks|revisions)/{}", r -> examPack(r.meOrNull(), concept(r.id(0)), r.id(2),
                r.g(1).equals("exampacks") ? "exampack" : "revision", r.base()));
        on("GET", "api/concepts/{}/resource-status", r -> {
            Account a = r.me();
            concept(r.id(0));
            return resourceConcept.entrySet().stream().filter(e -> e.getValue() == r.id(0)).map(e -> {
                JsonObject status = resourceStatus.get(a.id + ":" + e.getKey());
                return obj("id", e.getKey(), "UserResources", status == null ? List.of() : List.of(status));
            }).collect(Collectors.toList());
        });
        on("PUT", "api/resources/{}/status", r -> {
            Account a = r.me();
            if (!resources.containsKey(r.id(0))) throw new Fail(404, "No such resource");
            String status = str(r.body(), "status");
            if (!List.of("gotIt", "unsure", "").contains(status)) throw new Fail(400, "Unknown status: " + status);
            JsonObject old = resourceStatus.get(a.id + ":" + r.id(0));
            resourceStatus.put(a.id + ":" + r.id(0), obj("id", old == null ? seq++ : num(old, "id"), "resource_id", r.id(0),
                    "user_id", a.id, "status", status, "note", null, "createdAt", old == null ? now() : str(old, "createdAt"), "updatedAt", now()));
            return null;
        });

        // concepts, videos, tags
        on("GET", "api/concepts/{}/topics", r -> {
            Account a = r.meOrNull();
            concept(r.id(0));
            return topics.values().stream().filter(t -> num(t, "concept_id") == r.id(0)).map(t -> {
                JsonObject out = t.deepCopy();
                JsonArray videoList = new JsonArray();
                for (JsonObject v : list(t, "Videos")) videoList.add(videoItem(a, v));
                out.add("Videos", videoList);
                return out;
            }).collect(Collectors.toList());
        });
        on("POST", "api/videos/{}/tick", r -> {
            Account a = r.me();
            JsonObject v = open(a, video(r.id(0)));
            a.ticks.putIfAbsent(r.id(0), Instant.now());
            return obj("user_id", a.id, "video_id", r.id(0), "status", videoStatus(a, v));
        });
        on("GET", "api/videos/{}/code", r -> {
            JsonObject v = open(r.meOrNull(), video(r.id(0)));
            if (!v.has("provider_code")) throw new Fail(404, "This item is a quiz, not a video");
            return obj("providerCode", str(v, "provider_code"));
        });
        on("GET", "api/videos/{}/tags", r -> videoTags(r.meOrNull(), open(r.meOrNull(), video(r.id(0)))));
        on("POST", "api/video-tags/{}/activities", r -> {
            Account a = r.me();
            JsonObject tag = videoTags.get(r.id(0));
            if (tag == null) throw new Fail(404, "No such video tag");
            open(a, videos.get(tagVideo.get(num(tag, "id"))));
            double start = Double.parseDouble(r.form("start_percent")), end = Double.parseDouble(r.form("end_percent"));
            if (start < 0 || end > 100 || start > end) throw new Fail(400, "The watched part must lie within 0..100 percent");
            JsonObject activity = obj("id", seq++, "start_percent", start, "end_percent", end, "video_tag_id", r.id(0),
                    "user_id", a.id, "accessed", now(), "source", r.form("source"), "createdAt", now(), "updatedAt", now());
            activities.add(activity);
            return activity;
        });
        on("GET", "api/medias/{}", r -> media(r.g(0).replaceFirst("\\.json$", ""), r.base()));

        // quizzes
        on("GET", "api/videos/{}/quiz-status", r -> {
            Account a = r.me();
            JsonObject quiz = quizOf(open(a, video(r.id(0))));
            Attempt last = null;
            for (Attempt t : attempts) if (t.userId == a.id && t.quizId == num(quiz, "id") && t.conceptId == null) last = t;
            return last == null ? obj("id", 0, "is_finished", true, "is_passed", false, "quiz", quizInfo(quiz))
                    : obj("id", last.id, "is_finished", last.finished, "is_passed", last.passed, "quiz", quizInfo(quiz));
        });
        on("POST", "api/videos/{}/quiz-attempts", r -> {
            Account a = r.me();
            return attemptJson(newAttempt(a, quizOf(open(a, video(r.id(0)))), null));
        });
        on("POST", "api/concepts/{}/placement-quiz", r -> {
            JsonObject concept = concept(r.id(0));
            if (!Boolean.TRUE.equals(bool(concept, "show_placement_quiz")) || optNum(concept, "quiz_id") == null)
                throw new Fail(404, "This concept has no placement quiz");
            return attemptJson(newAttempt(r.me(), quizzes.get(num(concept, "quiz_id")), r.id(0)));
        });
        on("GET", "api/quiz-attempts/{}", r -> lastQuiz(attempt(r.me(), r.id(0))));
        on("GET", "api/quiz-attempts", r -> {
            Account a = r.me();
            int quizId = r.queryId("quiz_id"), page = r.queryId("page"), limit = r.queryId("limit");
            if (!quizzes.containsKey(quizId)) throw new Fail(404, "No such quiz");
            List<Attempt> mine = new ArrayList<>();
            for (int i = attempts.size() - 1; i >= 0; i--)
                if (attempts.get(i).userId == a.id && attempts.get(i).quizId == quizId) mine.add(attempts.get(i));
            return obj("data", mine.stream().skip((long) page * limit).limit(limit).map(t -> obj("id", t.id, "score", t.score,
                    "is_finished", t.finished, "is_passed", t.passed, "updatedAt", t.updatedAt)).collect(Collectors.toList()));
        });
        on("POST", "api/quiz-attempts/{}/questions/{}/(answer|skip)", r -> answer(r.me(), r.id(0), r.id(1), r.g(2).equals("skip")
                ? null : Integer.valueOf(r.form("answer_id"))));

        // subscriptions
        on("GET", "api/packages", r -> list(seed, "packages").stream().map(p -> {
            JsonObject out = p.deepCopy();
            out.add("Tier", tierJson(num(out, "tier_id"), p));
            return out;
        }).collect(Collectors.toList()));
        on("GET", "api/subjects/{}/tiers", r -> {
            subject(r.id(0));
            return tiers.values().stream().map(t -> obj("id", num(t, "id"), "name", str(t, "name"), "order", num(t, "order"),
                    "features", t.get("features"))).collect(Collectors.toList());
        });
        on("GET", "api/subjects/{}/discount", r -> obj("discount", subject(r.id(0)).get("discount").getAsDouble()));
        on("GET", "api/me/subscriptions", r -> subscriptions(r.me(), m -> true));
        on("GET", "api/me/subscriptions/pending", r -> subscriptions(r.me(), m -> m.tobeTierId != null));
        on("POST", "api/subscriptions/price", r -> price(r.me(), chosen(r.body(), "id"), false));
        on("POST", "api/subscriptions/total-price", r -> price(r.me(), chosen(r.body(), "id"), true));
        on("POST", "api/me/subscriptions/{}/resubscribe", r -> {
            Mine m = subscription(r.me(), r.id(0));
            if (m.tobeTierId == null) throw new Fail(409, "This subscription is not ending or changing");
            m.tobeTierId = null;
            m.changeTierDate = null;
            m.cancelAllPick = false;
            return null;
        });
        on("POST", "api/me/subscriptions/{}/cancel", r -> {
            Account a = r.me();
            cancel(a, subscription(a, r.id(0)), false);
            return null;
        });
        on("POST", "api/me/subscriptions/cancel", r -> {
            Account a = r.me();
            Set<Integer> kept = new HashSet<>();
            for (JsonElement id : r.body().getAsJsonArray("subjects"))
                if (!a.subjects.containsKey(id.getAsInt())) throw new Fail(400, "Subject " + id + " is not one of yours");
                else kept.add(id.getAsInt());
            // the subjects picked to keep are marked as cancel-all picks (kept on the free tier)
            for (Mine m : a.subjects.values()) if (order(m.tierId) >= 2) cancel(a, m, kept.contains(m.subjectId));
            return null;
        });
        on("PUT", "api/me/subscriptions/{}/examboard", r -> {
            Account a = r.me();
            Mine m = subscription(a, r.id(0));
            JsonObject from = subjects.get(m.subjectId), to = subject(num(r.body(), "subjectId"));
            if (!str(from, "subject").equals(str(to, "subject")) || !str(from, "qualification").equals(str(to, "qualification")))
                throw new Fail(400, "Pick another exam board of " + str(from, "qualification") + " " + str(from, "subject"));
            if (a.subjects.containsKey(num(to, "id"))) throw new Fail(409, "You already have that subject");
            Map<Integer, Mine> moved = new LinkedHashMap<>();
            a.subjects.forEach((id, s) -> moved.put(id == m.subjectId ? num(to, "id") : id, s));
            m.subjectId = num(to, "id");
            if (m.goalId != null && !str(goals.get(m.goalId), "qualification").equals(str(to, "qualification"))) m.goalId = null;
            a.subjects.clear();
            a.subjects.putAll(moved);
            return null;
        });
        on("GET", "api/me/statements", r -> {
            Account a = r.me();
            List<JsonObject> list = a.statements.stream().map(s -> {
                JsonObject out = s.deepCopy();
                out.addProperty("user_id", a.id);
                out.add("monthly_discount", obj("discount", s.get("discount").getAsDouble()));
                out.addProperty("createdAt", str(s, "pay_date"));
                out.addProperty("updatedAt", str(s, "pay_date"));
                return out;
            }).sorted((x, y) -> str(y, "pay_date").compareTo(str(x, "pay_date"))).collect(Collectors.toList());
            return obj("totalCount", String.valueOf(list.size()), "data", list);
        });

        // payments: the payment step takes no money
        on("POST", "api/me/subscriptions/confirm", r -> confirm(r.me(), r.body()));
        on("POST", "api/me/subscriptions/downgrade", r -> downgrade(r.me(), r.body()));
        on("GET", "api/me/payment-plan", r -> paymentPlan(r.me()));
        on("GET", "api/me/payment-info", r -> {
            Account a = r.me();
            if (a.card == null) throw new Fail(400, "No card on file: " + UNPAID);
            JsonObject data = a.card.deepCopy();
            data.addProperty("next_payment_date", iso(nextPay(a)));
            return obj("type", "card", "data", data);
        });
        on("GET", "api/me/customer", r -> r.me().card != null);
        on("POST", "api/me/customer", r -> {
            Account a = r.me();
            Matcher token = paidToken(r.form("paymentMethod"));
            JsonObject card = a.card == null ? obj("name", a.name) : a.card;
            card.addProperty("last4", token.group(1));
            card.addProperty("exp_month", Integer.parseInt(token.group(2)));
            card.addProperty("exp_year", Integer.parseInt(token.group(3)));
            a.card = card;
            a.cardPaid = true;
            return obj("message", "Your card is saved");
        });
        on("POST", "api/me/setup-intent", r -> unpaid(r));
        on("PUT", "api/me/card", r -> unpaid(r));
        on("POST", "api/courses/{}/payment", r -> {
            Account a = r.me();
            if (!courses.containsKey(r.id(0))) throw new Fail(404, "No such course");
            if (a.purchases.contains(r.id(0))) throw new Fail(409, "You already have this course");
            if (!PAID_TOKEN.matcher(String.valueOf(r.form("stripeToken"))).matches()) return obj("isSuccess", false, "message", UNPAID);
            a.purchases.add(r.id(0));
            statement(a, courses.get(r.id(0)).get("price").getAsDouble(), "course", str(courses.get(r.id(0)), "title"));
            return obj("isSuccess", true, "message", "The course was purchased");
        });
    }

    private Object unpaid(Req r) {
        r.me();
        throw new Fail(402, UNPAID);
    }

    /** The token's card details, or 402 unless the token says it is paid. */
    private static Matcher paidToken(String token) {
        Matcher m = PAID_TOKEN.matcher(String.valueOf(token));
        if (!m.matches()) throw new Fail(402, UNPAID);
        return m;
    }

    /** A payment taken from the card: it shows in the user's statements. */
    private void statement(Account a, double amount, String type, String note) {
        a.statements.add(obj("id", seq++, "amount", round(amount), "discount", 0, "status", "paid", "type", type,
                "note", note, "receipt_code", "R-" + seq, "pay_date", now()));
    }

    // ---- accounts

    private Object signUp(JsonObject b, String provider) {
        String email = str(b, "email"), name = str(b, "name"), type = str(b, "user_type"), pid = str(b, "profileId");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Please enter a valid email address");
        if (name == null || name.isBlank()) throw new Fail(400, "Please enter your name");
        if (byEmail(email) != null) throw new Fail(409, "An account with this email already exists");
        if (type != null && !List.of("student", "teacher", "parent").contains(type)) throw new Fail(400, "Unknown user type: " + type);
        Account a = new Account();
        if (provider == null) {
            String password = str(b, "password");
            if (password == null || password.trim().length() < 8) throw new Fail(400, "The password needs at least 8 characters");
            a.password = password;
        } else {
            if (pid == null || pid.isBlank()) throw new Fail(400, "The " + provider + " account id is missing");
            if (findSocial(provider, pid) != null) throw new Fail(409, "This " + provider + " account already has an account here");
            a.social.put(provider, pid);
        }
        a.id = seq++;
        a.email = email;
        a.name = name;
        applyProfile(a.profile, b);
        accounts.add(a);
        return login(a, "Welcome, " + name + "! Your account is ready.");
    }

    private Account findSocial(String provider, String pid) {
        for (Account a : accounts) if (pid != null && pid.equals(a.social.get(provider))) return a;
        return null;
    }

    private Account social(String provider, String pid) {
        Account a = findSocial(provider, pid);
        if (a == null) throw new Fail(401, "No account is signed up with this " + provider + " account");
        return a;
    }

    private Account byEmail(String email) {
        for (Account a : accounts) if (a.email.equalsIgnoreCase(email == null ? "" : email.trim())) return a;
        return null;
    }

    private JsonObject login(Account a, String message) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.id);
        a.logins++;
        return obj("message", message, "user", user(a), "token", token);
    }

    private static void applyProfile(JsonObject profile, JsonObject b) {
        for (String key : List.of("university", "year", "degree", "referral", "user_type"))
            if (str(b, key) != null) profile.addProperty(key, str(b, key));
        // a teacher's position is read back as the profile's degree
        if (str(b, "position") != null) profile.addProperty("degree", str(b, "position"));
    }

    private JsonObject profile(Account a) {
        JsonObject p = a.profile.deepCopy();
        p.addProperty("user_id", a.id);
        p.addProperty("picture", a.picture);
        return p;
    }

    private JsonObject user(Account a) {
        List<JsonObject> blocks = a.subjects.values().stream().map(m -> obj("id", m.subjectId,
                "UserSubject", obj("tier_id", m.tierId, "tobe_tier_id", m.tobeTierId))).collect(Collectors.toList());
        long paid = a.subjects.values().stream().filter(m -> order(m.tierId) >= 2).count();
        return obj("id", a.id, "name", a.name, "email", a.email, "profile", profile(a), "login_count", a.logins,
                "view_count", a.ticks.size(), "purchase_count", a.purchases.size() + paid, "SubjectBlocks", blocks);
    }

    private Object updateUser(Account a, JsonObject b) {
        String email = str(b, "email"), name = str(b, "name"), password = str(b, "password");
        if (email != null) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Please enter a valid email address");
            Account other = byEmail(email);
            if (other != null && other != a) throw new Fail(409, "An account with this email already exists");
            a.email = email.trim();
        }
        if (name != null) {
            if (name.isBlank()) throw new Fail(400, "Please enter your name");
            a.name = name;
        }
        if (password != null) {
            if (password.trim().length() < 8) throw new Fail(400, "The password needs at least 8 characters");
            a.password = password;
        }
        return user(a);
    }

    // ---- subjects and search

    private JsonObject subject(int id) {
        JsonObject s = subjects.get(id);
        if (s == null) throw new Fail(404, "No such subject");
        return s;
    }

    private JsonObject subjectJson(JsonObject s) {
        JsonObject out = s.deepCopy();
        out.remove("discount");
        return out;
    }

    private Mine mine(Account a, int subjectId) {
        return a.subjects.computeIfAbsent(subjectId, id -> {
            Mine m = new Mine();
            m.subjectId = id;
            m.tierId = freeTier();
            m.subscriptionId = seq++;
            return m;
        });
    }

    private List<JsonObject> qualifications(String name) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject s : subjects.values())
            groups.computeIfAbsent(str(s, "qualification"), k -> new ArrayList<>()).add(subjectJson(s));
        return groups.entrySet().stream().filter(e -> name == null || e.getKey().equals(name))
                .map(e -> obj("qualification", e.getKey(), "subjects", e.getValue())).collect(Collectors.toList());
    }

    private JsonObject goal(JsonObject g) {
        return obj("id", num(g, "id"), "name", str(g, "name"), "weekly_point", num(g, "weekly_point"));
    }

    private List<JsonObject> mySubjects(Account a, Predicate<Mine> filter) {
        return a.subjects.values().stream().filter(filter).map(m -> {
            JsonObject out = subjectJson(subjects.get(m.subjectId));
            out.add("goal", m.goalId == null ? null : goal(goals.get(m.goalId)));
            out.addProperty("subscribeOrder", order(m.tierId));
            out.addProperty("hasSubscribed", order(m.tierId) >= 2);
            out.addProperty("userId", a.id);
            return out;
        }).collect(Collectors.toList());
    }

    /** Videos of the subject's courses whose title or a tag's name holds the text; blank text finds nothing. */
    private List<JsonObject> searchTags(JsonObject subject, String text) {
        List<JsonObject> hits = new ArrayList<>();
        if (text == null || text.isBlank()) return hits;
        for (JsonObject v : videos.values()) {
            JsonObject concept = conceptOfVideo(num(v, "id"));
            if (!v.has("provider_code") || subjectOfConcept(concept) != num(subject, "id")) continue;
            String needle = text.trim().toLowerCase();
            String names = list(v, "tags").stream().map(t -> str(t, "name"))
                    .filter(n -> n.toLowerCase().contains(needle)).collect(Collectors.joining(", "));
            if (!names.isEmpty() || str(v, "title").toLowerCase().contains(needle)) hits.add(obj("id", num(v, "id"), "title", str(v, "title"), "tags", names, "Concept", conceptJson(concept, null)));
        }
        return hits;
    }

    /** The user's points, quizzes and video views in one subject over the last seven days. */
    private JsonObject summary(Account a, int subjectId) {
        Mine m = a.subjects.get(subjectId);
        if (m == null) throw new Fail(404, "This subject is not one of yours");
        JsonObject settings = seed.getAsJsonObject("settings");
        Instant weekAgo = Instant.now().minus(Duration.ofDays(7));
        int views = 0, quizzesDone = 0, passed = 0;
        for (Map.Entry<Integer, Instant> tick : a.ticks.entrySet())
            if (tick.getValue().isAfter(weekAgo) && subjectOfConcept(conceptOfVideo(tick.getKey())) == subjectId) views++;
        for (Attempt t : attempts)
            if (t.userId == a.id && t.finished && t.finishedAt.isAfter(weekAgo) && subjectOfQuiz(t) == subjectId) {
                quizzesDone++;
                if (t.passed) passed++;
            }
        Integer goalPoint = m.goalId == null ? null : num(goals.get(m.goalId), "weekly_point");
        int points = views * num(settings, "videoPoint") + passed * num(settings, "quizPoint");
        if (goalPoint != null && points >= goalPoint) points += num(settings, "bonusPoint");
        return obj("user_point", points, "goal_point", goalPoint, "completed_quizzes", quizzesDone, "video_views", views);
    }

    // ---- courses, concepts, videos

    private JsonObject concept(int id) {
        JsonObject c = concepts.get(id);
        if (c == null) throw new Fail(404, "No such concept");
        return c;
    }

    private JsonObject video(int id) {
        JsonObject v = videos.get(id);
        if (v == null) throw new Fail(404, "No such video");
        return v;
    }

    private JsonObject conceptOfVideo(int videoId) {
        return concepts.get(num(topics.get(videoTopic.get(videoId)), "concept_id"));
    }

    private int subjectOfConcept(JsonObject concept) {
        return num(courses.get(num(concept, "course_id")), "subject_block_id");
    }

    private int subjectOfQuiz(Attempt t) {
        if (t.conceptId != null) return subjectOfConcept(concepts.get(t.conceptId));
        for (JsonObject v : videos.values())
            if (Integer.valueOf(t.quizId).equals(optNum(v, "quiz_id"))) return subjectOfConcept(conceptOfVideo(num(v, "id")));
        return 0;
    }

    private int freeTier() {
        return tiers.values().stream().min((x, y) -> num(x, "order") - num(y, "order")).map(t -> num(t, "id")).orElse(1);
    }

    private int order(int tierId) {
        return num(tiers.get(tierId), "order");
    }

    /** The tier order the user holds for a subject: the free tier's when it is not one of theirs. */
    private int orderOf(Account a, int subjectId) {
        Mine m = a == null ? null : a.subjects.get(subjectId);
        return order(m == null ? freeTier() : m.tierId);
    }

    /** A paid item opens to a subscribed subject (tier order 2 or more) or a bought course. */
    private boolean isOpen(Account a, JsonObject item, int courseId) {
        return !"paid".equals(str(item, "access"))
                || a != null && (a.purchases.contains(courseId) || orderOf(a, num(courses.get(courseId), "subject_block_id")) >= 2);
    }

    private JsonObject open(Account a, JsonObject video) {
        if (!isOpen(a, video, num(conceptOfVideo(num(video, "id")), "course_id")))
            throw new Fail(403, "This is for subscribers: subscribe to the subject to open it");
        return video;
    }

    private List<JsonObject> coursesOf(JsonObject subject, Account a) {
        return courses.values().stream().filter(c -> num(c, "subject_block_id") == num(subject, "id"))
                .map(c -> courseJson(c, a)).collect(Collectors.toList());
    }

    private JsonObject courseJson(JsonObject course, Account a) {
        JsonObject out = course.deepCopy();
        out.remove("files");
        int total = 0;
        for (JsonObject module : list(out, "Modules"))
            for (JsonObject group : list(module, "ConceptGroups")) {
                JsonArray list = new JsonArray();
                for (JsonObject c : list(group, "Concepts")) {
                    JsonObject concept = conceptJson(c, a);
                    total += num(concept, "total_videos");
                    list.add(concept);
                }
                group.add("Concepts", list);
            }
        out.addProperty("total_videos", String.valueOf(total));
        out.addProperty("hasPurchased", a != null && a.purchases.contains(num(course, "id")));
        out.addProperty("subscribeOrder", orderOf(a, num(course, "subject_block_id")));
        out.add("materials", gson.toJsonTree(materials(course, a)));
        return out;
    }

    /** A concept with the user's progress: status done / progress / not_started, from ticks and activities. */
    private JsonObject conceptJson(JsonObject concept, Account a) {
        JsonObject out = concept.deepCopy();
        out.remove("files");
        int total = 0, done = 0;
        boolean started = false;
        for (JsonObject t : topics.values()) {
            if (num(t, "concept_id") != num(concept, "id")) continue;
            for (JsonObject v : list(t, "Videos")) {
                if (v.has("quiz_id")) continue;
                total++;
                String status = videoStatus(a, v);
                if (status.equals("done")) done++;
                started |= !status.equals("not_started");
            }
        }
        out.addProperty("total_videos", total);
        out.addProperty("completed_videos", done);
        out.addProperty("status", total > 0 && done == total ? "done" : started ? "progress" : "not_started");
        out.addProperty("is_done_replacement", a != null && a.placementsDone.contains(num(concept, "id")));
        return out;
    }

    private JsonObject owner(String kind, int id) {
        if (kind.equals("concepts")) return concept(id);
        if (!courses.containsKey(id)) throw new Fail(404, "No such course");
        return courses.get(id);
    }

    private int courseOf(JsonObject owner) {
        return owner.has("course_id") ? num(owner, "course_id") : num(owner, "id");
    }

    /**
     * Notes open from the Pro tier (order 3), cheat sheets from Ultimate (order 4), all with a bought course:
     * hasMemberAccessFile tells whether the user's tier opens this file, hasAllAccessFile whether it opens every file.
     */
    private List<JsonObject> materials(JsonObject owner, Account a) {
        int course = courseOf(owner), order = orderOf(a, num(courses.get(course), "subject_block_id"));
        boolean concept = owner.has("course_id");
        return owner.getAsJsonObject("files").keySet().stream().map(type -> obj("course_id", course,
                "concept_id", concept ? num(owner, "id") : null, "type", type,
                "isPaymented", a != null && a.purchases.contains(course),
                "hasMemberAccessFile", order >= (type.equals("note") ? 3 : 4), "hasAllAccessFile", order >= 4)).collect(Collectors.toList());
    }

    private FileBody download(Account a, JsonObject owner, String kind) throws IOException {
        String type = kind.equals("note") ? "note" : "cheat sheet";
        String file = str(owner.getAsJsonObject("files"), type);
        if (file == null) throw new Fail(404, "There is no " + type + " here");
        int course = courseOf(owner), need = type.equals("note") ? 3 : 4;
        if (orderOf(a, num(courses.get(course), "subject_block_id")) < need && !a.purchases.contains(course))
            throw new Fail(403, "Upgrade to " + (need == 3 ? "Pro" : "Ultimate") + " to download the " + type);
        return new FileBody(file(file), "application/pdf");
    }

    /** The concept's pack of that kind, asked for by the concept's subject (the app sends the subject's id). */
    private JsonObject examPack(Account a, JsonObject concept, int subjectId, String kind, String base) {
        JsonObject pack = packs.values().stream().filter(p -> num(p, "concept_id") == num(concept, "id")
                && str(p, "kind").equals(kind)).findFirst().orElse(null);
        if (pack == null || subjectOfConcept(concept) != subjectId)
            throw new Fail(404, "This concept has no such " + (kind.equals("exampack") ? "exam pack" : "revision pack"));
        int[] top = {0};
        JsonArray list = resourcesJson(list(pack, "resources"), base, top);
        return obj("isResultLimited", orderOf(a, subjectOfConcept(concept)) < top[0], "resources", list);
    }

    /** Resources with their map and tier; the fields the map names as URLs point at this server. */
    private JsonArray resourcesJson(List<JsonObject> list, String base, int[] topOrder) {
        JsonArray out = new JsonArray();
        for (JsonObject r : list) {
            JsonObject o = r.deepCopy();
            JsonObject map = resourceMaps.get(num(r, "resource_map_id"));
            for (int i = 1; i <= 10; i++)
                if (str(map, "field_" + i) != null && str(map, "field_" + i).endsWith("_url") && str(o, "field_" + i) != null)
                    o.addProperty("field_" + i, base + str(o, "field_" + i));
            o.add("ResourceMap", map);
            o.add("Tier", tierJson(num(r, "tier_id"), null));
            topOrder[0] = Math.max(topOrder[0], order(num(r, "tier_id")));
            if (r.has("resources")) o.add("resources", resourcesJson(list(r, "resources"), base, topOrder));
            out.add(o);
        }
        return out;
    }

    private List<JsonObject> activitiesOf(Account a, int videoTagId) {
        return activities.stream().filter(x -> a != null && num(x, "user_id") == a.id && num(x, "video_tag_id") == videoTagId)
                .collect(Collectors.toList());
    }

    /** Percent of a tag the user has watched: the union of the watched parts. */
    private int watched(Account a, int videoTagId) {
        List<double[]> parts = activitiesOf(a, videoTagId).stream()
                .map(x -> new double[]{x.get("start_percent").getAsDouble(), x.get("end_percent").getAsDouble()})
                .sorted((x, y) -> Double.compare(x[0], y[0])).collect(Collectors.toList());
        double covered = 0, reach = 0;
        for (double[] p : parts) {
            if (p[1] > reach) covered += p[1] - Math.max(p[0], reach);
            reach = Math.max(reach, p[1]);
        }
        return (int) Math.min(100, Math.round(covered));
    }

    /** done when ticked, fully watched or (a quiz item) passed; progress when begun; else not_started. */
    private String videoStatus(Account a, JsonObject v) {
        if (a == null) return "not_started";
        if (v.has("quiz_id")) {
            boolean begun = false;
            for (Attempt t : attempts)
                if (t.userId == a.id && t.quizId == num(v, "quiz_id") && t.conceptId == null) {
                    if (t.passed) return "done";
                    begun = true;
                }
            return begun ? "progress" : "not_started";
        }
        if (a.ticks.containsKey(num(v, "id"))) return "done";
        List<JsonObject> tags = list(v, "tags");
        int complete = (int) tags.stream().filter(t -> watched(a, num(t, "video_tag_id")) >= 100).count();
        if (!tags.isEmpty() && complete == tags.size()) return "done";
        return tags.stream().anyMatch(t -> !activitiesOf(a, num(t, "video_tag_id")).isEmpty()) ? "progress" : "not_started";
    }

    private JsonObject videoItem(Account a, JsonObject v) {
        int course = num(conceptOfVideo(num(v, "id")), "course_id");
        return obj("id", num(v, "id"), "conceptId", num(conceptOfVideo(num(v, "id")), "id"), "number", num(v, "number"),
                "title", str(v, "title"), "status", videoStatus(a, v),
                "quiz_id", optNum(v, "quiz_id"), "duration", num(v, "duration"), "access", str(v, "access"),
                "isPaymented", isOpen(a, v, course) && "paid".equals(str(v, "access")));
    }

    private JsonObject videoTags(Account a, JsonObject v) {
        if (!v.has("provider_code")) throw new Fail(404, "This item is a quiz, not a video");
        double duration = num(v, "duration");
        Integer quizId = null;
        for (JsonObject item : list(topics.get(videoTopic.get(num(v, "id"))), "Videos"))
            if (item.has("quiz_id") && quizId == null) quizId = num(item, "quiz_id");
        List<JsonObject> tags = list(v, "tags").stream().map(t -> {
            int id = num(t, "video_tag_id"), seen = watched(a, id);
            return obj("id", num(t, "id"), "video_tag_id", id, "name", str(t, "name"), "start_time", num(t, "start_time"),
                    "end_time", num(t, "end_time"), "start_percent", num(t, "start_time") * 100 / duration,
                    "end_percent", num(t, "end_time") * 100 / duration, "percentage_complete", seen,
                    "state", seen >= 100 ? "completed" : seen > 0 ? "in_progress" : "not_started", "activities", activitiesOf(a, id));
        }).collect(Collectors.toList());
        return obj("id", num(v, "id"), "access", str(v, "access"), "title", str(v, "title"), "topic_id", videoTopic.get(num(v, "id")),
                "duration", num(v, "duration"), "quiz_id", quizId, "status", videoStatus(a, v), "about", str(v, "about"),
                "number", num(v, "number"), "tags", tags, "Specifications", v.get("Specifications"));
    }

    /**
     * The video host's media answer. The app turns the asset URL's first "http" into "https" and its
     * first "embed" into "embed-ssl", so the URL names an example host that the app sends to this
     * server (HostInterceptor), which serves embed-ssl/medias/... over plain http.
     */
    /** A video's media, or a course's introduction video (its intro_video code). */
    private JsonObject media(String code, String base) throws IOException {
        for (JsonObject v : videos.values()) {
            if (!code.equals(str(v, "provider_code"))) continue;
            JsonObject course = courses.get(num(conceptOfVideo(num(v, "id")), "course_id"));
            return media(code, base, course, v);
        }
        for (JsonObject course : courses.values())
            if (code.equals(str(course, "intro_video"))) return media(code, base, course, obj("id", 0, "title", "Course Introduction", "duration", 0));
        for (JsonObject v : list(seed, "medias"))
            if (code.equals(str(v, "provider_code"))) return media(code, base, v.getAsJsonObject("project"), v);
        throw new Fail(404, "No such media");
    }

    private JsonObject media(String code, String base, JsonObject course, JsonObject v) throws IOException {
        return obj("id", num(v, "id"), "hashed_id", code, "name", str(v, "title"), "description", str(v, "about"),
                "type", "Video", "duration", (double) num(v, "duration"), "status", "ready", "progress", 1,
                "thumbnail", obj("url", base + "images/" + code + ".png", "width", 64, "height", 36),
                "project", obj("id", num(course, "id"), "name", str(course, "title"), "hashed_id", str(course, "code")),
                "assets", List.of(obj("url", "http://app.example/embed/medias/" + code + ".mp4",
                        "fileSize", file("video.mp4").length, "contentType", "video/mp4", "type", "OriginalFile",
                        "width", 64, "height", 36)));
    }

    // ---- quizzes

    private JsonObject quizOf(JsonObject video) {
        Integer quizId = null;
        if (video.has("quiz_id")) quizId = num(video, "quiz_id");
        else for (JsonObject item : list(topics.get(videoTopic.get(num(video, "id"))), "Videos"))
            if (item.has("quiz_id")) quizId = num(item, "quiz_id");
        if (quizId == null) throw new Fail(404, "This video has no quiz");
        return quizzes.get(quizId);
    }

    private JsonObject quizInfo(JsonObject quiz) {
        int count = quiz.getAsJsonArray("questions").size();
        return obj("id", num(quiz, "id"), "quiz_id", num(quiz, "id"), "title", str(quiz, "title"), "image_url", str(quiz, "image_url"),
                "questions_per_quiz", count, "number_of_questions", count);
    }

    private Attempt newAttempt(Account a, JsonObject quiz, Integer conceptId) {
        Attempt t = new Attempt();
        t.id = seq++;
        t.userId = a.id;
        t.quizId = num(quiz, "id");
        t.conceptId = conceptId;
        t.questionIds = list(quiz, "questions").stream().map(q -> num(q, "id")).collect(Collectors.toList());
        t.createdAt = t.updatedAt = now();
        attempts.add(t);
        return t;
    }

    private Attempt attempt(Account a, int id) {
        for (Attempt t : attempts) if (t.id == id && t.userId == a.id) return t;
        throw new Fail(404, "No such quiz attempt");
    }

    private JsonObject attemptJson(Attempt t) {
        JsonObject quiz = quizzes.get(t.quizId);
        List<JsonObject> list = t.questionIds.stream().map(id -> {
            JsonObject q = questions.get(id).deepCopy();
            q.remove("tag_ids");
            q.addProperty("answer_id", t.answers.getOrDefault(id, 0));
            q.addProperty("is_skip", t.skipped.contains(id));
            JsonArray tags = new JsonArray();
            for (JsonElement tag : questions.get(id).getAsJsonArray("tag_ids"))
                tags.add(obj("name", str(tagById(tag.getAsInt()), "name"), "QuestionTag", obj("question_id", id, "tag_id", tag.getAsInt())));
            q.add("tags", tags);
            return q;
        }).collect(Collectors.toList());
        return obj("id", t.id, "quiz_id", t.quizId, "number_of_questions", quiz.getAsJsonArray("questions").size(),
                "questions_per_quiz", t.questionIds.size(), "user_id", t.userId, "score", t.score, "is_finished", t.finished,
                "is_passed", t.passed, "createdAt", t.createdAt, "updatedAt", t.updatedAt, "question_ids", t.questionIds, "questions", list);
    }

    private JsonObject tagById(int tagId) {
        for (JsonObject tag : videoTags.values()) if (num(tag, "id") == tagId) return tag;
        throw new IllegalStateException("seed: no tag " + tagId);
    }

    /** The attempt with the quiz and the tags of the questions answered right and wrong. */
    private JsonObject lastQuiz(Attempt t) {
        JsonObject out = attemptJson(t);
        out.add("quiz", quizInfo(quizzes.get(t.quizId)));
        Map<Integer, JsonObject> right = new LinkedHashMap<>(), wrong = new LinkedHashMap<>();
        t.answers.forEach((qid, answer) -> {
            for (JsonElement tag : questions.get(qid).getAsJsonArray("tag_ids"))
                (correct(qid, answer) ? right : wrong).put(tag.getAsInt(), obj("id", tag.getAsInt(),
                        "name", str(tagById(tag.getAsInt()), "name"), "video_id", tagVideo.get(tag.getAsInt())));
        });
        out.add("rightTags", gson.toJsonTree(right.values()));
        out.add("wrongTags", gson.toJsonTree(wrong.values()));
        return out;
    }

    private boolean correct(int questionId, int answerId) {
        for (JsonObject answer : list(questions.get(questionId), "answers"))
            if (num(answer, "id") == answerId) return Boolean.TRUE.equals(bool(answer, "is_correct"));
        return false;
    }

    /**
     * Answers (answer -1 passes the question: wrong, the answer shown) or skips (answerId null) one
     * question; skipping a skipped question again passes it, as the quiz screen's Pass button does. The last answer finishes the attempt: score = right answers, passed when the share
     * of right answers reaches the quiz's pass_percent; a passed placement quiz marks the concept.
     */
    private JsonObject answer(Account a, int attemptId, int questionId, Integer answerId) {
        Attempt t = attempt(a, attemptId);
        if (t.finished) throw new Fail(409, "This quiz is already finished");
        if (!t.questionIds.contains(questionId)) throw new Fail(404, "This question is not in the quiz");
        if (t.answers.containsKey(questionId)) throw new Fail(409, "This question is already answered");
        t.updatedAt = now();
        if (answerId == null) {
            if (t.skipped.contains(questionId)) return answer(a, attemptId, questionId, -1);
            t.skipped.add(questionId);
            return obj("message", "Skipped");
        }
        if (answerId != -1 && list(questions.get(questionId), "answers").stream().noneMatch(x -> num(x, "id") == answerId))
            throw new Fail(400, "That answer is not one of the question's");
        t.answers.put(questionId, answerId);
        t.skipped.remove(questionId);
        boolean right = correct(questionId, answerId);
        if (t.answers.size() == t.questionIds.size()) {
            t.finished = true;
            t.finishedAt = Instant.now();
            t.score = (int) t.answers.entrySet().stream().filter(e -> correct(e.getKey(), e.getValue())).count();
            t.passed = t.score * 100 >= num(quizzes.get(t.quizId), "pass_percent") * t.questionIds.size();
            if (t.passed && t.conceptId != null) a.placementsDone.add(t.conceptId);
        }
        return obj("message", answerId == -1 ? "Passed: the right answer is shown" : right ? "Correct" : "Incorrect");
    }

    // ---- subscriptions and prices

    private JsonObject tierJson(int tierId, JsonObject pkg) {
        JsonObject t = tiers.get(tierId);
        if (t == null) throw new Fail(400, "No such tier: " + tierId);
        return obj("id", tierId, "order", num(t, "order"), "name", str(t, "name"),
                "TierPackagePrices", pkg == null ? List.of() : List.of(pkg));
    }

    /** The package that prices a tier for n subjects on it: the one for the most subjects up to n. */
    private JsonObject pkg(int tierId, long n) {
        List<JsonObject> list = list(seed, "packages").stream().filter(p -> num(p, "tier_id") == tierId)
                .sorted(Comparator.comparingInt(p -> num(p, "number_of_subject"))).collect(Collectors.toList());
        JsonObject best = list.isEmpty() ? null : list.get(0);
        for (JsonObject p : list) if (num(p, "number_of_subject") <= n) best = p;
        return best;
    }

    /** Monthly price of each subject at its tier, less the subject's discount on a paid tier. */
    private Map<Integer, Double> monthly(Map<Integer, Integer> tierBySubject) {
        Map<Integer, Long> counts = tierBySubject.values().stream().collect(Collectors.groupingBy(t -> t, Collectors.counting()));
        Map<Integer, Double> prices = new LinkedHashMap<>();
        tierBySubject.forEach((subjectId, tierId) -> {
            JsonObject p = pkg(tierId, counts.get(tierId));
            double price = p == null ? 0 : p.get("price").getAsDouble();
            if (price > 0) price = Math.max(0, price - subjects.get(subjectId).get("discount").getAsDouble());
            prices.put(subjectId, round(price));
        });
        return prices;
    }

    private Map<Integer, Integer> current(Account a, boolean afterChanges) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        for (Mine m : a.subjects.values()) {
            int tier = afterChanges && m.tobeTierId != null ? m.tobeTierId : m.tierId;
            if (order(tier) >= 2) map.put(m.subjectId, tier);
        }
        return map;
    }

    /** The subjects and tiers of a price or payment request: {"subjects":[{idKey, "tier_id"}]}. */
    private Map<Integer, Integer> chosen(JsonObject body, String idKey) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        for (JsonObject s : list(body, "subjects")) {
            int subjectId = num(s, s.has(idKey) ? idKey : "subject_block_id");
            subject(subjectId);
            tierJson(num(s, "tier_id"), null);
            map.put(subjectId, num(s, "tier_id"));
        }
        return map;
    }

    /** First payment: the earliest start of a paid subscription, else today. */
    private ZonedDateTime firstPay(Account a) {
        return a.subjects.values().stream().filter(m -> order(m.tierId) >= 2 && m.startDate != null)
                .map(m -> ZonedDateTime.parse(m.startDate)).min(ZonedDateTime::compareTo)
                .orElse(ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS));
    }

    /** The next monthly payment date after now, counted from the first payment. */
    private ZonedDateTime nextPay(Account a) {
        ZonedDateTime first = firstPay(a), now = ZonedDateTime.now(ZoneOffset.UTC), next = first;
        for (int k = 1; !next.isAfter(now); k++) next = first.plusMonths(k);
        return next;
    }

    /**
     * Prices the chosen tiers (total: merged over the user's current paid subscriptions). The
     * once-off fee pays each rise over the current monthly price for the rest of the cycle.
     */
    private JsonObject price(Account a, Map<Integer, Integer> chosen, boolean total) {
        Map<Integer, Integer> all = total ? current(a, false) : new LinkedHashMap<>();
        all.putAll(chosen);
        Map<Integer, Double> prices = monthly(all), now = monthly(current(a, false));
        ZonedDateTime next = nextPay(a), last = next.minusMonths(1);
        double share = (double) Duration.between(ZonedDateTime.now(ZoneOffset.UTC), next).toMinutes()
                / Duration.between(last, next).toMinutes();
        double once = 0;
        for (int subjectId : chosen.keySet())
            once += Math.max(0, prices.get(subjectId) - now.getOrDefault(subjectId, 0.0)) * Math.min(1, share);
        List<JsonObject> list = all.entrySet().stream().map(e -> {
            JsonObject s = subjects.get(e.getKey());
            Mine m = a.subjects.get(e.getKey());
            return obj("id", e.getKey(), "subject", str(s, "subject"), "examboard", str(s, "examboard"), "badge", str(s, "badge"),
                    "qualification", str(s, "qualification"), "alreadyHad", m != null && m.tierId == e.getValue(),
                    "Tier", tierJson(e.getValue(), pkg(e.getValue(), all.values().stream().filter(e.getValue()::equals).count())),
                    "services", tiers.get(e.getValue()).get("features"), "tier_id", e.getValue());
        }).collect(Collectors.toList());
        return obj("subjects", list, "onceOffFee", round(once), "totalPrice", total(prices), "paymentDate", iso(next));
    }

    private List<JsonObject> subscriptions(Account a, Predicate<Mine> filter) {
        Map<Integer, Integer> paid = current(a, false);
        return a.subjects.values().stream().filter(m -> order(m.tierId) >= 2).filter(filter).map(m -> {
            JsonObject s = subjects.get(m.subjectId);
            return obj("id", m.subscriptionId, "user_id", a.id, "subject_block_id", m.subjectId, "SubjectBlock", obj("id", m.subjectId,
                    "subject", str(s, "subject"), "examboard", str(s, "examboard"), "badge", str(s, "badge"), "qualification",
                    str(s, "qualification")), "tier_id", m.tierId, "Tier", tierJson(m.tierId, pkg(m.tierId, paid.values().stream().filter(t -> t == m.tierId).count())), "tobe_tier_id", m.tobeTierId,
                    "tobe_tier", m.tobeTierId == null ? null : tierJson(m.tobeTierId, null), "goal_id", m.goalId,
                    "start_date", m.startDate, "change_tier_date", m.changeTierDate, "available_until_date", m.changeTierDate,
                    "trial_expired_date", null, "through_iap", false, "is_cancel_all_pick", m.cancelAllPick,
                    "createdAt", m.startDate, "updatedAt", m.startDate);
        }).collect(Collectors.toList());
    }

    /**
     * A subscription, named in the routes by its subject's id: the app's SubjectSubscribed and
     * ISubscriptionSubject give only that (subjectId), not the subscription's own id.
     */
    private Mine subscription(Account a, int subjectId) {
        Mine m = a.subjects.get(subjectId);
        if (m == null || order(m.tierId) < 2) throw new Fail(404, "No such subscription");
        return m;
    }

    /** Ends a subscription at the end of the cycle: it then falls to the free tier. */
    private void cancel(Account a, Mine m, boolean all) {
        m.tobeTierId = freeTier();
        m.changeTierDate = iso(nextPay(a));
        m.cancelAllPick = all;
    }

    /**
     * The payment step: anything that costs money is refused (unpaid) unless the card on file came
     * from a paid token; changes that cost nothing apply.
     */
    private JsonObject confirm(Account a, JsonObject body) {
        Map<Integer, Integer> chosen = chosen(body, "subject_block_id");
        for (Map.Entry<Integer, Integer> e : chosen.entrySet()) {
            Mine m = a.subjects.get(e.getKey());
            if (m != null && order(m.tierId) > order(e.getValue()))
                throw new Fail(400, "Use downgrade or cancel to move a subscription to a lower tier");
        }
        Map<Integer, Integer> after = current(a, false);
        chosen.forEach((id, tier) -> {
            if (order(tier) >= 2) after.put(id, tier);
        });
        double due = price(a, chosen, true).get("onceOffFee").getAsDouble();
        if ((due > 0 || total(monthly(after)) > total(monthly(current(a, false)))) && !a.cardPaid)
            throw new Fail(402, UNPAID);
        if (due > 0) statement(a, due, "subscription", "Subjects added or upgraded");
        JsonArray before = new JsonArray();
        chosen.forEach((id, tier) -> {
            before.add(obj("subject_block_id", id, "tier_id", a.subjects.containsKey(id) ? a.subjects.get(id).tierId : null));
            Mine m = mine(a, id);
            m.tierId = tier;
            m.tobeTierId = null;
        });
        return paymentResult(a, body, before, "Your subjects are updated");
    }

    private JsonObject downgrade(Account a, JsonObject body) {
        Map<Integer, Integer> chosen = chosen(body, "subject_block_id");
        JsonArray before = new JsonArray();
        for (Map.Entry<Integer, Integer> e : chosen.entrySet()) {
            Mine m = a.subjects.get(e.getKey());
            if (m == null || order(m.tierId) < 2) throw new Fail(400, str(subjects.get(e.getKey()), "subject") + " has no subscription");
            if (order(e.getValue()) >= order(m.tierId)) throw new Fail(400, "Pick a lower tier to downgrade to");
        }
        chosen.forEach((id, tier) -> {
            Mine m = a.subjects.get(id);
            before.add(obj("subject_block_id", id, "tier_id", m.tierId));
            m.tobeTierId = tier;
            m.changeTierDate = iso(nextPay(a));
        });
        return paymentResult(a, body, before, "The change takes effect on " + nextPay(a).toLocalDate());
    }

    private JsonObject paymentResult(Account a, JsonObject body, JsonArray before, String note) {
        return obj("id", seq++, "user_id", a.id, "pay_date", now(), "amount", 0.0, "discount", 0, "type", "subscription",
                "status", "success", "attempt", 1, "note", note, "coupon_code", str(body, "couponCode"),
                "intent_subjects", body.get("subjects"), "before", before, "after", body.get("subjects"),
                "createdAt", now(), "updatedAt", now(), "fail_reason", null, "auth_require_url", null);
    }

    private static double total(Map<Integer, Double> prices) {
        return round(prices.values().stream().mapToDouble(Double::doubleValue).sum());
    }

    private JsonObject paymentPlan(Account a) {
        double nowTotal = total(monthly(current(a, false))), nextTotal = total(monthly(current(a, true)));
        double discounts = current(a, false).keySet().stream().mapToDouble(id -> subjects.get(id).get("discount").getAsDouble()).sum();
        return obj("id", a.id, "user_id", a.id, "payment_gateway", "stripe", "first_pay_date", iso(firstPay(a)),
                "payment_date", iso(nextPay(a)), "recurrent_amount", round(nowTotal), "next_month_amount", round(nextTotal),
                "monthly_discount_amount", round(discounts), "createdAt", iso(firstPay(a)), "updatedAt", now());
    }

    // ---- HTTP

    final class Req {
        final HttpExchange ex;
        final Matcher match;
        final byte[] raw;
        private Map<String, String> query, form;

        Req(HttpExchange ex, Matcher match) throws IOException {
            this.ex = ex;
            this.match = match;
            this.raw = ex.getRequestBody().readAllBytes();
        }

        String g(int i) {
            return URLDecoder.decode(match.group(i + 1), StandardCharsets.UTF_8);
        }

        int id(int i) {
            try {
                return Integer.parseInt(g(i));
            } catch (NumberFormatException e) {
                throw new Fail(404, "Not found: " + g(i));
            }
        }

        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
        }

        int queryId(String key) {
            try {
                return Integer.parseInt(query(key));
            } catch (NumberFormatException e) {
                throw new Fail(400, "The parameter " + key + " must be a number");
            }
        }

        String query(String key) {
            if (query == null) query = params(ex.getRequestURI().getRawQuery());
            return query.get(key);
        }

        String form(String key) {
            if (form == null) form = params(new String(raw, StandardCharsets.UTF_8));
            return form.get(key);
        }

        JsonObject body() {
            try {
                return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "The request body must be a JSON object");
            }
        }

        /** The named part of a multipart body: {file name, bytes}, or null. */
        Object[] part(String name) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.contains("boundary=")) return null;
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            for (String p : text.split(Pattern.quote(boundary))) {
                int head = p.indexOf("\r\n\r\n");
                if (head < 0 || !p.substring(0, head).contains("name=\"" + name + "\"")) continue;
                return new Object[]{p.substring(0, head).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"),
                        p.substring(head + 4, Math.max(head + 4, p.length() - 2)).getBytes(StandardCharsets.ISO_8859_1)};
            }
            return null;
        }

        Account meOrNull() {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && !auth.isBlank() ? auth.replaceFirst("(?i)^Bearer\\s+", "").trim() : query("token");
            if (token == null || token.isBlank()) return null;
            Integer id = tokens.get(token);
            if (id == null) throw new Fail(401, "Your session has ended: please sign in again");
            for (Account a : accounts) if (a.id == id) return a;
            throw new Fail(401, "Your session has ended: please sign in again");
        }

        Account me() {
            Account a = meOrNull();
            if (a == null) throw new Fail(401, "Please sign in first");
            return a;
        }
    }

    private static Map<String, String> params(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            Route route = null;
            Matcher match = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.path().matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (r.method().equals(ex.getRequestMethod())) {
                    route = r;
                    match = m;
                    break;
                }
            }
            if (route == null) throw new Fail(pathKnown ? 405 : 404, "No such call: " + ex.getRequestMethod() + " /" + path);
            Req req = new Req(ex, match);
            Object result;
            synchronized (this) {
                result = route.handler().handle(req);
            }
            if (result == null) {
                code = 204;
                out = new byte[0];
            } else if (result instanceof FileBody f) {
                out = f.bytes();
                type = f.type();
            } else if (result instanceof String s) {
                out = s.getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = gson.toJson(obj("code", f.code, "message", f.getMessage(), "description", f.getMessage(), "success", false))
                    .getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            out = gson.toJson(obj("code", 500, "message", "Server error: " + e, "description", String.valueOf(e), "success", false))
                    .getBytes(StandardCharsets.UTF_8);
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, code == 204 ? -1 : out.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(out);
        }
    }

    // ---- helpers

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(key)) if (e.isJsonObject()) list.add(e.getAsJsonObject());
        return list;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    static Integer optNum(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : null;
    }

    static Boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBoolean() : null;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String iso(ZonedDateTime time) {
        return DateTimeFormatter.ISO_INSTANT.format(time);
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** A plain placeholder image for any badge or image name: one solid colour from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
