package flipboard.service

/** Posted on the event bus when the user created a board. */
class CreateBoardRequest(val userState: UserState, val sectionId: String)
