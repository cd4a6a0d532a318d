package app.event

/**
 * Mutable flag; its value can change after the event is built.
 */
class AutoBuyToggleEvent(var isAutoBuyChecked: Boolean) : BaseEvent()
