package role.card.presenter

/**
 * Model of the works detail page; WorksBaikePresenter builds its tabs from the intent alone.
 */
interface WorksBaikeModel
