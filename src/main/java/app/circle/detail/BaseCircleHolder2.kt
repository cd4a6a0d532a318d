/*
 * Abstract ResourceMeasurer base that takes a nullable Context and adds nothing.
 */
package app.circle.detail

import android.content.Context

abstract class BaseCircleHolder2(context: Context?) : ResourceMeasurer(context)
