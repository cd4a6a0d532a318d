package app.circle.detail

import app.comment.item.CountFormatter

/**
 * Overrides CountFormatter's getUnit to return 万. Everything else is inherited.
 */
class WanUnitFormatter : CountFormatter() {
    override fun getUnit(): String {
        return "万"
    }
}
