package vn.com.elmevik.item.football;

import java.util.List;

import vn.com.elmevik.item.APIItem;

/**
 * A list of competitions, each with its matches: {header, data: {list_competition: [Tournament]}}.
 */
public class TournamentResponse extends APIItem {
    public Data data;

    /**
     * Null when the response has no data or no list. Each competition's first and last matches are
     * marked and its followed matches carry their follow.
     */
    public List<Tournament> getTournamentList() {
        if (data != null && data.list_competition != null) {
            for (Tournament item : data.list_competition) {
                item.resolveHeader();
                item.resolveFooter();
                item.resolveFollowed();
            }
        }
        return data != null ? data.list_competition : null;
    }

    public static class Data {
        public List<Tournament> list_competition;
    }
}
