package vn.com.elmevik.view;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a video on a presentation display (a cast route with its own screen): a black screen with
 * one VideoView, built in code.
 */
public class MyCastPresentation extends Presentation {
    private VideoView mVideoView;
    private String mVideoLink;

    public MyCastPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(getContext());
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);
        play();
    }

    /**
     * Plays the link now if the screen is up, or as soon as it is created.
     */
    public void setVideoLink(String link) {
        mVideoLink = link;
        play();
    }

    private void play() {
        if (mVideoView != null && mVideoLink != null && mVideoLink.length() > 0) {
            mVideoView.setVideoURI(Uri.parse(mVideoLink));
            mVideoView.start();
        }
    }
}
