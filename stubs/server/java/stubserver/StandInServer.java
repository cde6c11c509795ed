/*
 * A stand-in for the app's web service (stubs/server), for the Robolectric tests and local runs:
 * the real service lives on fixed host names that can't be had here. stubs/hosts maps those names
 * to 127.0.0.1 (-Djdk.net.hosts.file), and this server answers them on 127.0.0.1:80 (http) and
 * 127.0.0.1:443 (https, certificate stubs/server/stand-in.p12), routing on the Host header and
 * the path. Replies are computed from stubs/server/data.json and the requests; state stays in
 * memory for the life of the JVM.
 *
 *   StandInServer.start()   starts it once per JVM (tests call this); returns at once.
 *   java stubserver.StandInServer   starts it and keeps running (run from the project folder).
 *
 * System properties: standin.data (data file, default stubs/server/data.json), standin.keystore,
 * standin.http.port / standin.https.port (80 / 443), standin.verbose=true logs every request.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    // The hosts the app calls. R is the one real domain in the code (gallery and deal services).
    static final String PORTAL = "portal.example", API = "api.example", SERVICE = "service.example",
            SCHOOL = "school-portal.example", CARD = "teachercard.example", NEWS = "news-portal.example",
            EVENTS = "events-service.example", AWARDS = "awards.example", MINISTRY = "ministry.example",
            R = "moedu.gov.bh";

    private static final String KEYSTORE_PASSWORD = "standin";
    private static boolean started;

    /** One service: hosts, path, whether path segments after it are arguments, and its code. */
    private interface Endpoint {
        Reply handle(Request r);
    }

    private static final class Route {
        final List<String> hosts;
        final String path;
        final boolean withArgs;
        final Endpoint endpoint;

        Route(String hosts, String path, boolean withArgs, Endpoint endpoint) {
            this.hosts = Arrays.asList(hosts.split("\\|"));
            this.path = path;
            this.withArgs = withArgs;
            this.endpoint = endpoint;
        }

        /** The path arguments when the request matches (empty list for none), else null. */
        List<String> match(Request r) {
            if (!hosts.contains(r.host)) {
                return null;
            }
            if (r.path.equals(path) || r.path.equals(path + "/")) {
                return new ArrayList<String>();
            }
            if (withArgs && r.path.startsWith(path + "/")) {
                return Arrays.asList(r.path.substring(path.length() + 1).split("/", -1));
            }
            return null;
        }
    }

    /** A static file folder: requests under hosts + prefix get files of files/{folder}/. */
    private static final class Folder {
        final List<String> hosts;
        final String prefix;
        final String folder;

        Folder(String hosts, String prefix, String folder) {
            this.hosts = Arrays.asList(hosts.split("\\|"));
            this.prefix = prefix;
            this.folder = folder;
        }
    }

    private final Store store;
    private final Path filesDir;
    private final Path keystore;
    private final boolean verbose = Boolean.getBoolean("standin.verbose");
    private final List<Route> routes = new ArrayList<Route>();
    private final List<Folder> folders = new ArrayList<Folder>();

    private StandInServer(Path dataFile) throws IOException {
        Path dir = dataFile.toAbsolutePath().getParent();
        store = Store.load(dataFile);
        filesDir = dir.resolve("files");
        keystore = Paths.get(System.getProperty("standin.keystore", dir.resolve("stand-in.p12").toString()));
        addRoutes(new AccountApi(store), new OffersApi(store), new ContentApi(store));
        addFolders();
    }

    // ---- start ---------------------------------------------------------------------------------

    /**
     * Starts the server once per JVM and returns; later calls do nothing. When a port is already
     * taken, another stand-in is taken to be running and this returns quietly.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            new StandInServer(Paths.get(System.getProperty("standin.data", "stubs/server/data.json"))).open();
        } catch (BindException e) {
            System.err.println("stand-in server: port in use, using the server already running (" + e.getMessage() + ")");
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        if (System.getProperty("standin.verbose") == null) {
            System.setProperty("standin.verbose", "true");
        }
        start();
        new CountDownLatch(1).await(); // keep running until killed
    }

    private void open() throws IOException, GeneralSecurityException {
        SSLContext tls = tlsContext();
        // Listens where the hosts file (-Djdk.net.hosts.file) sends the app's hosts.
        InetAddress loopback = InetAddress.getByName(System.getProperty("jdk.net.hosts.file") == null
                ? "127.0.0.1" : "portal.example");
        int httpPort = Integer.getInteger("standin.http.port", 80);
        int httpsPort = Integer.getInteger("standin.https.port", 443);
        final HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 64);
        final HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 64);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        ExecutorService pool = Executors.newFixedThreadPool(8, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable task) {
                Thread t = new Thread(task, "stand-in-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        http.createContext("/", handler(false));
        https.createContext("/", handler(true));
        http.setExecutor(pool);
        https.setExecutor(pool);
        // The servers' dispatcher threads take the daemon flag of the thread that starts them, so
        // start them from a daemon thread: a running stand-in never keeps a test JVM alive.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                http.start();
                https.start();
            }
        }, "stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.err.println("stand-in server: http://" + loopback.getHostAddress() + ":" + httpPort + " https://" + loopback.getHostAddress() + ":" + httpsPort
                + " (data " + filesDir.getParent().resolve("data.json") + ")");
    }

    private SSLContext tlsContext() throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS classes set up their EC groups once, from the first security provider:
        // do it now, before Robolectric puts Conscrypt (no binary-field curves) first, or every
        // later handshake fails.
        context.createSSLEngine();
        return context;
    }

    // ---- routing -------------------------------------------------------------------------------

    private void add(String hosts, String path, Endpoint endpoint) {
        routes.add(new Route(hosts, path, false, endpoint));
    }

    private void addWithArgs(String hosts, String path, Endpoint endpoint) {
        routes.add(new Route(hosts, path, true, endpoint));
    }

    private void addRoutes(final AccountApi account, final OffersApi offers, final ContentApi content) {
        String ws = "/admin/webservices/";
        // account
        add(API, "/moetcc/login/login_auth/teacher", account::login);
        add(PORTAL, "/tcc" + ws + "register_step_2", account::register);
        add(SERVICE, "/moetcc" + ws + "forgot_password", account::forgotPassword);
        add(SCHOOL, "/moetcc" + ws + "change_password", account::changePassword);
        add(PORTAL, "/app" + ws + "update_teacher_profile", account::updateProfile);
        addWithArgs(CARD, "/moetcc" + ws + "teacher_profile", account::teacherProfile);
        // card: the home screen uses portal.example/cards, My card teachercard.example/moetcc
        add(PORTAL, "/cards" + ws + "card_expiry_status", account::cardExpiryStatus);
        add(PORTAL, "/cards" + ws + "card_renewal_status", account::cardRenewalStatus);
        add(CARD, "/moetcc" + ws + "card_renewal_status", account::cardRenewalStatus);
        add(PORTAL, "/cards" + ws + "apply_renewal", account::applyRenewal);
        add(CARD, "/moetcc" + ws + "apply_renewal", account::applyRenewal);
        // home
        add(PORTAL, "/cards" + ws + "slider_list", content::sliders);
        add(PORTAL, "/cards" + ws + "ad_info", content::ads);
        // deals and special offers
        add(PORTAL, "/app" + ws + "deals_and_offers_categories", offers::categories);
        add(PORTAL, "/app" + ws + "deals_and_offers_service", offers::dealsService);
        addWithArgs(MINISTRY, "/app" + ws + "deals_and_offers", offers::dealsPage);
        addWithArgs(R, "/moetcc" + ws + "deals_and_offers_detail", offers::dealDetail);
        add(R, "/moetcc" + ws + "like_status", r -> offers.like(r, true));
        add(R, "/moetcc" + ws + "ratings", r -> offers.rate(r, true));
        addWithArgs(PORTAL, "/moetcc" + ws + "special_offers", offers::specialOffers);
        addWithArgs(PORTAL, ws + "special_offers_detail", offers::specialOfferDetail);
        add(PORTAL, ws + "like_status", r -> offers.like(r, false));
        add(PORTAL, ws + "ratings", r -> offers.rate(r, false));
        // news, articles, notifications
        add(NEWS, "/app" + ws + "news", content::news);
        addWithArgs(PORTAL, "/moetcc" + ws + "articles_list", content::articles);
        addWithArgs(PORTAL, "/moetcc" + ws + "article_detail", content::articleDetail);
        addWithArgs(PORTAL, "/app" + ws + "notifications", content::notifications);
        add(SCHOOL, "/app" + ws + "change_notification_status", content::markNotificationRead);
        // events, magazines, gallery, awards, about, contact
        add(PORTAL, ws + "events", content::events);
        add(EVENTS, "/site" + ws + "events", content::events);
        add(PORTAL, "/app" + ws + "magazine_list", content::magazines);
        add(PORTAL, "/moetcc" + ws + "magazine_list", content::magazines);
        add(SCHOOL, "/app" + ws + "gallery_categories", content::galleryCategories);
        addWithArgs(R, "/moetcc" + ws + "gallery_list", content::galleryList);
        add(AWARDS, "/portal" + ws + "awards_api", content::awards);
        add(AWARDS, ws + "awards_api", content::awards);
        add(PORTAL, "/app" + ws + "awards_api", content::awards);
        add(AWARDS, "/portal" + ws + "apply_teacher_award", content::applyAward);
        add(PORTAL, "/app" + ws + "about_us", content::aboutUs);
        add(SCHOOL, "/moetcc" + ws + "contactfom", content::contact);
        // what the stand-in has recorded (contact messages, renewal requests, ...), for tests
        add("127.0.0.1|localhost", "/standin/state", r -> Reply.json(store.state()));
    }

    private void addFolders() {
        String[][] table = {
            {PORTAL, "/cards/assets/slider/", "slider"},
            {PORTAL, "/cards/assets/ad/", "ad"},
            {PORTAL + "|" + SCHOOL, "/app/assets/categories/", "categories"},
            {PORTAL, "/app/assets/categeries_icon/", "category_icons"},
            {PORTAL + "|" + MINISTRY, "/app/assets/vendors/", "vendors"},
            {PORTAL, "/moetcc/assets/vendors/", "vendors"},
            {PORTAL + "|" + MINISTRY, "/app/assets/deals/", "deals"},
            {PORTAL + "|" + R, "/moetcc/assets/deals/", "deals"},
            {PORTAL, "/app/assets/events/", "events"},
            {PORTAL, "/assets/events/", "events"},
            {EVENTS, "/site/assets/events/", "events"},
            {PORTAL, "/app/assets/articles/", "articles"},
            {PORTAL, "/moetcc/assets/articles/", "articles"},
            {PORTAL + "|" + NEWS, "/app/assets/news/", "news"},
            {PORTAL, "/app/assets/magazine/", "magazine"},
            {PORTAL, "/moetcc/assets/magazine/", "magazine"},
            {PORTAL, "/app/assets/images/banner/", "banner"},
            {PORTAL, "/app/assets/team/", "team"},
            {PORTAL, "/moetcc/assets/users/", "users"},
            {PORTAL, "/app/assets/users/", "users"},
            {AWARDS, "/portal/assets/users/", "users"},
            {AWARDS, "/assets/users/", "users"},
            {CARD, "/moetcc/assets/teachers_card/", "teachers_card"},
            {PORTAL, "/tcc/assets/teachers_card/", "teachers_card"},
            {R, "/moetcc/assets/gallery/", "gallery"},
        };
        for (String[] row : table) {
            folders.add(new Folder(row[0], row[1], row[2]));
        }
    }

    private HttpHandler handler(final boolean secure) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex, secure);
            }
        };
    }

    private void serve(HttpExchange ex, boolean secure) throws IOException {
        Reply reply;
        String what = ex.getRequestMethod() + " " + (secure ? "https" : "http") + "://"
                + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
        try {
            reply = route(Request.read(ex, secure));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = Reply.text(500, "stand-in server error: " + e);
        }
        if (verbose) {
            System.err.println("stand-in: " + what + " -> " + reply.status);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            boolean noBody = "HEAD".equalsIgnoreCase(ex.getRequestMethod()) || reply.body.length == 0;
            ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
            if (!noBody) {
                OutputStream out = ex.getResponseBody();
                out.write(reply.body);
                out.flush();
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(Request r) throws IOException {
        for (Route route : routes) {
            List<String> args = route.match(r);
            if (args != null) {
                r.args = args;
                synchronized (store) {
                    if (!r.secure) {
                        store.plainCalls.add(r.host + r.path);
                    }
                    return route.endpoint.handle(r);
                }
            }
        }
        for (Folder f : folders) {
            if (f.hosts.contains(r.host) && r.path.startsWith(f.prefix)) {
                return file(f.folder, r.path.substring(f.prefix.length()));
            }
        }
        if (AWARDS.equals(r.host) && (r.path.equals("/portal") || r.path.equals("/portal/"))) {
            return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>Teachers' Award"
                    + "</title></head><body><h1>Teachers' Award</h1><p>Applications are made in the app.</p>"
                    + "</body></html>").getBytes("UTF-8"));
        }
        return Reply.notFound();
    }

    // ---- static files --------------------------------------------------------------------------

    /**
     * A file of files/{folder}/ (the name is already URL-decoded). Card photos uploaded through
     * register / update profile come from memory. A '+' may stand for a space: Dealsofferscomp
     * encodes logo names with URLEncoder ("gulf kitchen.png" becomes "gulf+kitchen.png").
     */
    private Reply file(String folder, String name) throws IOException {
        while (name.startsWith("/")) {
            name = name.substring(1); // the magazine cover URL has a double slash
        }
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return Reply.notFound();
        }
        if (folder.equals("teachers_card") && store.cardPhotos.containsKey(name)) {
            return Reply.file(contentType(name), store.cardPhotos.get(name));
        }
        Path path = filesDir.resolve(folder).resolve(name);
        if (!Files.isRegularFile(path) && name.contains("+")) {
            path = filesDir.resolve(folder).resolve(name.replace('+', ' '));
        }
        if (!Files.isRegularFile(path)) {
            return Reply.notFound();
        }
        return Reply.file(contentType(name), Files.readAllBytes(path));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }
}
