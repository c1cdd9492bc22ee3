package vn.com.elmevik.screen.reading;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The blank page beside a pager's content. Its root is an EmptyView, which MyPagerTransformer
 * darkens as the page slides in; settling on it closes the screen.
 */
public class EmptyFadeFragment extends Fragment {
    public static final String TAG = EmptyFadeFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new EmptyView(getActivity());
    }

    public static class EmptyView extends View {
        public EmptyView(Context context) {
            super(context);
        }
    }
}
