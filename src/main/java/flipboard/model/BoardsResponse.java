/*
 * The results list starts empty, so a response whose JSON has no results field still yields an
 * empty list rather than null.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.List;

/** The answer of the board calls: the boards (or the one board) asked for. */
public class BoardsResponse {
    private List<TocSection> results = new ArrayList<>();

    public List<TocSection> getResults() { return results; }
}
