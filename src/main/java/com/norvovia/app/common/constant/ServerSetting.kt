package com.norvovia.app.common.constant

/**
 * The one setting that points the app at the stand-in server on this machine (stubs/server): the JVM
 * system property `norvovia.server`, as `host:port` (e.g. `127.0.0.1:8080`). When it is set, every base
 * URL, image URL and the chat host that the code names go to that server (chat on the next port); when it
 * is not, the hosts that the code names are used as they are.
 */
object ServerSetting {

    const val PROPERTY = "norvovia.server"

    private val server: String?
        get() = System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() }

    /** A URL that the code names, with its scheme and host replaced by the stand-in's when the setting is on. */
    @JvmStatic
    fun url(named: String): String = server?.let { named.replaceFirst(Regex("^https?://[^/]+/?"), "http://$it/") } ?: named

    /** The chat host that the code names, or the stand-in's. */
    @JvmStatic
    fun chatHost(named: String): String = server?.substringBeforeLast(':') ?: named

    /** The chat port from the resources, or the stand-in's: the port after its HTTP port. */
    @JvmStatic
    fun chatPort(named: Int): Int = server?.let { it.substringAfterLast(':').toInt() + 1 } ?: named
}
