/*
 * Shows gold prices in a screen that loads them when it opens and again on each retry tap.
 * startLoadingData runs TTCBHelper on a background task. Back on the main thread it either hides
 * the loading panel and builds the list with fillData, or shows an error with a retry button. For
 * today and then yesterday, fillData lays out a day header, then for each box a labelled province
 * row followed by one row per gold kind; addRow inflates and appends each row. mLoader marks a
 * load in flight, and onDestroy cancels it.
 */
package vn.com.elmevik.screen.ttcb;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.elmevik.R;
import vn.com.elmevik.helper.TTCBHelper;
import vn.com.elmevik.item.ttcb.GiaVang;
import vn.com.elmevik.item.ttcb.GiaVangBox;
import vn.com.elmevik.item.ttcb.GiaVangInfo;
import vn.com.elmevik.item.ttcb.GiaVangInfoItem;
import vn.com.elmevik.item.ttcb.GoldNewsGroupItem;
import vn.com.elmevik.screen.BaseActivity;

/**
 * Gold prices of today and yesterday: per province, each kind of gold with its buy and sell price.
 */
public class TTCBActivity extends BaseActivity {
    private LinearLayout mLayoutContent;
    private View mLayoutLoading;
    private View mProgressBar;
    private TextView mTvStatus;
    private View mTvRetry;
    /**
     * Non-null only while a load runs; startLoadingData checks it so repeated retry taps start
     * just one task at a time.
     */
    private AsyncTask<Void, Void, GoldNewsGroupItem> mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttcb);
        setUpFeedBack();
        mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
        mLayoutLoading = findViewById(R.id.layout_loading);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvStatus = (TextView) findViewById(R.id.tv_loading_status);
        mTvRetry = findViewById(R.id.tv_retry);
        mTvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadingData();
            }
        });
        startLoadingData();
    }

    private void startLoadingData() {
        // A load is already running, so returning here keeps its result the only one delivered.
        if (mLoader != null) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mTvStatus.setText(R.string.loading);
        mTvRetry.setVisibility(View.GONE);
        final TTCBHelper helper = new TTCBHelper(getApplicationContext());
        mLoader = new AsyncTask<Void, Void, GoldNewsGroupItem>() {
            @Override
            protected GoldNewsGroupItem doInBackground(Void... params) {
                return helper.loadGoldGroupItem();
            }

            @Override
            protected void onPostExecute(GoldNewsGroupItem item) {
                // Cleared first so a later retry tap can start a new load, whether this one
                // succeeded or not.
                mLoader = null;
                if (item != null && item.getGoldInfo() != null) {
                    mLayoutLoading.setVisibility(View.GONE);
                    fillData(item.getGoldInfo());
                } else {
                    // On failure only the spinner hides; the loading panel stays visible to hold
                    // the error text and the retry button.
                    mProgressBar.setVisibility(View.GONE);
                    mTvStatus.setText(R.string.msg_load_error);
                    mTvRetry.setVisibility(View.VISIBLE);
                }
            }
        };
        // The thread pool executor runs this alongside other AsyncTasks instead of queueing it
        // behind them on the default serial executor.
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void fillData(GiaVangInfo info) {
        // Clearing first keeps rows from piling up if data is filled more than once.
        mLayoutContent.removeAllViews();
        // The order of this array fixes the order on screen, with today's section above
        // yesterday's.
        for (GiaVangInfoItem day : new GiaVangInfoItem[]{info.getToday(), info.getYesterday()}) {
            // A missing day, or one without gold data, gets neither a header nor rows.
            if (day == null || !day.hasGiaVangData()) {
                continue;
            }
            TextView header = (TextView) getLayoutInflater().inflate(R.layout.layout_ttcb_box_header, mLayoutContent, false);
            header.setText(day.getBoxName());
            mLayoutContent.addView(header);
            for (GiaVangBox box : day.getGiaVangBox()) {
                // The province row reuses the price layout, with buy and sell labels in the price
                // columns, and is set apart by its background.
                addRow(box.getTinhThanh(), getString(R.string.ttcb_buy), getString(R.string.ttcb_sell))
                        .setBackgroundResource(R.color.like_share_bg);
                if (box.hasData()) {
                    for (GiaVang gold : box.getItems()) {
                        addRow(gold.getId(), gold.getMuaVao(), gold.getBanRa());
                    }
                }
            }
        }
    }

    private View addRow(String name, String buy, String sell) {
        // Inflated with attachToRoot false so the layout params come from mLayoutContent while the
        // row is still added explicitly below.
        View row = getLayoutInflater().inflate(R.layout.layout_ttcb_gold_row, mLayoutContent, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_buy)).setText(buy);
        ((TextView) row.findViewById(R.id.tv_sell)).setText(sell);
        mLayoutContent.addView(row);
        // Returned so the caller can style the row, as the province rows do.
        return row;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoader != null) {
            // cancel(true) interrupts the worker and keeps onPostExecute from running, so the
            // views of the destroyed screen are not touched.
            mLoader.cancel(true);
        }
    }
}
