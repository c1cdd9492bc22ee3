package vn.com.elmevik.loader.request;

import vn.com.elmevik.helper.APIUrlHelper;

/**
 * The matches of one day by competition (api_ltd_kq), read as a TournamentResponse. Type 4800
 * asks for fixtures, 4810 for results; competition 0 means every competition.
 */
public class LTDKQRequest extends APIRequest {
    private int mType;
    private int mCompetitionId;
    private String mDate;

    /**
     * @param date yyyy-MM-dd
     */
    public LTDKQRequest(int type, int competitionId, String date) {
        mType = type;
        mCompetitionId = competitionId;
        mDate = date;
    }

    @Override
    protected String getUrl() {
        return APIUrlHelper.getLTDKQ(mType, mCompetitionId, mDate);
    }
}
