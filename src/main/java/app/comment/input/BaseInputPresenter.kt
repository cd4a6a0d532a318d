/*
 * Declares the shared base type for comment input presenters.
 */
package app.comment.input

import app.account.session.BaseDataHolder

abstract class BaseInputPresenter<M : Any, V : Any>(model: M?) : BaseDataHolder<M, V>(model)
