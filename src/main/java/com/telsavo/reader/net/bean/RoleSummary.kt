/*
 * Declares an empty Serializable class with no fields or methods, so instances carry no data.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class RoleSummary : Serializable
