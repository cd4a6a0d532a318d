/*
 * ViewModel whose only state is a nullable Context that callers set and read.
 */
package com.telsavo.timetrack.viewModel

import android.content.Context

import androidx.lifecycle.ViewModel

class CostViewModel : ViewModel() {

    var context:Context? = null
}
