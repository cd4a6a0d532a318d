/*
 * Part of the stand-in for the app's own server (see ReaderServer): its data. Books, chapters, users,
 * categories and circles are read at start from stubs/backend/data/*.json; what the app sends during the
 * run (registrations, tokens, SMS codes, shelves, purchases, circle posts) is kept here in memory.
 */
package backend;

import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class Data {

    public static final class Book {
        public int bookId;
        public String name;
        public int authorId;
        public String authorName;
        public int categoryId;
        public int site = 1;            // 1 male channel, 2 female channel
        public int serialStatus;        // 0 ongoing, 1 finished
        public String description;
        public List<String> tags = new ArrayList<>();
        public long totalClick;
        public long totalFavorite;
        public long totalRecommend;
        public long firstChapterTime;   // chapter i was published i days after this
        public int exitRecommend;       // the book offered to a reader who leaves this one (0: none, the reader asks to shelve it)
        public List<Tome> tomes = new ArrayList<>();
        public List<Chapter> chapters = new ArrayList<>();

        public String picUrl() {
            return ReaderServer.SELF + "/cover/" + bookId + ".png";
        }

        public int totalWord() {
            int n = 0;
            for (Chapter c : chapters) n += c.wordCount();
            return n;
        }

        public Chapter last() {
            return chapters.get(chapters.size() - 1);
        }

        /** The app's book type: Book.BOOK_TYPE_VIP (1) when a chapter is VIP, else BOOK_TYPE_FREE (0). */
        public int bookType() {
            for (Chapter c : chapters) if (c.vip) return 1;
            return 0;
        }

        /** The app's signing state (authorization): 4, signed, for a book that sells VIP chapters; else 1. */
        public int authorization() {
            return bookType() == 1 ? 4 : 1;
        }

        public long updateTime() {
            return last().createTime;
        }

        public Chapter chapter(int chapterId) {
            for (Chapter c : chapters) if (c.chapterId == chapterId) return c;
            return null;
        }
    }

    public static final class Tome {
        public int tomeId;
        public String tomeName;
    }

    public static final class Chapter {
        public int chapterId;
        public int tomeId;
        public String name;
        public int type;                // the app's chapter type: 0 text, 1 the title page (drawn from the book's info)
        public boolean vip;
        public int price;               // in coins (the user's balance)
        public boolean watermark;       // its pages carry the reader's user id (api/watermark/state)
        public boolean encrypted;       // its content goes out encrypted with the user's chapterKey (ChapterCipher)
        public List<String> paragraphs = new ArrayList<>();
        public transient long createTime;

        public String text() {
            return String.join("\n", paragraphs);
        }

        public int wordCount() {
            int n = 0;
            for (String p : paragraphs) n += p.codePointCount(0, p.length());
            return n;
        }
    }

    /** A published version of the app (releases.json); the upgrade check offers the newest above the caller's. */
    public static final class Release {
        public String version;
        public String desc;
        public boolean force;
    }

    public static final class Category {
        public int id;
        public String name;
        public int site;
    }

    public static final class User {
        public long userId;
        public String nickName;
        public String userName;         // a name to sign in with besides the phone (legacy registration)
        public String email;
        public String mobile;
        public String password;
        public long balance;
        public long coupon;             // gift coins (赠币), apart from the balance; none unless users.json gives them
        public int recommendTicket;
        public int monthTicket;
        public int level;
        public int vipLevel;
        public Integer memberDays;      // VIP membership: days it has left at the start (below 0: ended that many days ago); null: never a member
        public String memberRenewBy;    // the membership renews itself each month through this pay method; null: no auto-renewal
        public int memberRenewPrice;    // what each renewal charges, in yuan
        public String autograph;
        public List<Integer> shelf = new ArrayList<>();    // books on the shelf at start
        public List<Integer> read = new ArrayList<>();     // books read at start (their first chapter), shelved or not
        public transient boolean guest;
        public transient boolean newcomer;              // signed up with a phone during the run (a new user)
        public transient String device;
        public transient String teenagerPassword;      // set while teenager mode is on
        public transient boolean recommendOff;         // personalised recommendations switched off
        public transient int privacy;                  // 1: the profile is hidden from others
        public final transient Map<Integer, String> thirdParty = new ConcurrentHashMap<>(); // bound accounts: platform -> openId
        public final transient Set<Integer> bought = ConcurrentHashMap.newKeySet();
        public final transient Map<Integer, ShelfEntry> shelfEntries = new ConcurrentHashMap<>();
        public final transient Map<Integer, ShelfEntry> readRecords = new ConcurrentHashMap<>();  // reading history by book
        public final transient Set<Integer> autoOrderBooks = ConcurrentHashMap.newKeySet(); // books bought on as read
        public final transient Set<Integer> autoBuyBooks = ConcurrentHashMap.newKeySet();   // books whose updates are bought as they come
        public final transient Set<Long> forums = ConcurrentHashMap.newKeySet();          // circles followed
        public transient int readingGender = -1;                                        // reading preference: 0 boys, 1 girls
        public final transient Set<Integer> readingCategories = ConcurrentHashMap.newKeySet();
        public final transient Map<String, Long> readTime = new ConcurrentHashMap<>();    // reading time reported, by day
        public final transient List<Record> records = new CopyOnWriteArrayList<>();       // what was spent and credited, oldest first

        public transient byte[] avatarImage;          // the picture the user uploaded, if any
        public transient int avatarVersion;

        public String avatar() {
            return ReaderServer.SELF + "/avatar/" + userId + ".png" + (avatarVersion > 0 ? "?v=" + avatarVersion : "");
        }
    }

    /** A dated change of what a user holds (the wallet's records): spent (num below 0) or credited. */
    public static final class Record {
        public int type;                // the account type (pay.json accountTypes): 1 coins, 2 month tickets, 3 recommend tickets
        public long num;
        public String source;           // what it was: 订阅章节, 捧场, 投月票, 抢红包 ...
        public Integer bookId;          // the book it went to or came from, if any
        public String subName;          // the chapters bought, if any
        public long time;
    }

    public static final class ShelfEntry {
        public int bookId;
        public long addTime;
        public int readChapterId;
        public long readTime;
        public int progress;
        public String installId;        // reading history: the device that read last, and its model
        public String installDesc;
    }

    public static final class Circle {
        public long forumId;
        public int bookId;
        public String name;
        public String brief;
        public List<Long> leaders = new ArrayList<>();   // the circle's leaders (圈主), who may moderate it
        public List<Post> threads = new ArrayList<>();
        public final transient Map<Long, Long> speakForbidden = new ConcurrentHashMap<>(); // user -> banned until (ms)
    }

    /** A thread, a reply to one (in its replies) or a reply within a reply (in the reply's replies). */
    public static final class Post {
        public long id;
        public long userId;
        public long beRepliedUserId;    // a reply within a reply: whom it answers
        public int chapterId;
        public String refParagraphCode; // threads: the paragraph a reader's selection comment is on (none: the chapter)
        public int opStatus;            // threads: 1 marked best
        public int sticky;              // threads: 1 pinned to the top of the circle
        public int lockStatus;          // threads: 1 locked (no more replies)
        public int rsuv;                // threads: 1 recommended by a leader
        public List<String> imageUrlList = new ArrayList<>();
        public final transient Set<Long> upvoters = ConcurrentHashMap.newKeySet();
        public final transient Set<Long> favoriters = ConcurrentHashMap.newKeySet();
        public String title;
        public String content;
        public long createTime;
        public int upvoteNum;
        public List<String> images = new ArrayList<>(); // threads: their pictures' paths on this server
        public List<Post> replies = new ArrayList<>();
    }

    public final List<Book> books;
    public final List<Category> categories;
    public final List<Circle> circles;
    /** The app's releases, oldest first; a test may publish a new one here. */
    public final List<Release> releases;
    public final Map<Long, User> users = new ConcurrentHashMap<>();
    /** Feedback sent from the app, in order. */
    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    /** Analytics events the app's Sensors SDK uploaded (AppRoutes' /sa), in order, each as its JSON object. */
    public final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
    /** The app's own statistics uploads (exposures, distribution, notification state), in order: path and form. */
    public final List<Map<String, Object>> statistics = new CopyOnWriteArrayList<>();
    /** Reports of users and posts sent from the app, in order. */
    public final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    /** Pictures uploaded (post pictures, page backgrounds), by their name under /upload/. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** QR codes a web login page shows (code -> the user who scanned it, 0 before) and the codes confirmed (-> user). */
    public final Map<String, Long> qrCodes = new ConcurrentHashMap<>();
    public final Map<String, Long> qrSignedIn = new ConcurrentHashMap<>();
    /**
     * A newcomer-privilege campaign is on (off by default; -Dbackend.newcomer=true starts one, as may a test): see
     * AppRoutes' home pop-up.
     */
    public volatile boolean newcomerPrivilege = Boolean.getBoolean("backend.newcomer");
    /** The start-up reply's grey (mourning) mode for the whole app; off unless a test turns it on. */
    public volatile boolean globalBlack;
    /** Paths whose requests go unanswered, the connection closed, as a network failure leaves them; none unless a test adds one. */
    public final Set<String> dropped = ConcurrentHashMap.newKeySet();
    /** Paths answered once with an error of this code (服务器繁忙，请稍后再试), then as usual; none unless a test adds one. */
    public final Map<String, Integer> failOnce = new ConcurrentHashMap<>();
    /** SMS login codes sent, by phone number (tests read them here). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, String> operatorTokens = new ConcurrentHashMap<>();   // operator token -> phone
    final Map<String, String> captkeys = new ConcurrentHashMap<>();
    final Map<String, Long> tokens = new ConcurrentHashMap<>();
    final Map<String, Long> devices = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(9_000_001);
    private final SecureRandom random = new SecureRandom();

    Data(File dir) throws IOException {
        books = read(dir, "books.json", new TypeToken<List<Book>>() {});
        categories = read(dir, "categories.json", new TypeToken<List<Category>>() {});
        circles = new CopyOnWriteArrayList<>(read(dir, "circles.json", new TypeToken<List<Circle>>() {}));
        releases = new CopyOnWriteArrayList<>(read(dir, "releases.json", new TypeToken<List<Release>>() {}));
        List<User> list = read(dir, "users.json", new TypeToken<List<User>>() {});
        for (Circle c : circles) c.threads = concurrent(c.threads);
        for (Book b : books) {
            for (int i = 0; i < b.chapters.size(); i++) b.chapters.get(i).createTime = b.firstChapterTime + i * 86_400_000L;
        }
        long now = System.currentTimeMillis();
        for (User u : list) {
            for (Integer id : u.shelf) {
                ShelfEntry e = new ShelfEntry();
                e.bookId = id;
                e.addTime = now;
                u.shelfEntries.put(id, e);
            }
            for (Integer id : u.read) {
                Book b = book(id);
                if (b == null) continue;
                ShelfEntry e = new ShelfEntry();
                e.bookId = id;
                e.readChapterId = b.chapters.get(0).chapterId;
                e.readTime = now - 3_600_000L;
                u.readRecords.put(id, e);
            }
            users.put(u.userId, u);
        }
    }

    /** Posts are added while other requests read the lists, so they are copy-on-write lists. */
    private static List<Post> concurrent(List<Post> posts) {
        for (Post p : posts) p.replies = concurrent(p.replies == null ? new ArrayList<>() : p.replies);
        return new CopyOnWriteArrayList<>(posts);
    }

    private static <T> T read(File dir, String name, TypeToken<T> type) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return ReaderServer.GSON.fromJson(text, type.getType());
    }

    public Book book(long bookId) {
        for (Book b : books) if (b.bookId == bookId) return b;
        return null;
    }

    public Category category(int id) {
        for (Category c : categories) if (c.id == id) return c;
        return null;
    }

    public User userByToken(String token) {
        Long id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public User userByMobile(String mobile) {
        if (mobile == null) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    /** The user who signs in with this name: a phone number or a registered user name. */
    public User userByName(String name) {
        if (name == null) return null;
        for (User u : users.values()) if (name.equals(u.mobile) || name.equalsIgnoreCase(u.userName == null ? "" : u.userName)) return u;
        return null;
    }

    /** Registers a user name with a password; null when the name is taken. */
    public synchronized User register(String userName, String password, String email) {
        if (userByName(userName) != null) return null;
        User u = new User();
        u.userId = nextUserId.getAndIncrement();
        u.userName = userName;
        u.nickName = userName;
        u.password = password;
        u.email = email;
        users.put(u.userId, u);
        return u;
    }

    /** A new token for the user (older tokens stay valid). */
    public String issueToken(User u) {
        String token = hex(16);
        tokens.put(token, u.userId);
        return token;
    }

    /** The guest account of this device, made on first sight. */
    public synchronized User guest(String device) {
        Long id = device == null ? null : devices.get(device);
        if (id != null) return users.get(id);
        User u = new User();
        u.userId = nextUserId.getAndIncrement();
        u.nickName = "书友" + u.userId;
        u.guest = true;
        u.device = device;
        users.put(u.userId, u);
        if (device != null) devices.put(device, u.userId);
        return u;
    }

    /** Registers a user for a phone number that has none (SMS login of a new number). */
    public synchronized User register(String mobile) {
        User u = userByMobile(mobile);
        if (u != null) return u;
        u = new User();
        u.userId = nextUserId.getAndIncrement();
        u.nickName = "书友" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.mobile = mobile;
        u.newcomer = true;
        users.put(u.userId, u);
        return u;
    }

    /** One-click login: the operator's one-time token for a SIM with this number (as its host gives the phone). */
    public String newOperatorToken(String phone) {
        String token = hex(16);
        operatorTokens.put(token, phone);
        return token;
    }

    public String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        return code;
    }

    public String newCaptkey(String phone) {
        String key = hex(8);
        captkeys.put(phone, key);
        return key;
    }

    /** Whether this user may read the chapter: free chapters, or paid ones the user bought. */
    public boolean canRead(User u, Chapter c) {
        return !c.vip || (u != null && u.bought.contains(c.chapterId));
    }

    /**
     * Buys the paid, not yet bought chapters among these for the user. Returns the price paid, or -1 when
     * the balance does not cover it (then nothing is bought).
     */
    public synchronized long buy(User u, Collection<Chapter> chapters) {
        long total = 0;
        Map<Integer, Chapter> toBuy = new LinkedHashMap<>();
        for (Chapter c : chapters) {
            if (c.vip && !u.bought.contains(c.chapterId) && toBuy.put(c.chapterId, c) == null) total += c.price;
        }
        if (total > u.balance) return -1;
        u.balance -= total;
        u.bought.addAll(toBuy.keySet());
        if (total > 0) {
            Chapter first = toBuy.values().iterator().next();
            Book b = null;
            for (Book x : books) if (x.chapters.contains(first)) b = x;
            record(u, 1, -total, "订阅章节", b, toBuy.size() == 1 ? first.name : "共" + toBuy.size() + "章");
        }
        return total;
    }

    /** Keeps a dated record, now, of num (below 0: spent) of the account type for the user. */
    public void record(User u, int type, long num, String source, Book b, String subName) {
        Record r = new Record();
        r.type = type;
        r.num = num;
        r.source = source;
        r.bookId = b == null ? null : b.bookId;
        r.subName = subName;
        r.time = System.currentTimeMillis();
        u.records.add(r);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
