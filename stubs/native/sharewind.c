/*
 * Stand-in for the native part (libsharewind) of the served Weibo SDK, which a JVM host cannot load from the
 * SDK's Android build: the SDK only loads it when the app registers; the Weibo app, a sign-in and share host,
 * is not reached. build/prepare.sh builds it into target/native.
 */
