/*
 * Holds the mock tool's global switch and the Application, and exposes repository queries, the
 * interceptor and the recorder service. init sets initialized, keeps the Application and reloads
 * JalneTroManager's rule cache. JalneTroManager.mockResponse reads isInitialized, so release turns
 * mocking off, and interceptors already installed then pass every request through.
 */
package app.jalnetro;

import android.app.Application;
import android.util.Pair;

import com.telsavo.nettools.source.model.CommonNetInfoBean;
import com.telsavo.nettools.source.model.NetInfoBean;

import app.net.log.FilterConfig;
import app.net.log.NetInfoRepository;
import app.tools.jalnetro.service.NetInfoRecorder;
import app.tools.jalnetro.service.NetInfoSink;
import app.tools.jalnetro.service.ServiceLocator;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;

public class NetToolsHub {

    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public Application application;

    private NetToolsHub() {
    }

    public static NetToolsHub getInstance() {
        return NetToolsHub.InstanceHolder.INSTANCE;
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public boolean init(Application application) {
        if (application == null) {
            return false;
        }
        // A repeat init returns true without reloading rules or replacing the stored application;
        // a null application returns false before any state changes.
        if (initialized.get()) {
            return true;
        }
        initialized.set(true);
        this.application = application;
        refreshMockRules();
        return true;
    }

    public boolean release() {
        if (!initialized.get()) {
            return true;
        }
        // Only the flag is cleared. The application reference and the rule cache stay, and a later
        // init replaces the application and reloads the rules.
        initialized.set(false);
        return true;
    }

    public boolean isEnabled() {
        // Each call runs NetInfoRepository's deleteDatabase and returns its result.
        return NetInfoRepository.getInstance().deleteDatabase();
    }

    public Application getApplication() {
        return application;
    }

    public Collection<? extends CommonNetInfoBean> getCommonNetInfos(FilterConfig filterConfig) {
        return NetInfoRepository.getInstance().getCommonList(filterConfig);
    }

    public long getNetInfoTimeout() {
        // The value returned is NetInfoRepository's database size.
        return NetInfoRepository.getInstance().getDatabaseSize();
    }

    public Interceptor getInterceptor() {
        // A new instance on each call, but all instances share JalneTroManager's single state.
        return new MockInterceptor();
    }

    public NetInfoSink<NetInfoBean> getNetInfoRecorder() throws IllegalAccessException, InstantiationException {
        return ServiceLocator.getInstance().getService(NetInfoRecorder.class);
    }

    /**
     * 获取依赖库信息
     *
     * @return first:name，second:title
     */
    public Pair<String, String> getModuleInfo() {
        return new Pair<>("net_dramevan_library", "模拟数据");
    }

    public final void refreshMockRules() {
        JalneTroManager.getInstance().refresh();
    }

    public static class InstanceHolder {
        public static NetToolsHub INSTANCE = new NetToolsHub();
    }

}
