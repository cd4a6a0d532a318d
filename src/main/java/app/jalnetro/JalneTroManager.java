/*
 * Serves canned HTTP responses for OkHttp requests whose URL and form parameters match a stored
 * mock rule, and records each mock it serves. Open rules from MockRuleRepository are copied into
 * ruleCache, keyed by URL string. mockResponse checks NetToolsHub's flag, matches against that
 * cache, reloads the full rule, cuts its JSON to a depth level, then builds and logs the response.
 * The cache changes only through cacheRules, reached from refresh, reloadRules, getMockRules and
 * updateRule, so other repository writes affect matching only after one of those runs.
 */
package app.jalnetro;

import android.text.TextUtils;

import com.telsavo.nettools.source.model.NetInfoBean;
import com.telsavo.nettools.source.model.JalneTroRuleBean;
import com.telsavo.nettools.source.model.SimpleJalneTroRuleBean;

import app.net.log.MockRuleRepository;
import net.dramevan.util.NetUtils;
import net.dramevan.util.PrefsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JalneTroManager {

    private JalneTroManager() {
    }

    public static JalneTroManager getInstance() {
        return JalneTroManager.InstanceHolder.getInstance();
    }

    /**
     * Static, so every instance shares it; its next value forms the prefix of each recorded mock's
     * request id.
     */
    public static AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Keyed by the full string form of the request URL, query included, so only an exact string
     * match finds a rule. cacheRules replaces its whole contents.
     */
    public Map<String, SimpleJalneTroRuleBean> ruleCache = new ConcurrentHashMap<>();

    public final boolean entryMatches(Map.Entry<String, String> entry, Map<String, String> paramMap) {
        if (!paramMap.containsKey(entry.getKey())) {
            return false;
        }
        return TextUtils.equals(entry.getValue(), paramMap.get(entry.getKey()));
    }

    public final boolean allEntriesMatch(Map<String, String> ruleParams, Map<String, String> requestParams) {
        for (Map.Entry<String, String> entry : ruleParams.entrySet()) {
            if (!entryMatches(entry, requestParams)) {
                return false;
            }
        }
        return true;
    }

    public final Response buildMockResponse(Request sourceRequest, JalneTroRuleBean localMock) {
        // Every mock is HTTP/1.1 with a JSON content type and an empty status message; only the
        // status code and body come from the rule.
        return new Response.Builder()
                .code(localMock.getResponseCode())
                .addHeader("Content-Type", "application/json")
                .body(ResponseBody.create(MediaType.parse("application/json"), localMock.getResult()))
                .message("")
                .request(sourceRequest)
                .protocol(Protocol.HTTP_1_1)
                .build();
    }

    public void saveMockData(String url) {
        // Removes the stored rule for this URL. ruleCache keeps its entry until the next reload,
        // so matching can still find it until then.
        MockRuleRepository.getInstance().deleteRule(url);
    }

    public int getMockJsonLevel() {
        return PrefsUtil.getInt("mock_json_level", 0);
    }

    public int countTruncatedNodes(String json) {
        return new JsonDepthLimiter().countTruncatedNodes(json);
    }

    public final String getMockResult(JalneTroRuleBean localMock) {
        // A positive saved level overrides the rule's own ruleStatus. For example, a saved level
        // of 2 cuts every rule's JSON at depth 2, while a saved 0 falls back to each rule's value,
        // and a final 0 leaves the JSON whole.
        int level = getMockJsonLevel() > 0 ? getMockJsonLevel() : localMock.getRuleStatus();
        return truncateMockJson(localMock.getResult(), level);
    }

    public final Map<String, String> extractFormParams(Request request) {
        Map<String, String> params = new HashMap<>();
        RequestBody body = request.body();
        // Only form-encoded bodies yield parameters; any other body, or no body, gives an empty
        // map, and a repeated name keeps its last value.
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            int total = formBody.size();
            for (int i = 0; i < total; i++) {
                params.put(formBody.name(i), formBody.value(i));
            }
        }
        return params;
    }

    public List<SimpleJalneTroRuleBean> getMockRules() {
        List<SimpleJalneTroRuleBean> list = MockRuleRepository.getInstance().getAllRules();
        cacheRules(list);
        return list;
    }

    public final int byteSize(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // Counts bytes in the platform default charset, so non-ASCII text can count more than its
        // character length.
        return value.getBytes().length;
    }

    public void refresh() {
        reloadRules();
    }

    public boolean hasMockRule(String url) {
        SimpleJalneTroRuleBean mockRule = MockRuleRepository.getInstance().getRule(url);
        return mockRule != null && !TextUtils.isEmpty(mockRule.getUrl());
    }

    public boolean matchesRequest(Request sourceRequest) {
        String url = sourceRequest.url().toString();
        SimpleJalneTroRuleBean ruleSnapshot = ruleCache.get(url);
        if (ruleSnapshot == null) {
            return false;
        }
        return paramsMatch(ruleSnapshot.getParamsMap(), extractFormParams(sourceRequest));
    }

    public boolean isEnabled(SimpleJalneTroRuleBean ruleSnapshot) {
        return ruleSnapshot.getOpenStatus() == 1;
    }

    public String truncateMockJson(String json, int level) {
        return new JsonDepthLimiter().truncateJson(json, level);
    }

    public Response mockResponse(Request request) {
        if (!NetToolsHub.getInstance().isInitialized()) {
            return null;
        }
        if (!matchesRequest(request)) {
            return null;
        }
        String url = request.url().toString();
        JalneTroRuleBean localMock = MockRuleRepository.getInstance().getRule(url);
        // The rule's result is replaced by the cut and formatted JSON before the response is built
        // and recorded, so both carry the same body.
        localMock.setResult(NetUtils.formatJson(getMockResult(localMock)));
        Response response = buildMockResponse(request, localMock);
        recordNetInfo(localMock, request);
        return response;
    }

    /**
     * An empty set of rule parameters matches any request. Otherwise each rule entry must be
     * present with an equal value in the request, and extra request parameters are ignored. For
     * example, rule {a=1} matches request {a=1, b=2} but not {a=2} or an empty request.
     */
    public final boolean paramsMatch(Map<String, String> ruleParams, Map<String, String> requestParams) {
        if (ruleParams == null || ruleParams.size() == 0) {
            return true;
        }
        if (requestParams == null || requestParams.size() == 0) {
            return false;
        }
        return allEntriesMatch(ruleParams, requestParams);
    }

    public final void reloadRules() {
        List<SimpleJalneTroRuleBean> list = MockRuleRepository.getInstance().getAllRules();
        cacheRules(list);
    }

    public final void recordNetInfo(JalneTroRuleBean localMock, Request sourceRequest) {
        NetInfoBean netInfoBean;
        try {
            netInfoBean = new NetInfoBean();
            // The counter value and the current millis are joined as text, so counter 7 at millis
            // 123456 gives the id 7123456.
            netInfoBean.setRequestId(String.valueOf(requestCounter.getAndIncrement()) + System.currentTimeMillis());
            netInfoBean.setCreateTime(System.currentTimeMillis());
            netInfoBean.setUrl(localMock.getUrl());
            netInfoBean.setStatus(localMock.getResponseCode());
            netInfoBean.setSize(byteSize(localMock.getResult()));
            netInfoBean.setResponseBody(localMock.getResult());
            netInfoBean.setMethod(sourceRequest.method());
            netInfoBean.setNetInfoType(3);
            netInfoBean.setRequestBodyMap(extractFormParams(sourceRequest));
            NetToolsHub.getInstance().getNetInfoRecorder().record(netInfoBean);
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void saveRule(JalneTroRuleBean rule) {
        // Inserts without touching ruleCache, unlike updateRule, so the new rule is not matched
        // until a reload.
        MockRuleRepository.getInstance().insertRule(rule);
    }

    public void setMockJsonLevel(int level) {
        PrefsUtil.putInt("mock_json_level", level);
    }

    public final void cacheRules(List<SimpleJalneTroRuleBean> rules) {
        ruleCache.clear();
        for (SimpleJalneTroRuleBean rule : rules) {
            // Only open rules are cached, so a closed rule never matches even though it stays in
            // the repository.
            if (!rule.isOpen()) {
                continue;
            }
            ruleCache.put(rule.getUrl(), rule);
        }
    }

    public void updateRule(JalneTroRuleBean rule) {
        MockRuleRepository.getInstance().updateRule(rule);
        reloadRules();
    }

    public static class InstanceHolder {
        public static final JalneTroManager INSTANCE = new JalneTroManager();

        public static JalneTroManager getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

}
