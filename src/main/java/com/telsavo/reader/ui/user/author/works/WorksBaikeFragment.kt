/*
 * Supplies BaikeFragment with a BaikePresenter built from DefaultFalseChecker and
 * EncyclopediaModel.
 */
package com.telsavo.reader.ui.user.author.works

import app.author.BaikePresenter
import com.telsavo.reader.ui.user.author.BaikeFragment
import role.card.presenter.DefaultFalseChecker
import role.card.presenter.EncyclopediaModel

class WorksBaikeFragment : BaikeFragment(BaikePresenter(DefaultFalseChecker(), EncyclopediaModel()))
