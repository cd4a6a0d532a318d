package com.telsavo.reader.ui.user.author.works

import app.author.MilepostPresenter
import app.author.MilepostRemoteModel
import com.telsavo.reader.ui.user.author.MilepostFragment
import role.card.presenter.ValbeMexCardStyle

/**
 * Milepost page whose presenter is fixed to ValbeMexCardStyle and MilepostRemoteModel.
 */
class WorksMilepostFragment : MilepostFragment(MilepostPresenter(ValbeMexCardStyle(), MilepostRemoteModel()))
