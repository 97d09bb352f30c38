/*
 * Holds one user's profile flags, linked service accounts and the magazines they own or contribute
 * to, all mutable in place by callers. Signed-in state comes only from the uid, so a User built
 * without one stays anonymous.
 */
package flipboard.service

import flipboard.model.Magazine
import flipboard.model.TocSection

/** The user of the app: anonymous (uid "0") until signed in. */
class User(val uid: String = ANONYMOUS_UID) {
    var name: String? = null
    var federationEduSeen: Boolean = false
    var emailVerified: Boolean = true
    var federatedLikesAllowed: Boolean = false
    val accounts: MutableMap<String, Account> = mutableMapOf()
    val magazines: MutableList<Magazine> = mutableListOf()
    val contributorMagazines: MutableList<Magazine> = mutableListOf()

    fun isLoggedIn(): Boolean = uid != ANONYMOUS_UID

    /** Whether this is the signed-in user. */
    fun isCurrentUser(): Boolean = isLoggedIn()

    fun allowsFederatedLikes(): Boolean = federatedLikesAllowed

    /**
     * Accounts are keyed by service name; a service with no linked account gives null.
     */
    fun getAccount(service: String): Account? = accounts[service]

    /**
     * A magazine whose target is null never matches, so a null argument always gives null rather
     * than the first magazine without a target.
     */
    fun getMagazine(magazineTarget: String?): Magazine? =
        magazines.firstOrNull { it.magazineTarget != null && it.magazineTarget == magazineTarget }

    fun isMagazineContributor(magazineTarget: String): Boolean =
        contributorMagazines.any { it.magazineTarget == magazineTarget }

    /** The followed section with that id, else a new section built from the given fields. */
    fun getSectionById(
        remoteId: String,
        feedType: String?,
        title: String?,
        service: String?,
        imageUrl: String?,
        follow: Boolean,
    ): Section = FlipboardManager.instance.service().getSection(remoteId)
        ?: Section(TocSection(remoteId, title, feedType, service))

    companion object {
        const val ANONYMOUS_UID = "0"
    }
}
