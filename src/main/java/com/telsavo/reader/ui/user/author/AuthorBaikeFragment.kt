/*
 * Binds the shared encyclopedia-card fragment to an always-allow policy and remote model.
 */
package com.telsavo.reader.ui.user.author

import app.author.AlwaysAllowPolicy
import app.author.BaikePresenter
import app.author.EncyclopediaRemoteModel

class AuthorBaikeFragment : BaikeFragment(BaikePresenter(AlwaysAllowPolicy(), EncyclopediaRemoteModel()))
