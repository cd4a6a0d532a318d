/*
 * Sends an "RMIllegalReport_Client" event carrying the five given strings as its parameters
 * through the report manager. It does this only when the sampler selects that event name;
 * otherwise it just logs that nothing was sent.
 */
package com.tencent.bugly.proguard;

import vendor.rmonitor.sdk.common.util.log.Logger;
import vendor.rmonitor.sdk.report.ReportEvent;
import vendor.rmonitor.sdk.report.ReportManager;

public final class IllegalReportUtil {
   public static void reportIllegal(String first, String second, String third, String fourth, String fifth) {
      if (!IllegalReportSampler.Holder.getInstance().isSampled("RMIllegalReport_Client")) {
         Logger.info("RMonitor_config_atta", "report fail for not sampling");
      } else {
         ReportEvent event = new ReportEvent("RMIllegalReport_Client");
         event.setFirstParam(first);
         event.setSecondParam(second);
         event.setThirdParam(third);
         event.setFourthParam(fourth);
         event.setFifthParam(fifth);
         ReportManager.Holder.getInstance().report(event, true);
      }

   }
}
