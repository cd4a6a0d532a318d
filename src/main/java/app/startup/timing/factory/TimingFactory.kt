/*
 * Empty base type that SplashTrackerFactory extends.
 */
package app.startup.timing.factory

abstract class TimingFactory
