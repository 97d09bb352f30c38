package flipboard.activities

/** Shows a section's items. */
class SectionActivity : FlipboardActivity()
