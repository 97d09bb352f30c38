package flipboard.activities

/** Lets the user pick topics. */
class TopicPickerActivity : FlipboardActivity()
