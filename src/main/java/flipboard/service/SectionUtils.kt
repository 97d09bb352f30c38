package flipboard.service

/** Opening a section on screen. */
object SectionUtils {
    @JvmStatic
    fun openSection(section: Section, clearTop: Boolean, fromNotification: Boolean) {
        throw NotImplementedError("J22")
    }
}
