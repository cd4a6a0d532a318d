/*
 * Decides for each event name whether it is sampled, by comparing a random number with that name's
 * rate from a SamplingConfig. When the feature switch is on, sampling calls load configuration and
 * copy the "atta" entry into the held sampler until one load succeeds. Holder supplies the shared
 * instance.
 */
package com.tencent.bugly.proguard;

import vendor.rmonitor.sdk.base.loader.ConfigLoader;

public final class IllegalReportSampler {
   private boolean loaded;
   private final SamplingConfig sampler;

   public IllegalReportSampler() {
      this.loaded = false;
      this.sampler = new SamplingConfig();
   }

   public static IllegalReportSampler getInstance() {
      return IllegalReportSampler.Holder.getInstance();
   }

   private void ensureLoaded() {
      if (FeatureSwitch.isEnabled()) {
         if (!this.loaded) {
            ConfigLoader.Instance.load();
            ConfigItem config = ConfigManager.getInstance().getConfig("atta");
            // If the entry is missing or of another type, loaded stays false, so the load is tried
            // again on the next call.
            if (config instanceof SamplingConfig) {
               this.setSampler((SamplingConfig)config);
            }

         }
      }
   }

   public final boolean isSampled(String eventName) {
      this.ensureLoaded();
      boolean sampled;
      // Math.random returns a value in [0,1), so a rate of 0.25 samples about a quarter of calls,
      // a rate of 0 never samples, and a rate of 1 or more always samples.
      if (Math.random() < this.sampler.getSampleRate(eventName)) {
         sampled = true;
      } else {
         sampled = false;
      }

      return sampled;
   }

   public final void setSampler(SamplingConfig config) {
      this.sampler.update(config);
      this.loaded = true;
   }

   public static final class Holder {
      private static final IllegalReportSampler INSTANCE = new IllegalReportSampler();

      public static IllegalReportSampler getInstance() {
         return IllegalReportSampler.Holder.INSTANCE;
      }
   }
}
