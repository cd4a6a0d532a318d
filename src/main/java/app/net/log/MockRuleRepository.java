/*
 * Forwards each rule operation straight to a fresh JalneTroRuleDao and returns its result
 * unchanged. Listing gives SimpleJalneTroRuleBean summaries, while a lookup by url gives the full
 * JalneTroRuleBean.
 */
package app.net.log;

import com.telsavo.nettools.source.model.JalneTroRuleBean;
import com.telsavo.nettools.source.model.SimpleJalneTroRuleBean;

import java.util.List;

/**
 * Each call builds a new JalneTroRuleDao, so no state is kept between calls. Rules are addressed by
 * url.
 */
public class MockRuleRepository {
    /**
     * The JVM builds the instance when InstanceHolder is first initialized, normally on the first
     * getInstance call, with no explicit locking.
     */
    public static class InstanceHolder {
        public static MockRuleRepository instance = new MockRuleRepository();
    }

    public static MockRuleRepository getInstance() {
        return InstanceHolder.instance;
    }

    public MockRuleRepository() {
    }

    public void deleteRule(String url) {
        new JalneTroRuleDao().deleteByUrl(url);
    }

    public void updateRule(JalneTroRuleBean rule) {
        new JalneTroRuleDao().update(rule);
    }

    public void insertRule(JalneTroRuleBean rule) {
        new JalneTroRuleDao().insert(rule);
    }

    public List<SimpleJalneTroRuleBean> getAllRules() {
        return new JalneTroRuleDao().queryAll();
    }

    public JalneTroRuleBean getRule(String url) {
        return new JalneTroRuleDao().findByUrl(url);
    }

}
