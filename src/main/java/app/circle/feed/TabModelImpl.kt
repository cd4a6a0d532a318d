/*
 * Implements TabModel without declaring any members.
 */
package app.circle.feed

class TabModelImpl : TabModel {

}
