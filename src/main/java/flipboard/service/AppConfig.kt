/*
 * appConfig() always returns one default AppConfig whose mute-immune list is empty.
 */
package flipboard.service

/** App-wide values from the server config. */
class AppConfig(val muteImmuneDomainList: Collection<String> = emptyList())

private val appConfig = AppConfig()

fun appConfig(): AppConfig = appConfig
