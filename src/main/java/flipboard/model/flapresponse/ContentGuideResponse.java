/*
 * A content guide is a list of groups, each with a title and its ContentGuideItem list. Both lists
 * start empty, so an unfilled response yields no groups instead of null.
 */
package flipboard.model.flapresponse;

import java.util.ArrayList;
import java.util.List;

/** A board's content guide: titled groups of sections. */
public class ContentGuideResponse {
    private List<Group> groups = new ArrayList<>();

    public List<Group> getGroups() { return groups; }

    public static class Group {
        private String title;
        private List<ContentGuideItem> sections = new ArrayList<>();

        public String getTitle() { return title; }

        public List<ContentGuideItem> getSections() { return sections; }
    }
}
