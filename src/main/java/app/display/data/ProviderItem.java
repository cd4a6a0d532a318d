/*
 * Pairs a NetInfoItem with the type name it was queued under, plus a label and an enabled flag
 * that callers set separately.
 */
package app.display.data;

import app.tools.common.model.NetInfoItem;

/**
 * Wraps a NetInfoItem with a type name. Sorting is by the provider's time, earliest first.
 */
public class ProviderItem implements Comparable<ProviderItem> {

    public String label;
    public String name;
    public NetInfoItem provider;
    public boolean enabled;

    /**
     * Only provider and name are set; label stays null and enabled stays false until their setters
     * run.
     */
    public static ProviderItem create(NetInfoItem provider, String type) {
        ProviderItem wrapper = new ProviderItem();
        wrapper.setProvider(provider);
        wrapper.setName(type);
        return wrapper;
    }

    /**
     * Long.compare avoids the overflow that subtracting the two times could cause; both items need
     * a non-null provider.
     */
    @Override
    public int compareTo(ProviderItem another) {
        return Long.compare(getProvider().getTime(), another.getProvider().getTime());
    }

    public String getLabel() {
        return label;
    }

    public NetInfoItem getProvider() {
        return provider;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setProvider(NetInfoItem provider) {
        this.provider = provider;
    }

    public void setName(String name) {
        this.name = name;
    }
}
