/*
 * Holds bulk setters for background, text and hint colors and for image resources. Each color
 * resource is resolved once per non-null view, and a null entry skips that lookup.
 */
package app.util4

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telsavo.reader.system.TelsaVoApp

/**
 * Each setter applies one resource to any number of views and skips null entries. Colors are
 * resolved through TelsaVoApp.mApp, not through each view's own context.
 */
object ViewColorHelper {

    /**
     * setBackgroundColor leaves each view with a plain color background, replacing any other
     * drawable that was there.
     */
    fun setViewsBackground(colorResId: Int, vararg views: View?) {
        views.forEach { view ->
            view?.setBackgroundColor(
                ContextCompat.getColor(TelsaVoApp.mApp, colorResId)
            )
        }
    }

    fun setEditTextColors(colorResId: Int, vararg editTexts: EditText?) {
        editTexts.forEach { editText ->
            editText?.setTextColor(
                ContextCompat.getColor(TelsaVoApp.mApp, colorResId)
            )
        }
    }

    /**
     * Only the hint color changes. Typed text keeps its current color.
     */
    fun setEditHintColors(colorResId: Int, vararg editTexts: EditText?) {
        editTexts.forEach { editText ->
            editText?.setHintTextColor(
                ContextCompat.getColor(TelsaVoApp.mApp, colorResId)
            )
        }
    }

    /**
     * The resource id goes straight to setImageResource with no color lookup, so any drawable id
     * works here.
     */
    fun setImageResources(resId: Int, vararg imageViews: ImageView?) {
        imageViews.forEach { imageView ->
            imageView?.setImageResource(resId)
        }
    }

    fun setTextViewColors(colorResId: Int, vararg textViews: TextView?) {
        textViews.forEach { textView ->
            textView?.setTextColor(
                ContextCompat.getColor(TelsaVoApp.mApp, colorResId)
            )
        }
    }
}
