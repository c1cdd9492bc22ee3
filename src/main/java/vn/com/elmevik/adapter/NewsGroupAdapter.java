/*
 * Feeds a RecyclerView with one mixed list of news, article-detail, category and football rows,
 * all held as INewsItem. getItemViewType picks each row's view type from the item's class or from
 * the item's own type field. onCreateViewHolder inflates the matching holder and wires its click
 * or load-more callbacks, and onBindViewHolder sends each row to a bind method that checks both
 * the holder class and the item class before passing the data on. The setData and setListNewsData
 * methods and the load-more callbacks rebuild or splice the list and then notify the RecyclerView.
 * Pager and web views are cached by position in a sparse map that every clear empties, and a
 * single web-view holder serves every detail row.
 */
package vn.com.elmevik.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.R;
import vn.com.elmevik.adapter.holder.AdsBannerHolder;
import vn.com.elmevik.adapter.holder.DetailHeaderHolder;
import vn.com.elmevik.adapter.holder.DoubleRecyclerHolder;
import vn.com.elmevik.adapter.holder.EmptyDataHolder;
import vn.com.elmevik.adapter.holder.FBReportTextHolder;
import vn.com.elmevik.adapter.holder.FBReportVideoHolder;
import vn.com.elmevik.adapter.holder.ImageGalleryHolder;
import vn.com.elmevik.adapter.holder.LikeShareHolder;
import vn.com.elmevik.adapter.holder.LineUpHolder;
import vn.com.elmevik.adapter.holder.LoadMoreHolder;
import vn.com.elmevik.adapter.holder.MatchEventHolder;
import vn.com.elmevik.adapter.holder.MatchGuessAfterHolder;
import vn.com.elmevik.adapter.holder.MatchGuessBeforeHolder;
import vn.com.elmevik.adapter.holder.MatchHolder;
import vn.com.elmevik.adapter.holder.MatchInfoHolder;
import vn.com.elmevik.adapter.holder.MatchStatisticHolder;
import vn.com.elmevik.adapter.holder.MenuBarFooterHolder;
import vn.com.elmevik.adapter.holder.NewsBigHolder;
import vn.com.elmevik.adapter.holder.NewsGroupHolder;
import vn.com.elmevik.adapter.holder.NewsSmallHolder;
import vn.com.elmevik.adapter.holder.NoDataErrorHolder;
import vn.com.elmevik.adapter.holder.PagerDoubleHolder;
import vn.com.elmevik.adapter.holder.PagerSingleHolder;
import vn.com.elmevik.adapter.holder.ParsedDetailImageHolder;
import vn.com.elmevik.adapter.holder.ParsedDetailTextHolder;
import vn.com.elmevik.adapter.holder.ParsedDetailVideoHolder;
import vn.com.elmevik.adapter.holder.SearchHolder;
import vn.com.elmevik.adapter.holder.SingleRecyclerHolder;
import vn.com.elmevik.adapter.holder.SmallCategoryHolder;
import vn.com.elmevik.adapter.holder.TextListHolder;
import vn.com.elmevik.adapter.holder.TransTextListHolder;
import vn.com.elmevik.adapter.holder.UndefinedHolder;
import vn.com.elmevik.adapter.holder.WebViewHolder;
import vn.com.elmevik.common.ViewType;
import vn.com.elmevik.item.AdsItem;
import vn.com.elmevik.item.BaseNewsItem;
import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.INewsItem;
import vn.com.elmevik.item.LikeShareItem;
import vn.com.elmevik.item.LoadMoreItem;
import vn.com.elmevik.item.MenuBarFooterItem;
import vn.com.elmevik.item.NewsFooterItem;
import vn.com.elmevik.item.NewsGroupData;
import vn.com.elmevik.item.NewsGroupItem;
import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.SearchItem;
import vn.com.elmevik.item.detail.ContentDetail;
import vn.com.elmevik.item.detail.ImageGallery;
import vn.com.elmevik.item.detail.ParsedChildNewsDetailItem;
import vn.com.elmevik.item.football.LineUp;
import vn.com.elmevik.item.football.Match;
import vn.com.elmevik.item.football.MatchEvent;
import vn.com.elmevik.item.football.MatchGuess;
import vn.com.elmevik.item.football.MatchInfo;
import vn.com.elmevik.item.football.MatchStatistic;
import vn.com.elmevik.item.football.RawTuongThuat;
import vn.com.elmevik.item.football.TuongThuatTextItem;
import vn.com.elmevik.item.football.TuongThuatVideoItem;
import vn.com.elmevik.item.newsgroup.CategoryGroupItem;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.loader.image.ImageLoader;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.screen.BaseActivity;
import vn.com.elmevik.util.Util;

/**
 * Implements the load-more callbacks itself, because each LoadMoreHolder is given this adapter at
 * creation. Fetched rows are spliced in through onLoadMoreDone, and a finished row is dropped
 * through onLoadMoreFinished.
 */
public class NewsGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadMoreHolder.OnLoadMoreListener {
    private static final String TAG = NewsGroupAdapter.class.getSimpleName();
    int typeMatchHolder;
    /**
     * Row data in display order: adapter position i shows mItems.get(i). Every setter and
     * load-more callback changes this list in place, and getItems returns it as it is.
     */
    private List<INewsItem> mItems = new ArrayList<>();
    private ViewGroup mViewGroup;
    private FragmentManager mFragmentManager;
    /**
     * Views built once for a position and reused on later binds of that same position: the
     * ViewPager of a double-pager row and the WebView of a detail row. Keys are adapter positions
     * taken at bind time, and clearData and clearDataOnly both empty the map.
     */
    private SparseArray<View> mViewsMap = new SparseArray<>();
    /**
     * Null until the first DETAIL holder is requested. From then on this one instance is returned
     * for every DETAIL request.
     */
    private WebViewHolder mWebViewHolder;
    private OnNewsGroupItemClickListener mItemClickEvent;
    /**
     * When true, both setData methods end the list with a MenuBarFooterItem, and on append they
     * move it below the new rows.
     */
    private boolean mShowMenuBarFooter;
    /**
     * mLogId and mLogTitle tag the log lines written at the end of each bind.
     */
    private String mLogId;
    private String mLogTitle;
    private NewsGroupData mGroupData;
    /**
     * Attached to each MatchGuessBeforeHolder every time it is bound, not when it is created.
     */
    private MatchGuessBeforeHolder.OnMatchGuessedListener mMatchGuessedEvent;
    /**
     * When set, gives each small-category row the full category list at bind time. While null,
     * that step is skipped.
     */
    private CategoryGroupItem mCategoryGroupItem;
    /**
     * Called on every bind. It receives true only when the row directly above the bound row is the
     * detail web view.
     */
    private OnWebViewScrollEnd mWebViewEvent;

    public void setTypeMatchHolder(int type) {
        this.typeMatchHolder = type;
    }

    /**
     * Must be set before pager rows appear. PAGER_SINGLE holders receive the value once at
     * creation, and both pager bind methods skip binding while it is null.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Both values are used only in the log lines written after each onBindViewHolder call.
     */
    public void setLogTitle(String id, String title) {
        mLogId = id;
        mLogTitle = title;
    }

    public void setOnWebViewScrollEndListener(OnWebViewScrollEnd event) {
        mWebViewEvent = event;
    }


    /**
     * The match, parsed-video, report-video and no-data holders copy this listener when they are
     * created. A listener set later therefore reaches only holders created after the call.
     */
    public void setOnNewsGroupItemClickListener(OnNewsGroupItemClickListener itemClickEvent) {
        this.mItemClickEvent = itemClickEvent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ViewType.BIG: {
                final NewsBigHolder bigHolder = new NewsBigHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_big, parent, false));
                holder = bigHolder;
                // The handler reads itemData at click time, so it acts on whichever item is bound
                // at that moment, not the one bound at creation. The view's context must be a
                // BaseActivity or the cast throws. A content tap opens reading with the item and
                // the whole row list; a category-name tap opens that item's group.
                bigHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.layout_content:
                                ((BaseActivity) v.getContext()).openReading((NewsItem) bigHolder.itemData, mItems);
                                break;
                            case R.id.tv_cat_name:
                                ((BaseActivity) v.getContext()).openNewsGroup((NewsItem) bigHolder.itemData);
                                break;
                        }
                    }
                });
                break;
            }
            case ViewType.SMALL: {
                final NewsSmallHolder smallHolder = new NewsSmallHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_small, parent, false));
                // Same click routing as the big row. It uses the small holder's currently bound
                // item, and the whole mItems list is passed as the reading context.
                smallHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.layout_content:
                                ((BaseActivity) v.getContext()).openReading((NewsItem) smallHolder.itemData, mItems);
                                break;
                            case R.id.tv_cat_name:
                                ((BaseActivity) v.getContext()).openNewsGroup((NewsItem) smallHolder.itemData);
                                break;
                        }
                    }
                });
                holder = smallHolder;
                break;
            }
            case ViewType.LOAD_MORE: {
                LoadMoreHolder loadMoreHolder = new LoadMoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_load_more, parent, false));
                // The adapter becomes the holder's listener, so results come back through
                // onLoadMoreDone and onLoadMoreFinished.
                loadMoreHolder.setOnLoadMoreEvent(this);
                holder = loadMoreHolder;
                break;
            }
            case ViewType.TEXT_LIST: {
                holder = new TextListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_text_list, parent, false));
                break;
            }
            case ViewType.PAGER_SINGLE: {
                PagerSingleHolder pagerSingleHolder = new PagerSingleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_pager_single, parent, false));
                // The pager is set up once per holder with the fragment manager held at this
                // moment. A manager set after the holder exists is not seen by it.
                pagerSingleHolder.setupPager(mFragmentManager);
                holder = pagerSingleHolder;
                break;
            }
            case ViewType.PAGER_DOUBLE: {
                holder = new PagerDoubleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_pager_double, parent, false));
                break;
            }
            case ViewType.HORIZONTAL_RECYCLER_SINGLE: {
                holder = new SingleRecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_recycler_single, parent, false));
                break;
            }
            case ViewType.HORIZONTAL_RECYCLER_DOUBLE: {
                holder = new DoubleRecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_recycler_double, parent, false));
                break;
            }
            case ViewType.DETAIL: {
                // a single web view holder is shared for the detail content
                if (mWebViewHolder == null) {
                    // Inflated against the parent of the first request. Every later DETAIL request
                    // gets this same holder and the same web view back.
                    mWebViewHolder = new WebViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_detail, parent, false));
                }
                holder = mWebViewHolder;
                break;
            }
            case ViewType.DETAIL_HEADER: {
                DetailHeaderHolder headerHolder = new DetailHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_detail_header, parent, false));
                // Only DETAIL_HEADER sets image mode. DETAIL_HEADER_NO_IMG inflates the same
                // layout without it, and bindDetailHeader loads an image only for the former.
                headerHolder.setImageMode();
                holder = headerHolder;
                break;
            }
            case ViewType.DETAIL_HEADER_NO_IMG: {
                holder = new DetailHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_detail_header, parent, false));
                break;
            }
            case ViewType.TEXT_LIST_TRANS: {
                holder = new TransTextListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_text_list_trans, parent, false));
                break;
            }
            case ViewType.IMAGE_GALLERY: {
                holder = new ImageGalleryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_image_gallery, parent, false));
                break;
            }
            case ViewType.SMALL_CATEGORY: {
                holder = new SmallCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_small_category, parent, false));
                break;
            }
            case ViewType.MENU_BAR_FOOTER: {
                holder = new MenuBarFooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_menu_bar_footer, parent, false));
                break;
            }
            case ViewType.PARSED_DETAIL_TEXT: {
                holder = new ParsedDetailTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_parsed_detail_text, parent, false));
                break;
            }
            case ViewType.PARSED_DETAIL_IMAGE: {
                holder = new ParsedDetailImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_parsed_detail_image, parent, false));
                break;
            }
            case ViewType.LIKE_SHARE: {
                holder = new LikeShareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_like_share, parent, false));
                break;
            }
            case ViewType.SMALL_CATEGORY_FLAT: {
                // Same holder class as SMALL_CATEGORY with a flat layout. Both types bind through
                // bindSmallCategory.
                holder = new SmallCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_small_category_flat, parent, false));
                break;
            }
            case ViewType.SEARCH: {
                holder = new SearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_search, parent, false));
                break;
            }
            case ViewType.MATCH: {
                MatchHolder matchHolder = new MatchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_match, parent, false));
                // Match row clicks go to the item click listener held at creation.
                matchHolder.setNewsGroupItemClickListener(mItemClickEvent);
                holder = matchHolder;
                break;
            }
            case ViewType.LINE_UP: {
                holder = new LineUpHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_line_up, parent, false));
                break;
            }
            case ViewType.MATCH_EVENT: {
                holder = new MatchEventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_match_event, parent, false));
                break;
            }
            case ViewType.MATCH_GUESS_BEFORE: {
                holder = new MatchGuessBeforeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_match_guess_before, parent, false));
                break;
            }
            case ViewType.MATCH_GUESS_AFTER: {
                holder = new MatchGuessAfterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_match_guess_after, parent, false));
                break;
            }
            case ViewType.MATCH_INFO: {
                holder = new MatchInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_match_info, parent, false));
                break;
            }
            case ViewType.MATCH_STATISTIC: {
                holder = new MatchStatisticHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_match_statistic, parent, false));
                break;
            }
            case ViewType.PARSED_DETAIL_VIDEO: {
                // Parsed video rows inflate the report-video layout but use their own holder class
                // and bind method.
                ParsedDetailVideoHolder parsedDetailVideoHolder = new ParsedDetailVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_fb_report_video, parent, false));
                parsedDetailVideoHolder.setNewsGroupItemClickListener(mItemClickEvent);
                holder = parsedDetailVideoHolder;
                break;
            }
            case ViewType.FB_REPORT_TEXT: {
                holder = new FBReportTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_fb_report_text, parent, false));
                break;
            }
            case ViewType.FB_REPORT_VIDEO: {
                FBReportVideoHolder fbReportVideoHolder = new FBReportVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_fb_report_video, parent, false));
                fbReportVideoHolder.setNewsGroupItemClickListener(mItemClickEvent);
                holder = fbReportVideoHolder;
                break;
            }
            case ViewType.ERROR_NO_DATA:
                // The no-data row inflates the error dialog layout and receives the item click
                // listener held now.
                NoDataErrorHolder noDataErrorHolder = new NoDataErrorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_error, parent, false));
                noDataErrorHolder.setNewsGroupItemClickListener(mItemClickEvent);
                holder = noDataErrorHolder;
                break;
            case ViewType.EMPTY_DATA:
                holder = new EmptyDataHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_view_type_empty_data, parent, false));
                break;
            default:
                holder = new UndefinedHolder(new Space(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Start time for the render-time log line written after this bind.
        long start = System.currentTimeMillis();
        INewsItem item = mItems.get(position);

        // tell the listener whether the item just before this one is the detail web view
        if (getItemViewType(position - 1) == ViewType.DETAIL && mWebViewEvent != null) {
            // At position 0 the lookup of position -1 returns UNDEFINED, so true is possible only
            // from position 1 on. Binding row 5 below a detail row at 4 sends true; binding any
            // other row sends false.
            mWebViewEvent.OnScrollEnd(true);
        } else if (mWebViewEvent != null)
            mWebViewEvent.OnScrollEnd(false);
        // Each bind method checks the holder and item classes again and does nothing on a
        // mismatch. A holder whose class does not fit its item is left as it was.
        switch (getItemViewType(position)) {
            case ViewType.BIG:
                bindBigHolder(holder, item);
                break;
            case ViewType.SMALL:
                bindSmallHolder(holder, item);
                break;
            case ViewType.LOAD_MORE:
                // From here on the bind methods take the position and fetch the item themselves;
                // only BIG and SMALL receive the item directly.
                bindLoadMore(holder, position);
                break;
            case ViewType.TEXT_LIST:
                bindTextList(holder, position);
                break;
            case ViewType.PAGER_SINGLE:
                bindSinglePager(holder, position);
                break;
            case ViewType.PAGER_DOUBLE:
                bindDoublePager(holder, position);
                break;
            case ViewType.HORIZONTAL_RECYCLER_SINGLE:
                bindSingleRecycler(holder, position);
                break;
            case ViewType.HORIZONTAL_RECYCLER_DOUBLE:
                bindDoubleRecycler(holder, position);
                break;
            case ViewType.DETAIL:
                bindWebView(holder, position);
                break;
            case ViewType.DETAIL_HEADER:
                bindDetailHeader(holder, position, true);
                break;
            case ViewType.DETAIL_HEADER_NO_IMG:
                bindDetailHeader(holder, position, false);
                break;
            case ViewType.TEXT_LIST_TRANS:
                bindTextListTrans(holder, position);
                break;
            case ViewType.IMAGE_GALLERY:
                bindImageGallery(holder, position);
                break;
            case ViewType.SMALL_CATEGORY:
            // Both category layouts share one bind step.
            case ViewType.SMALL_CATEGORY_FLAT:
                bindSmallCategory(holder, position);
                break;
            case ViewType.PARSED_DETAIL_TEXT:
                bindParsedText(holder, position);
                break;
            case ViewType.PARSED_DETAIL_IMAGE:
                bindParsedImage(holder, position);
                break;
            case ViewType.LIKE_SHARE:
                bindLikeShareHolder(holder, position);
                break;
            case ViewType.ADS_BANNER_1:
                // Kept as its own type in the dispatch, apart from every other holder.
                bindAdsHolder(holder, position);
                break;
            case ViewType.MATCH:
                bindMatchHolder(holder, position);
                break;
            case ViewType.LINE_UP:
                bindLineUpHolder(holder, position);
                break;
            case ViewType.MATCH_EVENT:
                bindMatchEventHolder(holder, position);

                break;
            case ViewType.MATCH_INFO:
                bindMatchInfoHolder(holder, position);
                break;
            case ViewType.MATCH_GUESS_BEFORE:
                bindMatchGuessBeforeHolder(holder, position);
                break;
            case ViewType.MATCH_GUESS_AFTER:
                bindMatchGuessAfterHolder(holder, position);
                break;
            case ViewType.MATCH_STATISTIC:
                bindMatchStatisticHolder(holder, position);
                break;
            case ViewType.PARSED_DETAIL_VIDEO:
                bindParsedVideo(holder, position);
                break;
            case ViewType.FB_REPORT_TEXT:
                bindFBReportTextHolder(holder, position);
                break;
            case ViewType.FB_REPORT_VIDEO:
                bindFBReportVideoHolder(holder, position);
                break;
            case ViewType.ERROR_NO_DATA:
                bindNoDataErrorHolder(holder, position);
                break;
        }
        // Each bind writes its own duration to the file log. It also ends the duration measurement
        // for mLogId, so the last bind before a read sets the end time.
        Logger.logFile(TAG, mLogTitle + " Render time: " + (System.currentTimeMillis() - start) + " ms");
        Logger.getInstance().endLogDuration(mLogId, System.currentTimeMillis());
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The instanceof checks below run in order, so a holder that matches an earlier branch
        // never reaches the general NewsGroupHolder call. Ad banner holders are excluded from that
        // call.
        super.onViewRecycled(holder);
        if (holder instanceof WebViewHolder) {
            ((WebViewHolder) holder).onPause();
        } else if (holder instanceof NewsBigHolder) {
            ImageLoader.getInstance().cancel(((NewsBigHolder) holder).ivThumb);
        } else if (holder instanceof NewsSmallHolder) {
            ImageLoader.getInstance().cancel(((NewsSmallHolder) holder).ivThumb);
        } else if (holder instanceof ParsedDetailImageHolder) {
            ImageLoader.getInstance().cancel(((ParsedDetailImageHolder) holder).ivContent);
        } else if (!(holder instanceof AdsBannerHolder) && holder instanceof NewsGroupHolder) {
            ((NewsGroupHolder) holder).onViewRecycled();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int ret = ViewType.UNDEFINED;
        if (position >= 0 && position <= mItems.size() - 1) {
            INewsItem item = mItems.get(position);
            if (item instanceof NewsItem) {
                ret = ((NewsItem) item).getViewType();
            } else if (item instanceof NewsGroupItem) {
                ret = ((NewsGroupItem) item).getViewType();
            } else if (item instanceof LoadMoreItem) {
                ret = ViewType.LOAD_MORE;
            } else if (item instanceof NewsFooterItem) {
                ret = ViewType.FOOTER;
            } else if (item instanceof MenuBarFooterItem) {
                ret = ViewType.MENU_BAR_FOOTER;
            } else if (item instanceof ParsedChildNewsDetailItem) {
                ret = ((ParsedChildNewsDetailItem) item).getViewType();
            } else if (item instanceof SearchItem) {
                ret = ViewType.SEARCH;
            } else if (item instanceof Match) {
                // A Match row is MATCH by default. If it is also a MatchInfo, its getType() value
                // replaces that, which is how the guess-before and guess-after rows get their
                // types.
                ret = ViewType.MATCH;
                if (item instanceof MatchInfo) {
                    ret = ((MatchInfo) item).getType();
                }
            } else if (item instanceof AdsItem) {
                ret = ((AdsItem) item).getViewType();
            } else if (item instanceof LineUp) {
                ret = ViewType.LINE_UP;
            } else if (item instanceof MatchEvent) {
                ret = ViewType.MATCH_EVENT;
            } else if (item instanceof MatchGuess) {
                // MatchGuess items share the MATCH_INFO row type.
                ret = ViewType.MATCH_INFO;
            } else if (item instanceof MatchStatistic) {
                ret = ViewType.MATCH_STATISTIC;
            } else if (item instanceof RawTuongThuat) {
                ret = ((RawTuongThuat) item).getViewType();
            } else if(item instanceof  BaseNewsItem){
                ret = ((BaseNewsItem) item).getViewType();
            }
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mItems == null ? 0 : mItems.size();
    }

    private void bindBigHolder(RecyclerView.ViewHolder myHolder, INewsItem iItem) {
        if (myHolder instanceof NewsBigHolder) {
            if (iItem instanceof NewsItem) {
                NewsBigHolder holder = ((NewsBigHolder) myHolder);
                NewsItem item = (NewsItem) iItem;
                holder.setData(item);
            }
        }
    }

    private void bindSmallHolder(RecyclerView.ViewHolder myHolder, INewsItem iItem) {
        if (myHolder instanceof NewsSmallHolder) {
            if (iItem instanceof NewsItem) {
                NewsSmallHolder holder = ((NewsSmallHolder) myHolder);
                NewsItem item = (NewsItem) iItem;
                holder.setData(item);
            }
        }
    }

    /**
     * Binds nothing until a fragment manager is set; the pager itself was configured when the
     * holder was created.
     */
    private void bindSinglePager(RecyclerView.ViewHolder myHolder, int pos) {
        if (mFragmentManager != null) {
            INewsItem iItem = mItems.get(pos);
            if (myHolder instanceof PagerSingleHolder) {
                if (iItem instanceof NewsGroupItem) {
                    PagerSingleHolder holder = (PagerSingleHolder) myHolder;
                    holder.setData((NewsGroupItem) iItem);
                }
            }
        }
    }

    /**
     * The first bind at a position builds the pager with the fragment manager and caches
     * holder.pager under that position. Later binds at the same position hand the cached ViewPager
     * back to the holder instead of building a new one. The cache is keyed by position only and is
     * emptied by clearData and clearDataOnly.
     */
    private void bindDoublePager(RecyclerView.ViewHolder myHolder, int pos) {
        if (mFragmentManager != null) {
            INewsItem iItem = mItems.get(pos);
            if (myHolder instanceof PagerDoubleHolder) {
                if (iItem instanceof NewsGroupItem) {
                    PagerDoubleHolder holder = (PagerDoubleHolder) myHolder;

                    View view = mViewsMap.get(pos);
                    if (view != null) {
                        holder.setExistPager((ViewPager) view);
                    } else {
                        holder.setData(mFragmentManager, (NewsGroupItem) iItem);
                        mViewsMap.put(pos, holder.pager);
                    }
                }
            }
        }
    }

    private void bindTextList(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof TextListHolder) {
            if (iItem instanceof NewsGroupItem) {
                TextListHolder holder = (TextListHolder) myHolder;
                // Passes the square marker drawable along with the group. The translucent variant
                // below uses the same one.
                holder.setData((NewsGroupItem) iItem, R.drawable.shape_square_most_read);
            }
        }
    }

    private void bindTextListTrans(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof TransTextListHolder) {
            if (iItem instanceof NewsGroupItem) {
                TransTextListHolder holder = (TransTextListHolder) myHolder;
                holder.setData((NewsGroupItem) iItem, R.drawable.shape_square_most_read);
            }
        }
    }

    private void bindSingleRecycler(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof SingleRecyclerHolder) {
            if (iItem instanceof NewsGroupItem) {
                SingleRecyclerHolder holder = (SingleRecyclerHolder) myHolder;
                holder.setData((NewsGroupItem) iItem);
            }
        }
    }

    private void bindDoubleRecycler(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof DoubleRecyclerHolder) {
            if (iItem instanceof NewsGroupItem) {
                DoubleRecyclerHolder holder = (DoubleRecyclerHolder) myHolder;
                holder.setData((NewsGroupItem) iItem);
            }
        }
    }

    /**
     * A position already in the view cache gets its cached WebView put back into the holder, and
     * the holder is resumed. Otherwise the holder's content is replaced only when it holds a
     * different item, compared by reference, and the holder's current WebView is cached under this
     * position.
     */
    private void bindWebView(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof WebViewHolder) {
            if (iItem instanceof ContentDetail) {
                WebViewHolder holder = (WebViewHolder) myHolder;

                View view = mViewsMap.get(pos);
                if (view != null) {
                    holder.webView = (WebView) view;
                    holder.onResume();
                } else {
                    // Content is set when the holder shows another item (or none), so a new or
                    // reloaded article is loaded, and a cached position is not loaded again.
                    if (mWebViewHolder != null && holder.itemData != iItem) {
                        holder.setData(-1, (ContentDetail) iItem);
                    }
                    // Cached even when setData was skipped, so the next bind at this position
                    // takes the resume branch.
                    mViewsMap.put(pos, holder.webView);
                }
            }
        }
    }

    /**
     * Shared step for both header variants; whether an image loads is decided by the caller.
     */
    private void bindDetailHeader(DetailHeaderHolder holder, NewsItem item) {
        holder.setData(item);
    }

    private void bindDetailHeader(RecyclerView.ViewHolder myHolder, int pos, boolean loadImg) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof DetailHeaderHolder) {
            if (iItem instanceof NewsItem) {
                DetailHeaderHolder holder = (DetailHeaderHolder) myHolder;
                NewsItem item = (NewsItem) iItem;
                bindDetailHeader(holder, item);
                // Only DETAIL_HEADER rows load the header image. DETAIL_HEADER_NO_IMG rows bind
                // the text fields only.
                if (loadImg)
                    holder.loadImage();
            }
        }
    }

    private void bindImageGallery(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof ImageGalleryHolder) {
            if (iItem instanceof ImageGallery) {
                ImageGalleryHolder holder = (ImageGalleryHolder) myHolder;
                ImageGallery item = (ImageGallery) iItem;
                holder.setData(item);
            }
        }
    }

    /**
     * Binds a Category. When a category group is set, it also gives the holder that group's full
     * category list, so each row can see the other categories.
     */
    private void bindSmallCategory(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof SmallCategoryHolder) {
            if (iItem instanceof Category) {
                SmallCategoryHolder holder = (SmallCategoryHolder) myHolder;
                holder.setData((Category) iItem);
                if (mCategoryGroupItem != null) {
                    holder.setItemGroup(mCategoryGroupItem.category_list);
                }
            }
        }
    }

    private void bindLikeShareHolder(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof LikeShareHolder) {
            if (iItem instanceof LikeShareItem) {
                LikeShareHolder holder = (LikeShareHolder) myHolder;
                holder.setData((LikeShareItem) iItem);
            }
        }
    }

    private void bindAdsHolder(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof AdsBannerHolder) {
            if (!(iItem instanceof AdsItem)) {
            }
        }
    }

    /**
     * Binds the load-more row and then calls preload. This runs on every bind, including rebinds
     * of the same row after scrolling.
     */
    private void bindLoadMore(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof LoadMoreHolder) {
            if (iItem instanceof LoadMoreItem) {
                LoadMoreHolder holder = (LoadMoreHolder) myHolder;
                holder.setData((LoadMoreItem) iItem);
                holder.preload();
            }
        }
    }

    private void bindParsedText(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof ParsedDetailTextHolder) {
            if (iItem instanceof ParsedChildNewsDetailItem) {
                ParsedDetailTextHolder holder = (ParsedDetailTextHolder) myHolder;
                holder.setData((ParsedChildNewsDetailItem) iItem);
            }
        }
    }

    private void bindParsedImage(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof ParsedDetailImageHolder) {
            if (iItem instanceof ParsedChildNewsDetailItem) {
                ParsedDetailImageHolder holder = (ParsedDetailImageHolder) myHolder;
                // The previous drawable is cleared first, so a recycled holder shows no image from
                // its old row while the new content is set.
                holder.ivContent.setImageDrawable(null);
                holder.setData((ParsedChildNewsDetailItem) iItem);
            }
        }
    }

    private void bindParsedVideo(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof ParsedDetailVideoHolder) {
            if (iItem instanceof ParsedChildNewsDetailItem) {
                ParsedDetailVideoHolder holder = (ParsedDetailVideoHolder) myHolder;
                holder.setData((ParsedChildNewsDetailItem) iItem);
            }
        }
    }

    private void bindMatchHolder(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof MatchHolder) {
            if (iItem instanceof Match) {
                MatchHolder holder = (MatchHolder) myHolder;
                holder.setData((Match) iItem);
            }
        }
    }

    private void bindLineUpHolder(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof LineUpHolder) {
            if (iItem instanceof LineUp) {
                LineUpHolder holder = (LineUpHolder) myHolder;
                holder.setData((LineUp) iItem);
            }
        }
    }

    private void bindMatchEventHolder(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof MatchEventHolder) {
            if (iItem instanceof MatchEvent) {
                MatchEventHolder holder = (MatchEventHolder) myHolder;
                holder.setData((MatchEvent) iItem);
            }
        }
    }

    private void bindMatchInfoHolder(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof MatchInfoHolder) {
            if (iItem instanceof MatchInfo) {
                MatchInfoHolder holder = (MatchInfoHolder) myHolder;
                holder.setData((MatchInfo) iItem);
            }
        }
    }

    private void bindMatchGuessBeforeHolder(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof MatchGuessBeforeHolder) {
            // Both guess holders take a MatchInfo, the class whose getType() chose the row type.
            if (iItem instanceof MatchInfo) {
                MatchGuessBeforeHolder holder = (MatchGuessBeforeHolder) myHolder;
                holder.setData((MatchInfo) iItem);
                // Attached on every bind, so a listener set later through
                // setMatchedGuessedListener reaches existing rows on their next bind.
                holder.setOnGuessedChangedListener(mMatchGuessedEvent);
            }
        }
    }

    private void bindMatchGuessAfterHolder(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof MatchGuessAfterHolder) {
            if (iItem instanceof MatchInfo) {
                MatchGuessAfterHolder holder = (MatchGuessAfterHolder) myHolder;
                holder.setData((MatchInfo) iItem);
            }
        }
    }

    private void bindMatchStatisticHolder(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof MatchStatisticHolder) {
            if (iItem instanceof MatchStatistic) {
                MatchStatisticHolder holder = (MatchStatisticHolder) myHolder;
                holder.setData((MatchStatistic) iItem);
            }
        }
    }

    private void bindFBReportTextHolder(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof FBReportTextHolder) {
            if (iItem instanceof TuongThuatTextItem) {
                FBReportTextHolder holder = (FBReportTextHolder) myHolder;
                holder.setData((TuongThuatTextItem) iItem);
            }
        }
    }

    private void bindFBReportVideoHolder(RecyclerView.ViewHolder myHolder, int pos) {
        INewsItem iItem = mItems.get(pos);
        if (myHolder instanceof FBReportVideoHolder) {
            if (iItem instanceof TuongThuatVideoItem) {
                FBReportVideoHolder holder = (FBReportVideoHolder) myHolder;
                holder.setData((TuongThuatVideoItem) iItem);
            }
        }
    }

    private void bindNoDataErrorHolder(RecyclerView.ViewHolder myHolder, int pos) {

    }

    /**
     * Replaces all rows with the group's list_news items. A load-more row is appended when the
     * group's count is at least Params.ROW_PER_PAGE_DEF. A null argument does nothing, and a group
     * without list data leaves the rows as they are but still refreshes the view.
     */
    public void setListNewsData(NewsGroupData groupData) {
        if (groupData != null) {
            if (groupData.hasListNewsData()) {
                clearDataOnly();
                mItems.addAll(groupData.list_news.getItems());
                if (groupData.list_news.getCount() >= Params.ROW_PER_PAGE_DEF) {
                    LoadMoreItem item = new LoadMoreItem();
                    item.groupItem = groupData.list_news;
                    item.append = true;
                    // Read before the add, so it equals the load-more row's own index. For
                    // example, 20 items put the row at index 20, the slot where onLoadMoreDone
                    // inserts the next page.
                    item.currentIndex = mItems.size();
                    mItems.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces all rows with the given list when Util.isListValid accepts it; otherwise the rows
     * and the view stay as they are. No footer, load-more row or image preload is added here.
     */
    public void setListNewsData(List<INewsItem> groupData) {
        if (Util.isListValid(groupData)) {
            clearDataOnly();
            mItems.addAll(groupData);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds rows from a group in a fixed section order. The most-read and video groups go in as
     * single rows. The same-category, same-parent-category and cross-category lists are expanded
     * into their items, each list followed by a load-more row. Then come other news, hot tags with
     * an open-tag load-more row, and the other categories. A section is added only when
     * checkGroupItem accepts it. With append, [a, b, footer] becomes [a, b, new rows, footer].
     */
    public void setData(NewsGroupData data, boolean append) {
        if (data != null) {
            if (!append) {
                clearDataOnly();
            } else if (mShowMenuBarFooter && !mItems.isEmpty() && mItems.get(mItems.size() - 1) instanceof MenuBarFooterItem) {
                // The footer moves below the appended rows.
                mItems.remove(mItems.size() - 1);
            }
            // most read news
            if (data.checkGroupItem(data.most_read_news)) {
                // The most-read and video groups stay whole group rows; their holders expand them.
                mItems.add(data.most_read_news);
            }
            // video list
            if (data.checkGroupItem(data.list_video)) {
                mItems.add(data.list_video);
            }
            // same category
            if (data.checkGroupItem(data.same_category_news)) {
                mItems.addAll(data.same_category_news.getItems());
                LoadMoreItem item = new LoadMoreItem();
                item.groupItem = data.same_category_news;
                // These section load-more rows are made with append false and carry no
                // currentIndex, unlike the one setListNewsData makes.
                item.append = false;
                mItems.add(item);
            }
            // same parent category
            if (data.checkGroupItem(data.same_parent_category_news)) {
                mItems.addAll(data.same_parent_category_news.getItems());
                LoadMoreItem item = new LoadMoreItem();
                item.groupItem = data.same_parent_category_news;
                item.append = false;
                mItems.add(item);
            }
            // cross category
            if (data.checkGroupItem(data.cross_category_news)) {
                mItems.addAll(data.cross_category_news.getItems());
                LoadMoreItem item = new LoadMoreItem();
                item.groupItem = data.cross_category_news;
                item.append = false;
                mItems.add(item);
            }
            // other news
            if (data.checkGroupItem(data.others_news)) {
                mItems.add(data.others_news);
            }
            // category hot tags
            if (data.checkGroupItem(data.category_hot_tags)) {
                mItems.add(data.category_hot_tags);
                LoadMoreItem item = new LoadMoreItem();
                item.append = false;
                item.groupItem = data.category_hot_tags;
                // The hot-tag load-more row is switched to TYPE_OPEN_TAG after its group is set.
                item.setType(LoadMoreItem.TYPE_OPEN_TAG);
                mItems.add(item);
            }
            // other category
            if (data.checkGroupItem(data.other_category)) {
                // Each listed category is set to SMALL_CATEGORY before the group's items are
                // appended, so any flat type it carried is replaced.
                for (Category category : data.other_category.category_list) {
                    category.setViewType(ViewType.SMALL_CATEGORY);
                }
                mItems.addAll(data.other_category.getItems());
            }

            // The footer needs more than one row. A list holding only the most-read group gets
            // none, while two rows get one at index 2.
            if (mShowMenuBarFooter && mItems.size() > 1) {
                mItems.add(new MenuBarFooterItem());
            }
            // Starts loading parsed-detail images before the refresh triggers binding.
            forceToPreloadParsedImage();
            notifyDataSetChanged();
        }
    }

    /**
     * Same footer handling as the group version, but the list is added as given. Here the refresh
     * is sent before the parsed images are preloaded, and a null list changes nothing.
     */
    public void setData(List<INewsItem> data, boolean append) {
        if (data != null) {
            if (!append) {
                clearDataOnly();
            } else if (mShowMenuBarFooter && !mItems.isEmpty() && mItems.get(mItems.size() - 1) instanceof MenuBarFooterItem) {
                // The footer moves below the appended rows.
                mItems.remove(mItems.size() - 1);
            }
            mItems.addAll(data);
            if (mShowMenuBarFooter && mItems.size() > 1) {
                mItems.add(new MenuBarFooterItem());
            }
            notifyDataSetChanged();
            forceToPreloadParsedImage();
        }
    }

    /**
     * Null until a DETAIL row has been created by onCreateViewHolder.
     */
    public WebViewHolder getWebViewHolder() {
        return mWebViewHolder;
    }

    /**
     * Empties the rows and the position-keyed view cache and refreshes the view.
     */
    public void clearData() {
        if (mItems != null) {
            mItems.clear();
            notifyDataSetChanged();
            mViewsMap.clear();
        }
    }

    /**
     * Same as clearData but without notifying. Each caller adds its rows and then sends the
     * refresh itself.
     */
    protected void clearDataOnly() {
        if (mItems != null) {
            mItems.clear();
            mViewsMap.clear();
        }
    }

    public void setViewGroup(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    /**
     * Takes effect on the next setData call, which adds or moves the footer; rows already in the
     * list do not change.
     */
    public void enableMenuBarFooter() {
        mShowMenuBarFooter = true;
    }

    public void disableMenuBarFooter() {
        mShowMenuBarFooter = false;
    }

    /**
     * Scans every row and sends notifyItemChanged for each row whose current type equals viewType.
     * Each match is notified on its own, so three matching rows give three change events, and none
     * gives nothing.
     */
    public void requestRebindViewType(int viewType) {
        if (mItems != null && mItems.size() > 0) {
            for (int i = 0; i < mItems.size(); i++) {
                int type = getItemViewType(i);
                if (type == viewType) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    public void setMatchedGuessedListener(MatchGuessBeforeHolder.OnMatchGuessedListener event) {
        mMatchGuessedEvent = event;
    }

    public void setCategoryGroupItem(CategoryGroupItem item) {
        mCategoryGroupItem = item;
    }

    /**
     * Walks all rows and passes each PARSED_DETAIL_IMAGE row's content to ImageLoader.loadOnly,
     * which takes no target view, so loading begins before those rows are bound.
     */
    public void forceToPreloadParsedImage() {
        if (mItems != null && mItems.size() > 0) {
            for (int i = 0; i < mItems.size(); i++) {
                int type = getItemViewType(i);
                if (type == ViewType.PARSED_DETAIL_IMAGE) {
                    // This cast holds only while PARSED_DETAIL_IMAGE is reported solely by
                    // ParsedChildNewsDetailItem rows, which getItemViewType asks for their own
                    // type.
                    ParsedChildNewsDetailItem item = (ParsedChildNewsDetailItem) mItems.get(i);
                    ImageLoader.getInstance().loadOnly(item.getContent());
                }
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it reach the view only
     * after a notify call.
     */
    public List<INewsItem> getItems() {
        return mItems;
    }

    @Override
    public void onLoadMoreDone(int curIndex, List<? extends NewsItem> items) {
        if (mItems != null) {
            mItems.addAll(curIndex, items);
            notifyItemRangeInserted(curIndex, items.size());
        }
    }

    /**
     * Adds (show) or removes the loading footer: a LoadMoreItem without a group at the end of the
     * list, e.g. while the first page loads. append is that row's LoadMoreItem.append; a row
     * without append neither preloads nor opens anything.
     */
    public void showLoadingMore(boolean show, boolean append) {
        // The footer counts as shown only when the last row is a LoadMoreItem with no group.
        // setData and setListNewsData give their load-more rows a group, so those are not mistaken
        // for it. On an empty list last is -1: show=true adds the row at 0, and a second show=true
        // does nothing.
        int last = mItems.size() - 1;
        boolean shown = last >= 0 && mItems.get(last) instanceof LoadMoreItem
                && ((LoadMoreItem) mItems.get(last)).groupItem == null;
        if (show && !shown) {
            LoadMoreItem item = new LoadMoreItem();
            item.append = append;
            item.currentIndex = mItems.size();
            mItems.add(item);
            notifyItemInserted(item.currentIndex);
        } else if (!show && shown) {
            mItems.remove(last);
            notifyItemRemoved(last);
        }
    }

    @Override
    public void onLoadMoreFinished(int curIndex) {
        if (curIndex >= 0 && curIndex <= mItems.size() - 1) {
            if (mItems.get(curIndex) instanceof LoadMoreItem) {
                mItems.remove(curIndex);
                notifyItemRemoved(curIndex);
            }
        }
    }

    /**
     * Receives true when the bound row sits directly below the detail web view and false on every
     * other bind. It is called once per bind.
     */
    public interface OnWebViewScrollEnd {
        void OnScrollEnd(boolean isEnd);
    }

    /**
     * Copied into the match, parsed-video, report-video and no-data holders at creation.
     * onChildClick reports the outer row's holder and view together with an inner item's holder
     * and view.
     */
    public interface OnNewsGroupItemClickListener {
        void onClick(RecyclerView.ViewHolder holder, View view);

        void onChildClick(RecyclerView.ViewHolder parentHolder, View parentView, RecyclerView.ViewHolder childHolder, View childView);
    }
}
