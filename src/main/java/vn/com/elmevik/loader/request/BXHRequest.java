package vn.com.elmevik.loader.request;

import vn.com.elmevik.helper.APIUrlHelper;

/**
 * The table of a competition (api_rank), read as a RankItem.
 */
public class BXHRequest extends APIRequest {
    private int mCompetitionId;

    public BXHRequest(int competitionId) {
        mCompetitionId = competitionId;
    }

    @Override
    protected String getUrl() {
        return APIUrlHelper.getRank(mCompetitionId);
    }
}
