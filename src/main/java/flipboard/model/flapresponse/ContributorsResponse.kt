package flipboard.model.flapresponse

import flipboard.model.Commentary

/** The contributors of a magazine. */
class ContributorsResponse(var contributors: List<Commentary> = emptyList())
