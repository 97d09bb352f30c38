/*
 * The seven states of the tuning screen, each handled by one branch of the screen's when.
 */
package customfeed

/**
 * States of the tuning screen: loading the board, filters ready, saving, and the outcomes.
 */
enum class CustomFeedTuningState {
    Initial,
    Error,
    Ready,
    Saving,
    Done,
    SaveError,
    Finished,
}
