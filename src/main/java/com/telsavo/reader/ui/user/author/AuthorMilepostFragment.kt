/*
 * Binds the shared milepost fragment to its concrete parameters and remote model.
 */
package com.telsavo.reader.ui.user.author

import app.author.MilepostParamsImpl
import app.author.MilepostPresenter
import app.author.MilepostRemoteModel

class AuthorMilepostFragment : MilepostFragment(MilepostPresenter(MilepostParamsImpl(), MilepostRemoteModel()))
