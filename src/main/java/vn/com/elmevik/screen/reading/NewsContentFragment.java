/*
 * Hosts one article in a child fragment: reads the "news_item" argument, loads its detail through
 * NewsLoader, and when the detail arrives picks a reading fragment by match id or content type and
 * places it in the container under FRAG_TAG. mFragment holds that child, and later loads are
 * forwarded to it instead of building a new one. mRefresh turns the next callback into an in-place
 * update of the existing child without showing the loading layout. An item with no article id but
 * a match id skips the loader and opens a football screen directly.
 */
package vn.com.elmevik.screen.reading;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.com.elmevik.R;
import vn.com.elmevik.common.CategoryManager;
import vn.com.elmevik.common.Constant;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.ShortNewsItem;
import vn.com.elmevik.item.detail.ContentDetail;
import vn.com.elmevik.item.detail.NewsDetailData;
import vn.com.elmevik.item.push.NotificationItem;
import vn.com.elmevik.loader.data.NewsLoader;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.screen.BaseFragment;

public class NewsContentFragment extends BaseFragment implements NewsLoader.OnNewsLoadedListener
{
    /**
     * The same tag is used to add the child and to find it again after the fragment is recreated.
     */
    private static final String FRAG_TAG = "frag_tag";

    private View mRootView;

    private NewsReadingFragment mFragment;

    /**
     * Set by requestRefresh and cleared on the next onNewsLoaded; while true the loading layout is
     * not shown and the loaded detail goes to the existing child.
     */
    private boolean mRefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.fragment_news_content, container, false);

        // After a restore the child manager may already hold the reading fragment; finding it by
        // tag avoids a second load and a duplicate child.
        if(savedInstanceState != null)
            mFragment = (NewsReadingFragment) getChildFragmentManager().findFragmentByTag(FRAG_TAG);

        if(mFragment == null)
            startLoadingNewsDetail();
        return mRootView;
    }

    @Override
    public void onInternetRecovered() {
        // Restarts the load when connectivity returns; if a child already exists, the callback
        // forwards the detail to it rather than replacing it.
        startLoadingNewsDetail();
    }

    private void startLoadingNewsDetail() {
        Bundle bundle = getArguments();

        if (bundle != null)
        {
            INewsItem item = bundle.getParcelable ("news_item");

            if (item != null)
            {
                if (!mRefresh) mRootView.findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);

                // Id 0 means there is no article id. Only a NotificationItem with a non-zero match
                // id continues; no load callback follows it, so its loading layout is hidden here.
                // Any other such item stays on the loading layout.
                if (item.getId() == 0) {
                    //Football news
                    if (item instanceof NotificationItem) {
                        int matchId = ((NotificationItem) item).getMatchId();
                        // With both ids zero there is nothing to open, so the host activity is
                        // closed after the message.
                        if (matchId == 0) {
                            ((BaseActivity) getActivity()).showLongSnackBar("Notification data is invalid");
                            getActivity().finish();
                        } else {
                            mRootView.findViewById(R.id.layout_loading).setVisibility(View.GONE);
                            handleNotificationWithNoNewsId((NotificationItem) item);
                        }
                    }
                } else {
                    NewsLoader.getInstance().startLoadingData(getActivity(), item.getId(), item.getCategoryId(), this);
                }
            }
        }
    }

    /**
     * Used by requestRefresh; unlike the no-argument version it has no id-0 branch and passes
     * forceToUpdate on to NewsLoader.
     */
    private void startLoadingNewsDetail(boolean forceToUpdate) {
        Bundle bundle = getArguments();

        if (bundle != null)
        {
            INewsItem item = bundle.getParcelable ("news_item");

            if (item != null)
            {
                if (!mRefresh) mRootView.findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);

                NewsLoader.getInstance().startLoadingData(getActivity(), item.getId(), item.getCategoryId(), this, forceToUpdate);

            }
        }
    }

    /**
     * An existing child just receives the detail through onNewsLoaded. Otherwise a positive match
     * id wins over content type: match id 5 with NEWS_TYPE_VIDEO still gives FootballNewsFragment,
     * and an unknown type falls back to the normal reader.
     */
    private void identifyNewsItem(NewsDetailData item) {
        if (mFragment != null) {
            mFragment.onNewsLoaded(item);
            return;
        }

        Bundle bundle = new Bundle();

        if (item.getMatchId() > 0) {
            mFragment = new FootballNewsFragment();
        } else {
            switch (item.content.getContentType()) {
                case Constant.NEWS_TYPE_NORMAL:
                case Constant.NEWS_TYPE_IMAGE:
                    mFragment = new NormalNewsReadingFragment();
                    break;
                case Constant.NEWS_TYPE_VIDEO:
                    mFragment = new VideoNewsReadingFragment();
                    break;
                case Constant.NEWS_TYPE_FOOTBALL:
                    mFragment = new FootballNewsFragment();
                    break;

                default:
                    mFragment = new NormalNewsReadingFragment();

            }
        }
        bundle.putParcelable("news_item", item);
        mFragment.setArguments(bundle);
        // commitAllowingStateLoss lets this callback swap the child even if it arrives after the
        // host's state was saved, where commit would throw.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mFragment, FRAG_TAG).commitAllowingStateLoss();
    }

    private void handleNotificationWithNoNewsId(NotificationItem item) {
        // The football screen gets the notification item itself as its argument, not a loaded
        // detail.
        mFragment = new FootballNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("news_item", item);
        mFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.container, mFragment, FRAG_TAG).commit();

    }

    @Override
    public void onNewsLoaded(NewsDetailData detail)
    {
        // A null activity means the fragment is detached, so the callback is ignored.
        if (getActivity() != null)
        {
            // The refresh path keeps the current child and updates it only with a valid detail
            // while it is still added; mRefresh is cleared whatever the result so the next load
            // takes the normal path.
            if (mRefresh)
            {
                if (detail != null && detail.isValid())
                {
                    if (mFragment != null && mFragment.isAdded())
                    {
                        mFragment.onNewsDetailUpdated(detail);
                    }
                }
                // else nothing updated
                else
                {
                    Log.e("xxx", "Refresh for news detail but null data loaded");
                }

                mRefresh = false;
                return;
            }

            // The loading layout is hidden before either building the child or reporting the
            // error.
            mRootView.findViewById(R.id.layout_loading).setVisibility(View.GONE);

            if (detail != null && detail.isValid())
            {
                identifyNewsItem(detail);
            } else {
                showMustExitErrorDialog();
            }
        }
    }

    private void showMustExitErrorDialog() {
        // A missing or invalid detail is passed to handleError with the internet error code.
        handleError(BaseActivity.ERR_CODE_INTERNET);
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public boolean shouldVideoNewsLoad()
    {
        // Asks the ReadingContainerFragment parent, passing this page; under any other parent the
        // answer is false.
        Fragment parent = getParentFragment();

        if (parent instanceof ReadingContainerFragment)
            return ((ReadingContainerFragment)parent).shouldVideoNewsLoad(this);

        return false;
    }

    private void handleShortNewsItem(ShortNewsItem shortNewsItem) {
        // Reloads a short item by id and category, showing the loading layout until the callback.
        mRootView.findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);
        NewsLoader.getInstance().startLoadingData(getActivity(), shortNewsItem.getId(), shortNewsItem.getCategoryId(), this);
    }

    private void handleDetailItems(ContentDetail item, boolean commit) {
        // Chooses the video reader for video content and the normal reader for every other type;
        // the child is added to the container only when commit is true.
        if (item.getContentType() == Constant.NEWS_TYPE_VIDEO) {
            mFragment = new VideoNewsReadingFragment();
        } else {
            mFragment = new NormalNewsReadingFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("news_item", item);
        mFragment.setArguments(bundle);
        if (commit)
            getChildFragmentManager().beginTransaction().replace(R.id.container, mFragment, FRAG_TAG).commit();
    }

    private void handleNewsItem(NewsItem item) {
        // Picks the reader by content type the same way but only prepares it with its argument;
        // nothing is added to the container here.
        if (item.getContentType() == Constant.NEWS_TYPE_VIDEO) {
            mFragment = new VideoNewsReadingFragment();
        } else {
            mFragment = new NormalNewsReadingFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("news_item", item);
        mFragment.setArguments(bundle);
    }

    private boolean validateFootballNews(INewsItem item) {
        // Only football-category items start a load and return true; any other item returns false
        // with nothing done.
        if (item.getCategoryId() == CategoryManager.FOOTBALL_ID) {
            mRootView.findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);
            NewsLoader.getInstance().startLoadingData(getActivity(), item.getId(), item.getCategoryId(), this);
            return true;
        }
        return false;
    }

    private void handleFootballNews(NewsDetailData item) {
        mFragment = new FootballNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("news_item", item);
        mFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.container, mFragment, FRAG_TAG).commit();
    }

    public void requestRebindHolder(int id)
    {
        // The cast requires the parent to be a ReadingContainerFragment, unlike the checked lookup
        // in shouldVideoNewsLoad.
        ReadingContainerFragment parent = (ReadingContainerFragment) getParentFragment();

        parent.requestRebindHolder(id);
    }

    public void callChildToRebindHolder(int id)
    {
        // Before a child exists the rebind request is dropped.
        if (mFragment != null)
        {
            mFragment.rebindHolder(id);
        }
    }

    public void setEnableOrientation(boolean isEnable)
    {
        // Orientation changes are decided by the container parent, which this cast also requires.
        ReadingContainerFragment parent = (ReadingContainerFragment) getParentFragment();

        parent.setEnableOrientation(isEnable);
    }



    @Override
    protected String getScreenName()
    {
        // This host reports no screen name or id of its own.
        return null;
    }

    @Override
    protected String getScreenId() {
        return null;
    }

    public void requestRefresh() {
        // The flag must be set before loading so the callback treats the result as an update;
        // forceToUpdate true is passed to the loader and the loading layout is not shown again.
        mRefresh = true;
        startLoadingNewsDetail(true);
    }

}
