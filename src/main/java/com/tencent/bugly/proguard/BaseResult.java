/*
 * Carries an error code and message for serialisable results; code 0 means success, and markFailed
 * sets code 4.
 */
package com.tencent.bugly.proguard;

import java.io.Serializable;

public class BaseResult implements Serializable {
   public String errorMessage = "";
   public int errorCode;

   public final int getErrorCode() {
      return this.errorCode;
   }

   public final boolean isSuccess() {
      return this.errorCode == 0;
   }

   public final void markFailed() {
      this.errorCode = 4;
   }
}
