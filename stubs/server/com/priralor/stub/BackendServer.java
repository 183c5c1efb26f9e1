/*
 * STAND-IN: a small working replacement for the app's backend (the *.php scripts the app calls at
 * AppConfig.getServerUrl()) and for the payment gateway's hosted page, for tests and local runs.
 * It is not the real backend. It listens on 127.0.0.1 only and keeps its state (users, structures,
 * photos, prices, periods, requests, messages, billing) in memory; every answer is computed from
 * that state. Parameters are read by name from the form body, the query string or the headers.
 *
 * Start: java -cp <classes>:<gson.jar> com.priralor.stub.BackendServer [port]   (default 8080)
 * The city list (cities.json, next to this file) is read from the class path.
 *
 * Payment: checkpay.php hands out the test MAC key after "HOST;". gateway.php is the gateway
 * stand-in; it always answers "not paid" by redirecting to the cancel URL the app intercepts.
 * Only test code may set gatewayPaid to make it answer OK (which, like the real gateway's
 * post-back, marks that transaction's user paid).
 */
package com.priralor.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** TEST CODE ONLY: when true the gateway stand-in answers "paid" to a correctly signed payment. */
    public static volatile boolean gatewayPaid = false;

    /** The gateway's MAC secret, handed to the app by checkpay.php after "HOST;". */
    public static final String MAC_KEY = "PRIRALOR-TEST-MAC-KEY";
    static final String IMPORTO = "990";
    static final String URL_RESULT = "https://sdk.gateway.example/";
    static final String URL_CANCEL = "https://sdk.gateway.example/annulment";
    /** distanza (index of the guest's distance spinner) to km. */
    static final int[] DISTANZE_KM = {0, 5, 10, 20, 30, 50, 100};

    static final List<String> TIPI = Arrays.asList("hotel", "casavacanze", "bedbreakfast", "aparthotel",
            "villaggio", "villa", "stanza", "appartamento", "ostello");
    static final List<String> SERVIZI = Arrays.asList("ariacondizionata", "garage", "cucinacompleta",
            "angolocottura", "zanzariere", "piscina", "animazione", "ristorante", "colazioneincamera", "paytv",
            "televisore", "riscaldamento", "parcheggiocustodito", "parcheggio", "biberoneria", "spa",
            "serviziospiaggia", "wifi", "lavatrice", "minimarket", "discoteca", "cassaforte", "animaliammessi",
            "miniclub", "lettiniculle", "bagnoprivato", "bagnocomune", "veranda", "salacolazione", "microonde",
            "fornellettoelettrico", "stoviglie", "asciugacapelli", "lavastoviglie", "barbecue", "giardino",
            "vistamare", "biancherialetto", "biancheriabagno", "seggiolone");
    static final List<String> PIANI = Arrays.asList("pianoterra", "pianorialzato", "pianoprimo", "pianosecondo",
            "pianoterzo", "pianoultimo");
    static final List<String> STRU_INT = Arrays.asList("stru_id", "stru_data_inserimento", "stru_ora_inserimento",
            "stru_id_ute", "stru_id_nazione", "stru_flg_attiva_calendario");
    static final List<String> STRU_FLOAT = Arrays.asList("stru_latitude", "stru_longitude", "stru_zoomlevel");
    static final List<String> STRU_STR = Arrays.asList("stru_nome", "stru_link", "stru_link_youtube", "stru_email",
            "stru_des_breve", "stru_des_lunga", "stru_des_breve_en", "stru_des_lunga_en", "stru_id_localita",
            "stru_localita", "stru_citta", "stru_indirizzo", "stru_categoria", "stru_identificativo");
    /** Strutture/ParametriStep1/2 field -> DB_strutture field, where the name is not chk + suffix. */
    static final String[][] STRU_ALIAS = {{"nomeStruttura", "stru_nome"}, {"descrizioneLocalita", "stru_localita"},
            {"codiceLocalita", "stru_id_localita"}, {"lat", "stru_latitude"}, {"lon", "stru_longitude"},
            {"zoomLevel", "stru_zoomlevel"}, {"descrizioneStruttura", "stru_des_lunga"},
            {"descrizioneStrutturaEn", "stru_des_lunga_en"}, {"identificativoStruttura", "stru_identificativo"},
            {"videoStruttura", "stru_link_youtube"}, {"chkStruAppartamento", "stru_appartamento"},
            {"chkBonusVacanze", "stru_bonusvacanze"}};
    static final String[] STELLE = {"chk1Stella", "chk2Stelle", "chk3Stelle", "chk4Stelle", "chk5Stelle", "chk6Stelle"};
    /** Utenti/ParametriStep1 type fields, in TIPI order. */
    static final String[] RIC_TIPI = {"chkHotel", "chkCasaVacanze", "chkBedBreakfast", "chkAparthotel",
            "chkVillaggio", "chkVilla", "chkStanzaSingola", "chkStruAppartamento", "chkOstello"};
    /** Codes 1..7 of ric_sistemazione and 1..6 of ric_trattamento. */
    static final String[] SISTEMAZIONI = {"chkSingola", "chkDoppia", "chkTripla", "chkQuadrupla", "chkMatrimoniale",
            "chkAppartamento", "chkSuite"};
    static final String[] TRATTAMENTI = {"chkAllInclusiveFull", "chkAllInclusiveSoft", "chkPensioneCompleta",
            "chkMezzaPensione", "chkSoloColazione", "chkSoloPernottamento"};

    static final class User {
        int id; String nickname, password = "", token, referrer = "", firebase = "", lang = "en";
        boolean showTutorial = true, paid; int tipoNotifica = 1, modalitaDefault;
        final Set<Integer> noticesRead = new HashSet<>();
    }
    static final class Stru {
        int id, owner; JsonObject j = new JsonObject();
        final List<Integer> foto = new ArrayList<>();
        final List<JsonObject> prezzi = new ArrayList<>(), periodi = new ArrayList<>();
    }
    static final class Photo { int id, stru; String format; byte[] data, thumb; }
    static final class Req { int id, owner; JsonObject j = new JsonObject(); String testo = ""; double lat, lon; boolean deleted; }
    static final class Msg {
        int id, ric, stru, host, guest, from, to, dataInvio, oraInvio, dataLettura, oraLettura; String testo;
        final Set<Integer> hiddenFor = new HashSet<>();
    }
    static final class Trans { String code; int user; Map<String, String> billing; boolean paid; }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonArray cities;
    private int seq = 1;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> byToken = new TreeMap<>();
    private final Map<Integer, Stru> strutture = new LinkedHashMap<>();
    private final Map<Integer, Photo> photos = new LinkedHashMap<>();
    private final Map<Integer, Req> richieste = new LinkedHashMap<>();
    private final List<Msg> messaggi = new ArrayList<>();
    private final Map<String, Trans> transazioni = new LinkedHashMap<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final Map<Integer, String> noticeFor = new TreeMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("cities.json");
        if (in == null) throw new IllegalStateException("com/priralor/stub/cities.json is not on the class path");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            cities = JsonParser.parseReader(r).getAsJsonArray();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** Base URL, ending in "/": the value for the system property priralor.server. */
    public String url() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + s.url());
    }

    // ---------------------------------------------------------------- test helpers (the "other side")

    /** POSTs name/value pairs as a form to one of this server's scripts and returns the body. */
    public String call(String script, String... nameValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(enc(nameValues[i])).append('=').append(enc(nameValues[i + 1]));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url() + script).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) { o.write(form.toString().getBytes(StandardCharsets.UTF_8)); }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers a nickname through noreg_v16.php and returns its token. */
    public String register(String nickname) {
        return JsonParser.parseString(call("noreg_v16.php", "nickname", nickname)).getAsJsonObject().get("token").getAsString();
    }

    /** Adds a notice that authrequest_v17.php returns to every user until they acknowledge it with OK. */
    public synchronized int addNotice(String testo, int tasti, int azione) {
        return addNotice(null, testo, tasti, azione);
    }

    /** The same, for the one user holding rbToken only (null: every user). */
    public synchronized int addNotice(String rbToken, String testo, int tasti, int azione) {
        JsonObject n = new JsonObject();
        n.addProperty("id", seq++);
        n.addProperty("tipo", 1);
        n.addProperty("testo", testo);
        n.addProperty("tasti", tasti);
        n.addProperty("azione", azione);
        notices.add(n);
        if (rbToken != null) noticeFor.put(n.get("id").getAsInt(), rbToken);
        return n.get("id").getAsInt();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** Request parameters by name (case-insensitive): headers, then query, then form/multipart fields. */
    static final class P {
        final Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] file;

        String s(String n) { String v = m.get(n); return v == null ? "" : v.trim(); }
        boolean has(String n) { return m.containsKey(n); }
        int i(String n) { return toInt(s(n)); }
        boolean b(String n) { return toBool(s(n)); }
        String first(String... names) { for (String n : names) if (!s(n).isEmpty()) return s(n); return ""; }
    }

    static final class Reply {
        int status = 200; String type = "application/json; charset=utf-8"; byte[] body; String location;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            P p = params(ex);
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                r = route(path.substring(path.lastIndexOf('/') + 1), p);
            }
        } catch (Exception e) {
            r = text(500, e.toString());
        }
        if (r.location != null) ex.getResponseHeaders().add("Location", r.location);
        ex.getResponseHeaders().add("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(r.body); }
        ex.close();
    }

    private P params(HttpExchange ex) throws IOException {
        P p = new P();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
            if (!h.getValue().isEmpty()) p.m.put(h.getKey(), h.getValue().get(0));
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct, p);
        else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String s, P p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            p.m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become parameters, the first part with a filename is the file. */
    private static void parseMultipart(byte[] body, String ct, P p) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                if (p.file == null) p.file = content;
            } else if (name != null) {
                p.m.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String a) {
        for (String part : head.split("[;\r\n]")) {
            String t = part.trim();
            if (t.startsWith(a + "=")) return t.substring(a.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int k = 0; k < b.length; k++) if (a[i + k] != b[k]) continue outer;
            return i;
        }
        return -1;
    }

    private Reply json(int status, Object o) {
        Reply r = new Reply();
        r.status = status;
        r.body = (o instanceof JsonElement ? gson.toJson((JsonElement) o) : gson.toJson(o)).getBytes(StandardCharsets.UTF_8);
        return r;
    }
    private Reply json(Object o) { return json(200, o); }

    private static Reply text(int status, String s) {
        Reply r = new Reply();
        r.status = status;
        r.type = "text/plain; charset=utf-8";
        r.body = s.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Reply rc(String code, String messaggio) {
        JsonObject o = new JsonObject();
        o.addProperty("codiceErrore", code);
        o.addProperty("messaggio", messaggio);
        return json(o);
    }

    private Reply unauthorized() {
        Reply r = rc("ERR", "Utente non riconosciuto");
        r.status = 401;
        return r;
    }

    private static String t(P p, String it, String en) { return "it".equalsIgnoreCase(p.s("lang")) ? it : en; }

    // ---------------------------------------------------------------- routing

    private Reply route(String script, P p) throws IOException {
        User u = byToken.get(p.s("rbToken"));
        switch (script) {
            // identity
            case "noreg_v16.php": return noreg(p);
            case "login.php": return login(p);
            case "authrequest_v17.php": return authrequest(u, p);
            case "changepassword.php": return changePassword(u, p);
            case "updatesettings.php": return updateSettings(u, p);
            case "setnoticeread_v22.php": return noticeRead(u, p);
            case "setfirebasetoken.php":
                if (u == null) return unauthorized();
                u.firebase = p.s("firebasetoken");
                return rc("00", "");
            case "logfcm.php": case "crashlog.php": case "sendfeedback_v14.php": return log(script, u, p);
            // owners
            case "gethotels_v22.php": return getHotels(u, p);
            case "sendhotel.php": return sendHotel(u, p);
            case "deletehotel.php": return deleteHotel(u, p);
            case "senddescription.php": return sendDescription(u, p);
            case "getprices.php": return list(p, true);
            case "sendprice.php": return sendPeriod(u, p, true);
            case "getcalendar.php": return list(p, false);
            case "sendcalendar.php": return sendPeriod(u, p, false);
            case "deletecalendar.php": return deleteCalendar(u, p);
            case "setcalendarfilter.php": return calendarFilter(u, p);
            case "getpictures.php": return getPictures(p);
            case "getpic.php": return getPic(p);
            case "uploadpic.php": return uploadPic(u, p);
            case "deletepic.php": case "rotatepic.php": case "setmainpic.php": return editPic(script, u, p);
            case "getrefcount.php": return getRefCount(u);
            // guests and chat
            case "getcitieslatlon.php": return cities(p);
            case "sendrequest.php": return sendRequest(u, p);
            case "getuserrequests.php": return userRequests(u);
            case "getrequests_v16.php": return getRequest(u, p);
            case "deleterequest.php": return deleteRequest(u, p);
            case "getmymessages_v16.php": return myMessages(u, p);
            case "getmessages_v12.php": return getMessages(u, p);
            case "sendmessage_v12.php": return sendMessage(u, p);
            case "deletechat.php": return deleteChat(u, p);
            case "getmyrequests_v17.php": return myRequests(u, p);
            // subscription and gateway
            case "checkpay.php":
                if (u == null) return unauthorized();
                return u.paid ? rc("00", "OK") : rc("JOIN", "HOST;" + MAC_KEY);
            case "setprefatt.php": return setPrefAtt(u, p);
            case "gateway.php": return gateway(p);
            default: return text(404, "Unknown script " + script);
        }
    }

    // ---------------------------------------------------------------- identity

    private JsonObject authObject(User u, String token) {
        JsonObject settings = new JsonObject();
        settings.addProperty("showTutorial", u == null || u.showTutorial);
        settings.addProperty("tipoNotifica", u == null ? 1 : u.tipoNotifica);
        settings.addProperty("nickname", u == null ? "" : u.nickname);
        settings.addProperty("modalitaDefault", u == null ? 0 : u.modalitaDefault);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("oldToken", token);
        o.add("settings", settings);
        return o;
    }

    private User byNickname(String nickname) {
        for (User x : users.values()) if (x.nickname.equalsIgnoreCase(nickname)) return x;
        return null;
    }

    private Reply noreg(P p) {
        String nickname = p.s("nickname");
        if (nickname.length() < 2) return json(authObject(null, "ERR02"));
        User u = byNickname(nickname);
        if (u != null) {
            // the same account coming back after a reinstall keeps its token; anyone else gets ERR03
            return p.s("oldRbToken").equals(u.token) ? json(authObject(u, u.token)) : json(authObject(null, "ERR03"));
        }
        u = new User();
        u.id = seq++;
        u.nickname = nickname;
        u.token = newToken();
        u.referrer = p.s("referrerDynamicLink");
        if (!p.s("lang").isEmpty()) u.lang = p.s("lang");
        users.put(u.id, u);
        byToken.put(u.token, u);
        return json(authObject(u, u.token));
    }

    private Reply login(P p) {
        User u = byNickname(p.s("nickname"));
        String password = p.s("password");
        if (u == null || u.password.isEmpty() || !u.password.equals(password)) return json(authObject(null, "ERR01"));
        return json(authObject(u, u.token));
    }

    private Reply authrequest(User u, P p) {
        if (u == null) return unauthorized();
        if (!p.s("lang").isEmpty()) u.lang = p.s("lang");
        JsonObject o = authObject(u, u.token);
        for (JsonObject n : notices) {
            int id = n.get("id").getAsInt();
            if (!u.noticesRead.contains(id) && u.token.equals(noticeFor.getOrDefault(id, u.token))) { o.add("comunicazione", n); break; }
        }
        return json(o);
    }

    private Reply changePassword(User u, P p) {
        if (u == null) return unauthorized();
        String password = p.first("password", "nuovaPassword", "newPassword");
        if (password.isEmpty()) return rc("ERR", t(p, "Password non valida", "Invalid password"));
        u.password = password;
        return rc("00", t(p, "Password modificata", "Password changed"));
    }

    private Reply updateSettings(User u, P p) {
        if (u == null) return unauthorized();
        JsonObject s = JsonParser.parseString(p.s("parametri")).getAsJsonObject();
        if (s.has("showTutorial")) u.showTutorial = s.get("showTutorial").getAsBoolean();
        if (s.has("tipoNotifica")) u.tipoNotifica = s.get("tipoNotifica").getAsInt();
        if (s.has("modalitaDefault")) u.modalitaDefault = s.get("modalitaDefault").getAsInt();
        return rc("00", "");
    }

    private Reply noticeRead(User u, P p) {
        if (u == null) return unauthorized();
        JsonObject n = JsonParser.parseString(p.s("jsonComunicazione")).getAsJsonObject();
        // OK acknowledges the notice; after CANCEL it is shown again at the next start
        if ("OK".equalsIgnoreCase(p.s("tastoPremuto"))) u.noticesRead.add(n.get("id").getAsInt());
        return rc("00", "");
    }

    private Reply log(String script, User u, P p) {
        if (script.equals("sendfeedback_v14.php") && p.s("feedback").isEmpty()) return rc("ERR", "");
        Map<String, String> entry = new TreeMap<>(p.m);
        entry.put("script", script);
        entry.put("ute_id", u == null ? "0" : String.valueOf(u.id));
        logs.add(entry);
        return rc("00", script.equals("sendfeedback_v14.php") ? t(p, "Messaggio inviato", "Message sent") : "");
    }

    // ---------------------------------------------------------------- structures

    private static JsonObject newStruttura() {
        JsonObject j = new JsonObject();
        for (String k : STRU_INT) j.addProperty(k, 0);
        for (String k : STRU_FLOAT) j.addProperty(k, 0f);
        for (String k : STRU_STR) j.addProperty(k, "");
        for (String k : TIPI) j.addProperty("stru_" + k, false);
        for (String k : SERVIZI) j.addProperty("stru_" + k, false);
        for (String k : PIANI) j.addProperty("stru_" + k, false);
        j.addProperty("stru_bonusvacanze", false);
        j.addProperty("stru_categoria", "0");
        return j;
    }

    private JsonObject strutturaOut(Stru s, User u) {
        JsonObject o = s.j.deepCopy();
        o.add("arrayFotoStruttura", fotoArray(s));
        JsonArray prezzi = new JsonArray();
        for (JsonObject x : s.prezzi)
            if ((u != null && u.id == s.owner) || x.get("flgPubblicaTariffe").getAsBoolean()) prezzi.add(x);
        o.add("tabellaPrezzi", prezzi);
        JsonArray periodi = new JsonArray();
        for (JsonObject x : s.periodi) periodi.add(x);
        o.add("tabellaCalendario", periodi);
        return o;
    }

    private static JsonArray fotoArray(Stru s) {
        JsonArray a = new JsonArray();
        for (int id : s.foto) {
            JsonObject f = new JsonObject();
            f.addProperty("foto_id", id);
            a.add(f);
        }
        return a;
    }

    private Stru own(User u, int idStruttura) {
        Stru s = strutture.get(idStruttura);
        return s != null && u != null && s.owner == u.id ? s : null;
    }

    private Stru byFid(int fid) {
        return fid > 24 && (fid - 24) % 113 == 0 ? strutture.get((fid - 24) / 113) : null;
    }

    private Reply getHotels(User u, P p) {
        JsonArray a = new JsonArray();
        int id = p.i("idStruttura");
        if (id > 0 || p.i("fidStruttura") > 0) {
            Stru s = id > 0 ? strutture.get(id) : byFid(p.i("fidStruttura"));
            if (s != null) a.add(strutturaOut(s, u));
            return json(a);
        }
        if (u == null) return unauthorized();
        for (Stru s : strutture.values()) if (s.owner == u.id) a.add(strutturaOut(s, u));
        return json(a);
    }

    private Reply sendHotel(User u, P p) {
        if (u == null) return unauthorized();
        int id = p.has("idStruttura") ? p.i("idStruttura") : p.i("stru_id");
        Stru s;
        if (id == 0) {
            s = new Stru();
            s.id = seq++;
            s.owner = u.id;
            s.j = newStruttura();
            s.j.addProperty("stru_id", s.id);
            s.j.addProperty("stru_id_ute", u.id);
            s.j.addProperty("stru_data_inserimento", dateInt(LocalDate.now()));
            s.j.addProperty("stru_ora_inserimento", timeInt());
        } else if ((s = own(u, id)) == null) {
            return rc("ERR", t(p, "Struttura non trovata", "Structure not found"));
        }
        for (String[] a : STRU_ALIAS) if (p.has(a[0])) set(s.j, a[1], p.s(a[0]));
        for (Map.Entry<String, JsonElement> e : s.j.deepCopy().entrySet()) {
            String k = e.getKey();
            if (k.equals("stru_id") || k.equals("stru_id_ute")) continue;
            if (p.has(k)) set(s.j, k, p.s(k));
            else if (e.getValue().getAsJsonPrimitive().isBoolean() && p.has("chk" + k.substring(5))) set(s.j, k, p.s("chk" + k.substring(5)));
        }
        boolean anyStar = false;
        for (int i = 0; i < STELLE.length; i++) {
            anyStar |= p.has(STELLE[i]);
            if (p.b(STELLE[i])) s.j.addProperty("stru_categoria", String.valueOf(i + 1));
        }
        if (anyStar && !Arrays.stream(STELLE).anyMatch(p::b)) s.j.addProperty("stru_categoria", "0");
        String localita = s.j.get("stru_localita").getAsString();
        s.j.addProperty("stru_citta", localita.contains(" (") ? localita.substring(0, localita.indexOf(" (")) : localita);
        JsonObject city = city(s.j.get("stru_id_localita").getAsString());
        if (city != null && s.j.get("stru_latitude").getAsFloat() == 0f && s.j.get("stru_longitude").getAsFloat() == 0f) {
            s.j.addProperty("stru_latitude", Float.parseFloat(city.get("lat").getAsString()));
            s.j.addProperty("stru_longitude", Float.parseFloat(city.get("lon").getAsString()));
        }
        strutture.put(s.id, s);
        return rc("00", String.valueOf(s.id));
    }

    /** Sets a field from text, keeping the JSON type the field already has. */
    private static void set(JsonObject j, String k, String v) {
        JsonPrimitive old = j.getAsJsonPrimitive(k);
        if (old.isBoolean()) j.addProperty(k, toBool(v));
        else if (old.isString()) j.addProperty(k, v);
        else if (STRU_FLOAT.contains(k)) { try { j.addProperty(k, Float.parseFloat(v.replace(',', '.'))); } catch (NumberFormatException e) { /* keep */ } }
        else j.addProperty(k, toInt(v));
    }

    private Reply deleteHotel(User u, P p) {
        if (u == null) return unauthorized();
        Stru s = own(u, p.i("idStruttura"));
        if (s == null) return rc("ERR", t(p, "Struttura non trovata", "Structure not found"));
        strutture.remove(s.id);
        for (int f : s.foto) photos.remove(f);
        return rc("00", t(p, "Struttura eliminata", "Structure deleted"));
    }

    private Reply sendDescription(User u, P p) {
        if (u == null) return unauthorized();
        Stru s = own(u, p.i("idStruttura"));
        if (s == null) return rc("ERR", t(p, "Struttura non trovata", "Structure not found"));
        s.j.addProperty("stru_des_lunga", p.s("descrizione"));
        return rc("00", t(p, "Dati salvati", "Data saved"));
    }

    /** getprices.php / getcalendar.php */
    private Reply list(P p, boolean prezzi) {
        Stru s = strutture.get(p.i("idStruttura"));
        JsonArray a = new JsonArray();
        if (s != null) for (JsonObject x : prezzi ? s.prezzi : s.periodi) a.add(x);
        return json(a);
    }

    /** sendprice.php / sendcalendar.php: insert when the id is 0, else update; messaggio = the id. */
    private Reply sendPeriod(User u, P p, boolean prezzo) {
        if (u == null) return unauthorized();
        Stru s = own(u, p.i("idStruttura"));
        if (s == null) return rc("ERR", t(p, "Struttura non trovata", "Structure not found"));
        String idName = prezzo ? "idPrezzo" : "idCalendario";
        int dal = toDate(p.s("dal")), al = toDate(p.s("al"));
        if (dal == 0 || al == 0 || dal > al) return rc("ERR", t(p, "Date non valide", "Invalid dates"));
        List<JsonObject> rows = prezzo ? s.prezzi : s.periodi;
        JsonObject x = null;
        for (JsonObject r : rows) if (r.get(idName).getAsInt() == p.i(idName)) x = r;
        if (x == null) {
            if (p.i(idName) != 0) return rc("ERR", t(p, "Periodo non trovato", "Period not found"));
            x = new JsonObject();
            x.addProperty(idName, seq++);
            x.addProperty("idStruttura", s.id);
            if (prezzo) {
                x.addProperty("minimoGg", 0);
                x.addProperty("sistemazione", 0);
            }
            rows.add(x);
        }
        x.addProperty("dataDal", dal);
        x.addProperty("dataAl", al);
        if (prezzo) {
            x.addProperty("prezzo", p.i("prezzo"));
            x.addProperty("tariffaMinima", p.i("tariffaMinima"));
            x.addProperty("tariffaMassima", p.i("tariffaMassima"));
            x.addProperty("flgFiltra", p.b("flgFiltra"));
            x.addProperty("flgPubblicaTariffe", p.b("flgPubblicaTariffe"));
            if (p.has("sistemazione")) x.addProperty("sistemazione", p.i("sistemazione"));
            if (p.has("minimoGg")) x.addProperty("minimoGg", p.i("minimoGg"));
        }
        rows.sort(Comparator.comparingInt(r -> r.get("dataDal").getAsInt()));
        return rc("00", x.get(idName).getAsString());
    }

    private Reply deleteCalendar(User u, P p) {
        if (u == null) return unauthorized();
        Stru s = own(u, p.i("idStruttura"));
        if (s == null || !s.periodi.removeIf(r -> r.get("idCalendario").getAsInt() == p.i("idCalendario")))
            return rc("ERR", t(p, "Periodo non trovato", "Period not found"));
        return rc("00", "");
    }

    private Reply calendarFilter(User u, P p) {
        if (u == null) return unauthorized();
        Stru s = own(u, p.i("idStruttura"));
        if (s == null) return rc("ERR", t(p, "Struttura non trovata", "Structure not found"));
        s.j.addProperty("stru_flg_attiva_calendario", "S".equalsIgnoreCase(p.s("attivaFiltro")) ? 1 : 0);
        return rc("00", "");
    }

    private Reply getRefCount(User u) {
        if (u == null) return text(401, "0");
        int n = 0;
        for (User x : users.values()) if (x.referrer.equals(u.token)) n++;
        return text(200, String.valueOf(n));
    }

    // ---------------------------------------------------------------- photos

    private Reply getPictures(P p) {
        Stru s = strutture.get(p.i("idStruttura"));
        return json(s == null ? new JsonArray() : fotoArray(s));
    }

    private Reply getPic(P p) {
        Photo f = photos.get(p.i("id"));
        if (f == null) return text(404, "No such picture");
        Reply r = new Reply();
        r.type = "image/" + f.format;
        r.body = p.i("t") == 1 ? f.thumb : f.data;
        return r;
    }

    private Reply uploadPic(User u, P p) throws IOException {
        if (u == null) return unauthorized();
        Stru s = own(u, p.i("idStruttura"));
        if (s == null) return rc("ERR", t(p, "Struttura non trovata", "Structure not found"));
        String format = p.file == null ? null : formatOf(p.file);
        BufferedImage img = format == null ? null : ImageIO.read(new ByteArrayInputStream(p.file));
        if (img == null) return rc("ERR", t(p, "Immagine non valida", "Invalid image"));
        byte[] data = p.file;
        if (!format.equals("jpeg") && !format.equals("png")) { format = "png"; data = encode(img, format); }
        Photo f = newPhoto(s.id, format, data, img);
        s.foto.add(f.id);
        return rc("00", String.valueOf(f.id));
    }

    private Reply editPic(String script, User u, P p) throws IOException {
        if (u == null) return unauthorized();
        Photo f = photos.get(p.i("idFoto"));
        Stru s = f == null ? null : own(u, f.stru);
        if (s == null || (script.equals("setmainpic.php") && p.i("idStruttura") > 0 && p.i("idStruttura") != s.id))
            return rc("ERR", t(p, "Foto non trovata", "Photo not found"));
        int at = s.foto.indexOf(f.id);
        if (script.equals("deletepic.php")) {
            s.foto.remove(at);
            photos.remove(f.id);
            return rc("00", t(p, "Foto eliminata", "Photo deleted"));
        }
        if (script.equals("setmainpic.php")) {
            s.foto.remove(at);
            s.foto.add(0, f.id);
            return rc("00", t(p, "Foto principale impostata", "Main photo set"));
        }
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(f.data));
        int w = src.getWidth(), h = src.getHeight(), tipo = p.i("tipoRotazione");
        AffineTransform at2 = new AffineTransform();
        if (tipo == 1) { at2.translate(h, 0); at2.rotate(Math.PI / 2); }          // right 90
        else if (tipo == 2) { at2.translate(0, w); at2.rotate(-Math.PI / 2); }    // left 90
        else if (tipo == 3) { at2.translate(w, 0); at2.scale(-1, 1); }             // flip (mirror)
        else return rc("ERR", t(p, "Rotazione non valida", "Invalid rotation"));
        BufferedImage dst = canvas(tipo == 3 ? w : h, tipo == 3 ? h : w, f.format);
        Graphics2D g = dst.createGraphics();
        g.drawImage(src, at2, null);
        g.dispose();
        Photo n = newPhoto(s.id, f.format, encode(dst, f.format), dst);
        s.foto.set(at, n.id);
        photos.remove(f.id);
        return rc("00", String.valueOf(n.id));
    }

    private Photo newPhoto(int stru, String format, byte[] data, BufferedImage img) throws IOException {
        Photo f = new Photo();
        f.id = seq++;
        f.stru = stru;
        f.format = format;
        f.data = data;
        double k = Math.min(1.0, 240.0 / Math.max(img.getWidth(), img.getHeight()));
        int tw = Math.max(1, (int) Math.round(img.getWidth() * k)), th = Math.max(1, (int) Math.round(img.getHeight() * k));
        BufferedImage thumb = canvas(tw, th, format);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, tw, th, null);
        g.dispose();
        f.thumb = encode(thumb, format);
        photos.put(f.id, f);
        return f;
    }

    private static BufferedImage canvas(int w, int h, String format) {
        return new BufferedImage(w, h, format.equals("jpeg") ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
    }

    /** The image format ("jpeg", "png", "gif"...), or null if the bytes are no image ImageIO reads. */
    private static String formatOf(byte[] data) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> it = ImageIO.getImageReaders(in);
            if (!it.hasNext()) return null;
            String f = it.next().getFormatName().toLowerCase();
            return f.startsWith("jp") ? "jpeg" : f;
        }
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- cities and requests

    private Reply cities(P p) {
        String term = p.s("term").toLowerCase();
        JsonArray a = new JsonArray();
        if (!term.isEmpty())
            for (JsonElement c : cities)
                if (a.size() < 20 && c.getAsJsonObject().get("value").getAsString().toLowerCase().startsWith(term)) a.add(c);
        return json(a);
    }

    private JsonObject city(String id) {
        for (JsonElement c : cities) if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        return null;
    }

    /** sendrequest.php: fields named as in Utenti/ParametriStep1/2/3; messaggio = the new id. */
    private Reply sendRequest(User u, P p) {
        if (u == null) return unauthorized();
        JsonObject city = city(p.s("codiceLocalita"));
        if (city == null) return rc("ERR", t(p, "Localita non valida", "Invalid place"));
        int dal = toDate(p.s("dataCheckIn")), al = toDate(p.s("dataCheckOut"));
        if (dal == 0 || al == 0 || dal > al) return rc("ERR", t(p, "Date non valide", "Invalid dates"));
        Req r = new Req();
        r.id = seq++;
        r.owner = u.id;
        r.testo = p.s("testoRichiesta");
        r.lat = Double.parseDouble(city.get("lat").getAsString());
        r.lon = Double.parseDouble(city.get("lon").getAsString());
        JsonObject j = r.j;
        j.addProperty("ric_id", r.id);
        j.addProperty("ric_ute_id", u.id);
        j.addProperty("ric_ute_des", u.nickname);
        j.addProperty("ric_data_ric", dateInt(LocalDate.now()));
        j.addProperty("ric_ora_ric", timeInt());
        j.addProperty("ric_localita", city.get("value").getAsString());
        j.addProperty("ric_id_localita", city.get("id").getAsString());
        int d = p.i("distanza");
        j.addProperty("ric_distanza", d >= 0 && d < DISTANZE_KM.length ? DISTANZE_KM[d] : d);
        j.addProperty("ric_data_dal", dal);
        j.addProperty("ric_data_al", al);
        j.addProperty("ric_adulti", p.i("numeroAdulti"));
        j.addProperty("ric_bambini", p.i("numeroBambini"));
        boolean anyType = false;
        for (int i = 0; i < TIPI.size(); i++) {
            j.addProperty("ric_" + TIPI.get(i), p.b(RIC_TIPI[i]));
            anyType |= p.b(RIC_TIPI[i]);
        }
        if (!anyType) return rc("ERR", t(p, "Scegliere almeno una tipologia", "Choose at least one type"));
        j.addProperty("ric_categorie", codes(p, STELLE));
        j.addProperty("ric_sistemazione", codes(p, SISTEMAZIONI));
        j.addProperty("ric_trattamento", codes(p, TRATTAMENTI));
        j.addProperty("ric_bonusvacanze", p.i("chkBonusVacanze"));
        for (String k : SERVIZI) j.addProperty("ric_" + k, p.i("chk" + k));
        for (String k : PIANI) j.addProperty("ric_" + k, p.b("chk" + k));
        j.addProperty("ric_budget", p.i("budget"));
        j.addProperty("ric_flg_inattivo", 0);
        j.addProperty("ric_id_struttura", 0);
        richieste.put(r.id, r);
        return rc("00", String.valueOf(r.id));
    }

    private static String codes(P p, String[] flags) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < flags.length; i++) if (p.b(flags[i])) sb.append(sb.length() > 0 ? "," : "").append(i + 1);
        return sb.toString();
    }

    /** A request row as DB_richieste_utenti, with the inbox fields at their neutral values. */
    private JsonObject requestOut(Req r) {
        JsonObject o = r.j.deepCopy();
        o.addProperty("tipo", 0);
        o.addProperty("testo", r.testo);
        o.addProperty("idDestinatario", 0);
        o.addProperty("dataLettura", 0);
        o.addProperty("oraLettura", 0);
        o.addProperty("occorrenze", 0);
        o.addProperty("isMessaggioInviato", false);
        return o;
    }

    private Reply getRequest(User u, P p) {
        if (u == null) return unauthorized();
        Req r = richieste.get(p.i("idRichiesta"));
        if (r == null) return text(404, "No such request");
        JsonArray a = new JsonArray();
        a.add(requestOut(r));
        return json(a);
    }

    private Reply userRequests(User u) {
        if (u == null) return unauthorized();
        JsonArray a = new JsonArray();
        List<Req> mine = new ArrayList<>();
        for (Req r : richieste.values()) if (r.owner == u.id && !r.deleted) mine.add(r);
        mine.sort(Comparator.comparingInt((Req r) -> r.id).reversed());
        int today = dateInt(LocalDate.now());
        for (Req r : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("idRichiesta", r.id);
            o.addProperty("localita", r.j.get("ric_localita").getAsString());
            int d = r.j.get("ric_data_ric").getAsInt(), t = r.j.get("ric_ora_ric").getAsInt();
            o.addProperty("dataOraInvio", String.format("%02d/%02d/%04d %02d:%02d", d % 100, d / 100 % 100, d / 10000, t / 10000, t / 100 % 100));
            o.addProperty("testoRichiesta", r.testo.replace("<br>", "\n").replaceAll("<[^>]*>", ""));  // the list shows plain text
            o.addProperty("flgInattivo", r.j.get("ric_data_al").getAsInt() < today ? 1 : 0);
            a.add(o);
        }
        return json(a);
    }

    private Reply deleteRequest(User u, P p) {
        if (u == null) return unauthorized();
        Req r = richieste.get(p.i("idRichiesta"));
        if (r == null || r.owner != u.id || r.deleted) return rc("ERR", t(p, "Richiesta non trovata", "Request not found"));
        r.deleted = true;
        return rc("00", t(p, "Richiesta eliminata", "Request deleted"));
    }

    /** A request is shown to a structure's owner when the place matches (same place, or within the
     *  requested distance), a requested type is offered, and, with the calendar filter on, the stay
     *  falls inside one of the structure's periods. */
    private static boolean matches(Req r, Stru s) {
        if (r.deleted || r.owner == s.owner) return false;
        JsonObject j = s.j;
        boolean place = r.j.get("ric_id_localita").getAsString().equals(j.get("stru_id_localita").getAsString());
        double lat = j.get("stru_latitude").getAsDouble(), lon = j.get("stru_longitude").getAsDouble();
        if (!place && (lat != 0 || lon != 0)) place = km(r.lat, r.lon, lat, lon) <= r.j.get("ric_distanza").getAsInt();
        if (!place) return false;
        boolean type = false;
        for (String k : TIPI) type |= r.j.get("ric_" + k).getAsBoolean() && j.get("stru_" + k).getAsBoolean();
        if (!type) return false;
        if (j.get("stru_flg_attiva_calendario").getAsInt() != 1) return true;
        int dal = r.j.get("ric_data_dal").getAsInt(), al = r.j.get("ric_data_al").getAsInt();
        for (JsonObject c : s.periodi)
            if (c.get("dataDal").getAsInt() <= dal && al <= c.get("dataAl").getAsInt()) return true;
        return false;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- chat

    /** The thread named by the chat parameters, as {ric, stru, host, guest}; null if there is none. */
    private int[] thread(User u, P p) {
        int ric = p.i("id_richiesta"), a = p.i("id_mittente"), b = p.i("id_destinatario");
        int other = a == u.id ? b : a;
        if (ric > 0) {
            Req r = richieste.get(ric);
            if (r == null) return null;
            int host = r.owner == u.id ? other : u.id;
            if (host == r.owner || !users.containsKey(host)) return null;
            for (Msg m : messaggi) if (m.ric == ric && m.host == host) return new int[]{ric, m.stru, host, r.owner};
            Stru s = byFid(p.i("fidStruttura"));
            int stru = s != null && s.owner == host ? s.id : 0;
            for (Stru x : strutture.values()) if (stru == 0 && x.owner == host && matches(r, x)) stru = x.id;
            for (Stru x : strutture.values()) if (stru == 0 && x.owner == host) stru = x.id;
            return new int[]{ric, stru, host, r.owner};
        }
        Stru s = byFid(p.i("fidStruttura"));
        if (s == null) return null;
        int guest = s.owner == u.id ? other : u.id;
        if (guest == s.owner || !users.containsKey(guest)) return null;
        return new int[]{0, s.id, s.owner, guest};
    }

    private List<Msg> messages(int[] t, int viewer) {
        List<Msg> l = new ArrayList<>();
        for (Msg m : messaggi)
            if (m.ric == t[0] && m.host == t[2] && m.guest == t[3] && (t[0] > 0 || m.stru == t[1]) && !m.hiddenFor.contains(viewer)) l.add(m);
        return l;
    }

    /** The host's structures shown with a thread: those matching the request, else the thread's one. */
    private List<Stru> threadStrutture(int[] t) {
        List<Stru> l = new ArrayList<>();
        Req r = richieste.get(t[0]);
        if (r != null) for (Stru x : strutture.values()) if (x.owner == t[2] && matches(r, x)) l.add(x);
        if (l.isEmpty() && strutture.containsKey(t[1])) l.add(strutture.get(t[1]));
        return l;
    }

    private void addStructureLists(JsonObject o, List<Stru> l) {
        JsonArray ids = new JsonArray(), names = new JsonArray(), yt = new JsonArray(), foto = new JsonArray();
        for (Stru x : l) {
            ids.add(x.id);
            names.add(x.j.get("stru_nome").getAsString());
            yt.add(x.j.get("stru_link_youtube").getAsString());
            foto.add(fotoArray(x));
        }
        o.add("arrayStrutture", ids);
        o.add("arrayDesStrutture", names);
        o.add("arrayLinkYoutube", yt);
        o.add("listaArrFoto", foto);
        Stru first = l.isEmpty() ? null : l.get(0);
        o.addProperty("idFoto", first == null || first.foto.isEmpty() ? 0 : first.foto.get(0));
        o.addProperty("idStrutturaFoto", first == null ? 0 : first.id);
    }

    private JsonObject messageOut(Msg m, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_id", m.id);
        o.addProperty("msg_ute_id", m.from);
        o.addProperty("msg_ute_den", users.get(m.from).nickname);
        o.addProperty("msg_ute_loc", "");
        o.addProperty("msg_data_invio", m.dataInvio);
        o.addProperty("msg_ora_invio", m.oraInvio);
        o.addProperty("msg_id_destinatario", m.to);
        o.addProperty("msg_id_richiesta", m.ric);
        o.addProperty("msg_id_struttura", m.stru);
        o.addProperty("msg_testo", m.testo);
        o.addProperty("msg_data_lettura", m.dataLettura);
        o.addProperty("msg_ora_lettura", m.oraLettura);
        o.addProperty("occorrenze", 0);
        o.addProperty("is_richiesta", 0);
        o.addProperty("isMessaggioInviato", m.from == viewer);
        return o;
    }

    /** getmessages_v12.php: a header row (the request, is_richiesta 1 for the host, else hidden 2)
     *  carrying the structure lists, then the messages, oldest first. Reading marks them read. */
    private Reply getMessages(User u, P p) {
        if (u == null) return unauthorized();
        int[] t = thread(u, p);
        if (t == null) return text(404, "No such conversation");
        Req r = richieste.get(t[0]);
        Msg h = new Msg();
        h.ric = t[0];
        h.stru = t[1];
        h.from = t[3];
        h.to = t[2];
        h.testo = r == null ? "" : r.testo;
        h.dataInvio = r == null ? 0 : r.j.get("ric_data_ric").getAsInt();
        h.oraInvio = r == null ? 0 : r.j.get("ric_ora_ric").getAsInt();
        JsonObject header = messageOut(h, u.id);
        header.addProperty("is_richiesta", r != null && u.id == t[2] ? 1 : 2);
        addStructureLists(header, threadStrutture(t));
        JsonArray a = new JsonArray();
        a.add(header);
        LocalDateTime now = LocalDateTime.now();
        for (Msg m : messages(t, u.id)) {
            if (m.to == u.id && m.dataLettura == 0) {
                m.dataLettura = dateInt(now.toLocalDate());
                m.oraLettura = timeInt(now);
            }
            a.add(messageOut(m, u.id));
        }
        return json(a);
    }

    private Reply sendMessage(User u, P p) {
        if (u == null) return unauthorized();
        int[] t = thread(u, p);
        if (t == null) return rc("ERR", t(p, "Conversazione non trovata", "Conversation not found"));
        String testo = p.s("msg_testo");
        if (testo.isEmpty()) return rc("ERR", t(p, "Messaggio vuoto", "Empty message"));
        if (u.id == t[2] && !u.paid) return rc("JOIN", t(p, "Sottoscrizione necessaria", "Subscription required"));
        LocalDateTime now = LocalDateTime.now();
        Msg m = new Msg();
        m.id = seq++;
        m.ric = t[0];
        m.stru = t[1];
        m.host = t[2];
        m.guest = t[3];
        m.from = u.id;
        m.to = u.id == t[2] ? t[3] : t[2];
        m.testo = testo;
        m.dataInvio = dateInt(now.toLocalDate());
        m.oraInvio = timeInt(now);
        messaggi.add(m);
        return rc("00", m.dataInvio + ";" + String.format("%06d", m.oraInvio));
    }

    private Reply deleteChat(User u, P p) {
        if (u == null) return unauthorized();
        int ric = p.i("idRichiesta"), other = p.i("idInterlocutore"), n = 0;
        for (Msg m : messaggi)
            if (m.ric == ric && ((m.host == u.id && m.guest == other) || (m.guest == u.id && m.host == other)) && m.hiddenFor.add(u.id)) n++;
        return n > 0 ? rc("00", t(p, "Conversazione eliminata", "Conversation deleted"))
                : rc("ERR", t(p, "Conversazione non trovata", "Conversation not found"));
    }

    /** Groups the visible messages of the threads where the caller has the given role. */
    private Map<String, List<Msg>> threads(User u, boolean asHost) {
        Map<String, List<Msg>> g = new LinkedHashMap<>();
        for (Msg m : messaggi) {
            if ((asHost ? m.host : m.guest) != u.id || m.hiddenFor.contains(u.id)) continue;
            Req r = richieste.get(m.ric);
            if (asHost && r != null && r.deleted) continue;
            g.computeIfAbsent(m.ric + ":" + (m.ric > 0 ? 0 : m.stru) + ":" + m.host + ":" + m.guest, k -> new ArrayList<>()).add(m);
        }
        return g;
    }

    private static int unread(List<Msg> l, int viewer) {
        int n = 0;
        for (Msg m : l) if (m.to == viewer && m.dataLettura == 0) n++;
        return n;
    }

    /** getmymessages_v16.php: the guest's conversations, one row each, newest first. */
    private Reply myMessages(User u, P p) {
        if (u == null) return unauthorized();
        int filtro = p.i("idRichiestaFiltro");
        List<JsonObject> rows = new ArrayList<>();
        for (List<Msg> l : threads(u, false).values()) {
            Msg last = l.get(l.size() - 1);
            if (filtro > 0 && last.ric != filtro) continue;
            JsonObject o = messageOut(last, u.id);
            List<Stru> ss = threadStrutture(new int[]{last.ric, last.stru, last.host, last.guest});
            if (!ss.isEmpty()) {
                o.addProperty("msg_ute_den", ss.get(0).j.get("stru_nome").getAsString());
                o.addProperty("msg_ute_loc", ss.get(0).j.get("stru_localita").getAsString());
            }
            o.addProperty("occorrenze", unread(l, u.id));
            addStructureLists(o, ss);
            rows.add(o);
        }
        return json(newestFirst(rows, "msg_data_invio", "msg_ora_invio"));
    }

    /** getmyrequests_v17.php: for the caller's structures (or idStrutturaFiltro), new matching
     *  requests (tipo 1), request conversations (tipo 2) and direct messages (tipo 3). */
    private Reply myRequests(User u, P p) {
        if (u == null) return unauthorized();
        int filtro = p.i("idStrutturaFiltro");
        List<Stru> mine = new ArrayList<>();
        for (Stru s : strutture.values()) if (s.owner == u.id && (filtro == 0 || s.id == filtro)) mine.add(s);
        List<JsonObject> rows = new ArrayList<>();
        Set<Integer> withThread = new HashSet<>();
        for (List<Msg> l : threads(u, true).values()) {
            Msg last = l.get(l.size() - 1);
            Req r = richieste.get(last.ric);
            if (filtro > 0 && last.stru != filtro && (r == null || mine.isEmpty() || !matches(r, mine.get(0)))) continue;
            JsonObject o;
            if (r != null) {
                withThread.add(r.id);
                o = requestOut(r);
                o.addProperty("tipo", 2);
            } else {
                o = new JsonObject();
                o.addProperty("tipo", 3);
                o.addProperty("ric_id", 0);
                o.addProperty("ric_localita", strutture.containsKey(last.stru) ? strutture.get(last.stru).j.get("stru_nome").getAsString() : "");
                o.addProperty("ric_flg_inattivo", 0);
                o.addProperty("ric_trattamento", "");
                for (String k : TIPI) o.addProperty("ric_" + k, false);
                o.addProperty("ric_adulti", 0);
                o.addProperty("ric_bambini", 0);
                o.addProperty("ric_data_dal", 0);
                o.addProperty("ric_data_al", 0);
            }
            o.addProperty("ric_ute_id", last.guest);
            o.addProperty("ric_ute_des", users.get(last.guest).nickname);
            o.addProperty("idDestinatario", u.id);
            o.addProperty("ric_id_struttura", last.stru);
            o.addProperty("ric_data_ric", last.dataInvio);
            o.addProperty("ric_ora_ric", last.oraInvio);
            o.addProperty("testo", last.testo);
            o.addProperty("dataLettura", last.dataLettura);
            o.addProperty("oraLettura", last.oraLettura);
            o.addProperty("occorrenze", unread(l, u.id));
            o.addProperty("isMessaggioInviato", last.from == u.id);
            rows.add(o);
        }
        for (Req r : richieste.values()) {
            if (withThread.contains(r.id)) continue;
            boolean hidden = false;
            for (Msg m : messaggi) hidden |= m.ric == r.id && m.host == u.id;  // conversation deleted by the host
            if (hidden) continue;
            for (Stru s : mine) {
                if (!matches(r, s)) continue;
                JsonObject o = requestOut(r);
                o.addProperty("tipo", 1);
                o.addProperty("idDestinatario", u.id);
                o.addProperty("ric_id_struttura", s.id);
                rows.add(o);
                break;
            }
        }
        return json(newestFirst(rows, "ric_data_ric", "ric_ora_ric"));
    }

    private static JsonArray newestFirst(List<JsonObject> rows, String date, String time) {
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get(date).getAsLong() * 1000000L + o.get(time).getAsLong()).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    // ---------------------------------------------------------------- subscription and gateway

    private Reply setPrefAtt(User u, P p) {
        if (u == null) return unauthorized();
        Trans t = new Trans();
        t.code = "PRI" + LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (seq++);
        t.user = u.id;
        t.billing = new TreeMap<>();
        for (String k : new String[]{"denominazione", "pivacodfis", "indirizzo", "cap", "comune", "provincia", "nazione", "cod_dest", "pec", "email"})
            t.billing.put(k, p.s(k));
        transazioni.put(t.code, t);
        JsonObject o = new JsonObject();
        o.addProperty("codesito", "OK");
        o.addProperty("codiceTransazione", t.code);
        return json(o);
    }

    /** The payment gateway's page. It receives the app's payment form (alias/apiKey, codTrans, divisa,
     *  importo, mac, optional url / url_back) and redirects to the cancel URL with esito=KO. Only when a
     *  test has set gatewayPaid, and the request is correctly signed for a known transaction, does it
     *  redirect to the result URL with esito=OK and mark the transaction (and its user) paid. */
    private Reply gateway(P p) {
        String codTrans = p.s("codTrans"), divisa = p.s("divisa"), importo = p.s("importo");
        Trans tr = transazioni.get(codTrans);
        boolean signed = sha1("codTrans=" + codTrans + "divisa=" + divisa + "importo=" + importo + MAC_KEY).equals(p.s("mac"));
        boolean ok = gatewayPaid && signed && tr != null && IMPORTO.equals(importo) && "EUR".equals(divisa);
        if (ok) {
            tr.paid = true;
            users.get(tr.user).paid = true;
        }
        String esito = ok ? "OK" : "KO", codAut = ok ? newToken().substring(0, 6).toUpperCase() : "";
        LocalDateTime now = LocalDateTime.now();
        String data = String.valueOf(dateInt(now.toLocalDate())), orario = String.format("%06d", timeInt(now));
        String mac = sha1("codTrans=" + codTrans + "esito=" + esito + "importo=" + importo + "divisa=" + divisa
                + "data=" + data + "orario=" + orario + "codAut=" + codAut + MAC_KEY);
        String query = "alias=" + enc(p.first("alias", "apiKey")) + "&importo=" + enc(importo) + "&divisa=" + enc(divisa)
                + "&codTrans=" + enc(codTrans) + "&brand=" + (ok ? "VISA" : "") + "&mac=" + mac + "&esito=" + esito
                + "&data=" + data + "&orario=" + orario + "&codAut=" + codAut
                + (ok ? "" : "&messaggio=" + enc("Pagamento non effettuato"));
        String target = (ok ? p.first("url").isEmpty() ? URL_RESULT : p.s("url")
                : p.first("url_back").isEmpty() ? URL_CANCEL : p.s("url_back")) + "?" + query;
        Reply r = text(302, "");
        r.type = "text/html; charset=utf-8";
        r.location = target;
        r.body = ("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target.replace("&", "&amp;")
                + "\"></head><body><a href=\"" + target.replace("&", "&amp;") + "\">continua</a></body></html>").getBytes(StandardCharsets.UTF_8);
        return r;
    }

    // ---------------------------------------------------------------- small helpers

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes("ISO-8859-15"))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean toBool(String s) {
        String v = s.trim().toLowerCase();
        return v.equals("true") || v.equals("1") || v.equals("s") || v.equals("si") || v.equals("on") || v.equals("yes");
    }

    static int dateInt(LocalDate d) { return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth(); }
    static int timeInt(LocalDateTime t) { return t.getHour() * 10000 + t.getMinute() * 100 + t.getSecond(); }
    static int timeInt() { return timeInt(LocalDateTime.now()); }

    /** dd/MM/yyyy, yyyyMMdd, yyyy-MM-dd... or epoch milliseconds, as int yyyyMMdd (0 if unreadable). */
    static int toDate(String s) {
        try {
            if (s.matches("\\d{1,2}/\\d{1,2}/\\d{4}.*")) {
                String[] d = s.substring(0, s.lastIndexOf('/') + 5).split("/");
                return dateInt(LocalDate.of(Integer.parseInt(d[2]), Integer.parseInt(d[1]), Integer.parseInt(d[0])));
            }
            if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) return dateInt(LocalDate.parse(s.substring(0, 10)));
            if (s.matches("\\d{8}")) return dateInt(LocalDate.of(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)), Integer.parseInt(s.substring(6))));
            if (s.matches("\\d{10,}")) return dateInt(java.time.Instant.ofEpochMilli(Long.parseLong(s)).atZone(java.time.ZoneId.systemDefault()).toLocalDate());
        } catch (RuntimeException e) {
            return 0;
        }
        return 0;
    }
}
