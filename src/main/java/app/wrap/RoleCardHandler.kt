package app.wrap

/**
 * Handler of a role card, handed to the role detail presenter. Nothing is called on it yet.
 */
interface RoleCardHandler
