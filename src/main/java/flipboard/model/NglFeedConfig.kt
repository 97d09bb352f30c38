package flipboard.model

/** Layout settings of a package section; its header text replaces the section description. */
class NglFeedConfig(var headerDescription: String? = null)
