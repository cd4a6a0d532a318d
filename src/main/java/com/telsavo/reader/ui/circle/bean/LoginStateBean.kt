/*
 * Carries only an integer login status; its meanings aren't defined here.
 */
package com.telsavo.reader.ui.circle.bean

class LoginStateBean(val status: Int)
