/*
 * Sends register and unregister to a fixed set of activity, extra-watch and fragment features that
 * all share one owner.
 */
package com.tencent.bugly.proguard;

public final class CompositeFeature extends BaseFeature {
    private final Feature[] features;

    public CompositeFeature(LeakWatcher owner) {
        this(owner, new Feature[]{new ActivityDestroyFeature(owner), new ExtraWatchFeature(owner), new FragmentLifecycleFeature(owner)});
    }

    private CompositeFeature(LeakWatcher owner, Feature[] features) {
        super(owner);
        this.features = features;
    }

    @Override
    public final boolean register() {
        // Only features supported on this device are registered
        for (Feature feature : features) {
            if (feature.isSupported()) {
                feature.register();
            }
        }
        return true;
    }

    @Override
    public final void unregister() {
        // Unregister reaches every child, including any skipped at register time because
        // isSupported was false then.
        for (Feature feature : features) {
            feature.unregister();
        }
    }
}
