/*
 * Keeps named hosts-file texts in preferences, along with a JSON list of their keys and the key of
 * the one switched on. It turns that opened text into a static host-to-address map that
 * DelegatingDns and the WebView checks read. Updating or deleting the opened key reloads or clears
 * the map so it keeps matching the stored choice. The literal "关闭" is the off entry: it heads
 * every list getDnsList returns and, as the opened key, leaves the map empty.
 */
package g.t.f.dns;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;

import g.t.f.control.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostsManager {

    /**
     * Maps a hostname to its address text for the opened config only; loadHosts clears it before
     * filling. ConcurrentHashMap lets lookups on network threads run while it is reloaded, and it
     * throws NullPointerException for a null key.
     */
    public static final Map<String, String> hostMap = new ConcurrentHashMap<>();

    public static class HostsManagerHolder {
        public static HostsManager getInstance() {
            return instance;
        }
        public static final HostsManager instance = new HostsManager();
    }

    public static HostsManager getInstance(){
        return HostsManagerHolder.getInstance();
    }

    /**
     * New keys go into the list just after the off entry, so the newest config shows first.
     */
    public void saveDnsConfig(String key, String content) {
        addToList(key);
        putPref(key, content);
    }

    public void updateDnsConfig(String oldKey, String newKey, String content) {
        //已经开启的是否是当前编辑的key
        boolean isOpening = TextUtils.equals(oldKey, getOpenedDns());

        // With the same key only the text is replaced, so the entry keeps its place in the list.
        if (TextUtils.equals(oldKey,newKey)){
            putPref(newKey, content);
        }else {
            // A rename removes the old entry and adds the new key at position 1, so it moves to
            // the top of the list.
            deleteDnsConfig(oldKey);
            saveDnsConfig(newKey, content);
        }

        // Reopens under the new key, which rebuilds the map from the new text and stores newKey as
        // opened.
        if (isOpening){
            loadHosts(newKey);
        }
    }

    /**
     * The millisecond prefix keeps two configs with the same title apart. For example, title
     * "test" at 1234 ms gives "1234__test", which getDisplayName turns back into "test".
     */
    public String generateKey(String title) {
        return System.currentTimeMillis() + "__" + title;
    }

    public final void removePref(String key) {
        PrefsStore.remove(key);
    }

    /**
     * List.remove(Object) drops only the first equal entry; the rewritten list is saved even if
     * nothing was removed.
     */
    public final void removeFromList(String key) {
        List<String> dnsList = getDnsList();
        dnsList.remove(key);
        saveDnsList(dnsList);
    }

    public void deleteDnsConfig(String key) {
        if (TextUtils.isEmpty(key)){
            return;
        }
        removeFromList(key);
        removePref(key);

        // Deleting the opened config switches to the off entry and empties the map, so lookups
        // fall back to normal resolution immediately.
        if (TextUtils.equals(getOpenedDns(),key)){
            saveOpenedDns("关闭");
            hostMap.clear();
        }
    }

    /**
     * Returns a fresh copy each time, so callers may change it; changes persist only through
     * saveDnsList.
     */
    public List<String> getDnsList() {
        List<String> dnsList = new ArrayList<>();
        String listJson = PrefsStore.getString("network_dns_list", "");
        List<String> myList = new Gson().fromJson(listJson,
                new TypeToken<List<String>>() {
                }.getType());
        if (myList != null && myList.size() > 0) {
            dnsList.addAll(myList);
        }

        // With no stored entries, the four built-in keys whose texts seedDefaultConfigs writes are
        // offered. They are not saved here, only on the next add or remove.
        if (dnsList.size() == 0){
            dnsList.add("network_dns__107");
            dnsList.add("network_dns__162");
            dnsList.add("network_dns__106");
            dnsList.add("network_dns__阿里云");
        }
        // Keeps the off entry at index 0 whether or not it was stored; addToList relies on this
        // when it inserts at index 1.
        if (!dnsList.contains("关闭")){
            dnsList.add(0,"关闭");
        }
        return dnsList;
    }

    /**
     * An empty key or a key with no stored text both give "", which loadHosts turns into an empty
     * map.
     */
    public String getConfigContent(String key){
        if (TextUtils.isEmpty(key)){
            return "";
        }
        return PrefsStore.getString(key,"");
    }

    public String getIpForHost(String host) {
        return hostMap.get(host);
    }

    /**
     * Defaults to the off entry, so on a first run nothing is loaded.
     */
    public String getOpenedDns(){
        return PrefsStore.getString("network_dns_opening", "关闭");
    }

    /**
     * Returns the text after the last "__". For example, "network_dns__107" gives "107", and "关闭"
     * has no separator so it comes back unchanged. String.split drops trailing empty parts, so
     * "abc__" gives "abc".
     */
    public String getDisplayName(String key){
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (!key.contains("__")){
            return key;
        }
        String[] split = key.split("__");
        return split[split.length - 1];
    }

    /**
     * WebResourceRequest.getUrl needs API 21, hence the lint suppression. Each null step
     * short-circuits to false before the map is queried with a null host.
     */
    @SuppressLint("NewApi")
    public final boolean hasHostMapping(WebResourceRequest request) {
        return request != null
                && request.getUrl() != null
                && request.getUrl().getHost() != null
                && hostMap.get(request.getUrl().getHost()) != null;
    }

    /**
     * The opened config is loaded first. On a first run that key is the off entry, so the map
     * stays empty even though the defaults are seeded after it.
     */
    public void reload() {
        loadHosts(getOpenedDns());
        seedDefaultConfigs();
    }

    /**
     * Only the texts are written, never the list. Every reload therefore rewrites the four
     * built-in texts until a save or delete has stored the list, and edits made to a built-in
     * entry with updateDnsConfig before that are overwritten.
     */
    public final void seedDefaultConfigs() {
        String value = PrefsStore.getString("network_dns_list", "");
        if (TextUtils.isEmpty(value)) {
            // Each text is in hosts-file form with an address and then a host per line. The first
            // line starts with # and is skipped by loadHosts.
            putPref("network_dns__107", "# 107# --------------------------------------------------# " +
                    "\n10.3.138.107\twww.readhub.example\n" +
                    "10.3.138.107\toldwww.readhub.example\n" +
                    "10.3.138.107\toldbook.readhub.example\n" +
                    "10.3.138.107\treadhub.example\n" +
                    "10.3.138.107\tgame.readhub.example\n" +
                    "10.3.138.107\tpassport.readhub.example\n" +
                    "10.3.138.107\tpubadmin.readhub.example\n" +
                    "10.3.138.107\tpub.readhub.example\n" +
                    "10.3.138.107\thome.readhub.example\n" +
                    "10.3.138.107\tFhome.readhub.example\n" +
                    "10.3.138.107\tbook.readhub.example\n" +
                    "10.3.138.107\tnews.readhub.example\n" +
                    "10.3.138.107\twww2.readhub.example\n" +
                    "10.3.138.107\twww.mirrorhub.example\n" +
                    "10.3.138.107\tm.readhub.example\n" +
                    "10.3.138.107\twap.readhub.example\n" +
                    "10.3.138.107\tpay.readhub.example\n" +
                    "10.3.138.107\thuayu.portal.example\n" +
                    "10.3.138.107\tnewwap.readhub.example\n" +
                    "10.3.138.107\tauthor.readhub.example\n" +
                    "10.3.138.107\tbeta.author.readhub.example\n" +
                    "10.3.138.107\tgirl.readhub.example\n" +
                    "10.3.138.107\tshow.readhub.example\n" +
                    "10.3.138.107\tapp.readhub.example\n" +
                    "10.3.138.107\tapi.readhub.example\n" +
                    "10.3.138.107\tapi1.readhub.example\n" +
                    "10.3.138.107\tbook.portal.example\n" +
                    "10.3.138.107\tsearch.readhub.example\n" +
                    "10.3.138.107\tforum.readhub.example\n" +
                    "10.3.138.107\tnews.readhub.example\n" +
                    "10.3.138.107\tadmin.readhub.example\n" +
                    "10.3.138.107\thuayu.readhub.example\n" +
                    "10.3.138.107    op.readhub.example\n" +
                    "10.3.138.107\trcode.readhub.example\n" +
                    "10.3.138.107\tstatic.readhub.example\n" +
                    "10.3.138.107\tstatic.book.linkdir.example\n" +
                    "10.3.138.107\tbook.linkdir.example\n" +
                    "10.3.138.107\tbookapi.readhub.example");
            // A host listed twice in one text keeps the address of its later line, since
            // parseHostLine simply puts into the map. Lines starting with # are ignored entirely.
            putPref("network_dns__162", "# 162# --------------------------------------------------# " +
                    "\n203.0.113.16 api.readhub.example\n" +
                    "203.0.113.16 api1.readhub.example\n" +
                    "203.0.113.16 app.readhub.example\n" +
                    "203.0.113.16 op.readhub.example\n" +
                    "203.0.113.16 author.readhub.example\n" +
                    "203.0.113.16 passport.readhub.example\n" +
                    "203.0.113.16 beta.author.readhub.example\n" +
                    "203.0.113.16 author.readhub.example\n" +
                    "203.0.113.16 book.readhub.example\n" +
                    "203.0.113.16 news.readhub.example\n" +
                    "203.0.113.16 www.readhub.example\n" +
                    "203.0.113.16 game.readhub.example\n" +
                    "203.0.113.16 logstash.readhub.example\n" +
                    "203.0.113.16 huayu.readhub.example\n" +
                    "203.0.113.16 billing.intra.readhub.example\n" +
                    "203.0.113.16 wap.readhub.example\n" +
                    "203.0.113.16 m.readhub.example\n" +
                    "203.0.113.16 www.mirrorhub.example\n" +
                    "203.0.113.16 big5.readhub.example\n" +
                    "203.0.113.16 home.readhub.example\n" +
                    "203.0.113.16 pay.readhub.example\n" +
                    "203.0.113.16 tome.readhub.example\n" +
                    "10.3.254.200 redmine.readhub.example\n" +
                    "203.0.113.16 logstash.readhub.example\n" +
                    "203.0.113.16 tome.readhub.example\n" +
                    "203.0.113.16 show.readhub.example\n" +
                    "203.0.113.16 book.linkdir.example\n" +
                    "203.0.113.16 admin.readhub.example\n" +
                    "203.0.113.16 naodong.readhub.example\n" +
                    "203.0.113.16 naodongapi.readhub.example\n" +
                    "203.0.113.16 naodong.readhub.example\n" +
                    "#10.3.138.107 rcode.readhub.example  \n" +
                    "#10.3.138.107 static.readhub.example\n" +
                    "#203.0.113.16 static.readhub.example\n" +
                    "203.0.113.16 search.readhub.example\n" +
                    "203.0.113.16  openeditor.readhub.example\n" +
                    "203.0.113.16\tauthor.readhub.example\n" +
                    "203.0.113.16 act.readhub.example\n" +
                    "10.3.138.139\tdata.readhub.example\n" +
                    "203.0.113.16 forum.readhub.example");
            putPref("network_dns__106", "# 106# --------------------------------------------------# " +
                    "\n10.3.138.106\twww.readhub.example\n" +
                    "10.3.138.106\toldwww.readhub.example\n" +
                    "10.3.138.106\toldbook.readhub.example\n" +
                    "10.3.138.106\treadhub.example\n" +
                    "10.3.138.106\tgame.readhub.example\n" +
                    "10.3.138.106\tpassport.readhub.example\n" +
                    "10.3.138.106\tpubadmin.readhub.example\n" +
                    "10.3.138.106\tpub.readhub.example\n" +
                    "10.3.138.106\thome.readhub.example\n" +
                    "10.3.138.106\tFhome.readhub.example\n" +
                    "10.3.138.106\tbook.readhub.example\n" +
                    "10.3.138.106\tnews.readhub.example\n" +
                    "10.3.138.106\twww2.readhub.example\n" +
                    "10.3.138.106\twww.mirrorhub.example\n" +
                    "10.3.138.106\tm.readhub.example\n" +
                    "10.3.138.106\twap.readhub.example\n" +
                    "10.3.138.106\tpay.readhub.example\n" +
                    "10.3.138.106\thuayu.portal.example\n" +
                    "10.3.138.106\tnewwap.readhub.example\n" +
                    "10.3.138.106\tauthor.readhub.example\n" +
                    "10.3.138.106\tbeta.author.readhub.example\n" +
                    "10.3.254.200\tredmine.readhub.example\n" +
                    "10.3.138.106\tgirl.readhub.example\n" +
                    "10.3.138.106\tshow.readhub.example\n" +
                    "10.3.138.106\tapp.readhub.example\n" +
                    "10.3.138.106\tapi.readhub.example\n" +
                    "10.3.138.106\tapi1.readhub.example\n" +
                    "10.3.138.106\tbook.portal.example\n" +
                    "10.3.138.106\tsearch.readhub.example\n" +
                    "10.3.138.106\tforum.readhub.example\n" +
                    "10.3.138.106\tnews.readhub.example\n" +
                    "10.3.138.106\tadmin.readhub.example\n" +
                    "10.3.138.106\thuayu.readhub.example\n" +
                    "10.3.138.106    op.readhub.example\n" +
                    "\n" +
                    "\n" +
                    "#10.46.175.66\tpassport.rdtest.portal.example\n" +
                    "\n" +
                    "127.0.0.1\ttest.readhub.example\n" +
                    "127.0.0.1\ttest.portal.example\n" +
                    "10.3.138.106\trcode.readhub.example\n" +
                    "10.3.138.106\tstatic.readhub.example\n" +
                    "10.3.138.106\tstatic.book.linkdir.example\n" +
                    "10.100.83.71\tcy.linkdir.example\n" +
                    "10.3.138.106\tbook.linkdir.example");

            // The trailing spaces on these lines are removed by the trim in loadHosts, and the
            // runs of spaces between fields are collapsed by the split in parseHostLine.
            putPref("network_dns__阿里云", "# 阿里云# --------------------------------------------------# \n" +
                    "203.0.113.6  api.readhub.example           \n" +
                    "203.0.113.6  api1.readhub.example          \n" +
                    "203.0.113.9  api2.readhub.example          \n" +
                    "203.0.113.6  app.readhub.example          \n" +
                    "203.0.113.6  author.readhub.example        \n" +
                    "203.0.113.6  beta.author.readhub.example   \n" +
                    "203.0.113.6  passport.readhub.example      \n" +
                    "203.0.113.6  book.readhub.example          \n" +
                    "203.0.113.6  news.readhub.example          \n" +
                    "203.0.113.6  www.readhub.example           \n" +
                    "203.0.113.6  game.readhub.example          \n" +
                    "203.0.113.6  huayu.readhub.example         \n" +
                    "203.0.113.6  wap.readhub.example           \n" +
                    "203.0.113.6  m.readhub.example            \n" +
                    "203.0.113.6  home.readhub.example          \n" +
                    "203.0.113.6  pay.readhub.example           \n" +
                    "203.0.113.6  tome.readhub.example          \n" +
                    "203.0.113.6  rcode.readhub.example         \n" +
                    "203.0.113.6  static.readhub.example        \n" +
                    "203.0.113.6  search.readhub.example        \n" +
                    "203.0.113.6  author.readhub.example        \n" +
                    "203.0.113.6  naodong.readhub.example       \n" +
                    "203.0.113.6  act.readhub.example           \n" +
                    "203.0.113.6  forum.readhub.example         \n" +
                    "203.0.113.6  pub.readhub.example           \n" +
                    "203.0.113.6  revo.readhub.example          \n" +
                    "203.0.113.6  sync.readhub.example          \n" +
                    "203.0.113.6  oldwww.readhub.example        \n" +
                    "203.0.113.6  oldbook.readhub.example       \n" +
                    "203.0.113.6  dl.readhub.example            \n" +
                    "203.0.113.6  op.readhub.example            \n" +
                    "203.0.113.6  admin.readhub.example         \n" +
                    "203.0.113.9  doc.readhub.example           \n" +
                    "203.0.113.9  data.readhub.example          \n" +
                    "203.0.113.123  marauder.readhub.example      \n" +
                    "203.0.113.102  h5log.readhub.example");
        }
    }

    public void loadHosts(String key) {
        // Clearing first and saving the key even for the off entry keeps the map and the stored
        // opened key in step. Switching to "关闭" leaves an empty map.
        hostMap.clear();
        saveOpenedDns(key);

        if (TextUtils.isEmpty(key) || TextUtils.equals(key, "关闭")) {
            return;
        }
        String content = getConfigContent(key);
        // Windows line endings still work, because the trim below strips the leftover carriage
        // return.
        String[] split = content.split("\\n");
        for (String s : split) {
            s = s.trim();
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            // Only whole-line comments are skipped. A line with a trailing "# note" yields more
            // than two tokens and is rejected by parseHostLine.
            if (s.startsWith("#")) {
                continue;
            }
            parseHostLine(s);
        }
    }

    public final void parseHostLine(String hostsLine) {
        List<String> hostList = new ArrayList<>();
        // \s+ already matches tabs, and a leading separator produces an empty first token, which
        // the loop drops.
        String[] split = hostsLine.split("\\t|\\s+");
        for (String s : split) {
            s = s.trim();
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            hostList.add(s);
        }
        if (hostList.size() == 2) {
            hostMap.put(hostList.get(1), hostList.get(0));
        } else {
            Log.e("NetworkDnsHelper", "host解析错误" + hostsLine);
        }
        Log.e("NetworkDnsHelper", "===host解析" + hostList);
    }

    public final void putPref(String key, String content) {
        PrefsStore.putString(key, content);
    }

    /**
     * There is no duplicate check, so saving a key already in the list adds a second copy. Keys
     * from generateKey avoid this because they differ by time.
     */
    public final void addToList(String key) {
        List<String> dnsList = getDnsList();
        dnsList.add(1, key);
        saveDnsList(dnsList);
    }

    /**
     * Stored as a JSON array that includes the off entry, for example
     * ["关闭","1234__test","network_dns__107"].
     */
    public final void saveDnsList(List<String> list) {
        PrefsStore.putString("network_dns_list", new Gson().toJson(list));
    }

    public final void saveOpenedDns(String key){
        PrefsStore.putString("network_dns_opening", key);
    }

    public final boolean hasEntries() {
        return hostMap != null && !hostMap.isEmpty();
    }

    /**
     * True only when the map has entries and the request's host is in it. The enabled flag is not
     * checked here; NetDnsSdk.interceptRequest checks it before handing requests on.
     */
    public boolean shouldIntercept(WebResourceRequest request) {
        return hasEntries() && hasHostMapping(request);
    }
}
