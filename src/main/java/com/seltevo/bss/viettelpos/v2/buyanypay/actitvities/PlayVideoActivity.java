/*
 * Plays a product's video streamed from the back office and tells the caller whether it was
 * watched to the end. The result is set to RESULT_CANCELED before anything plays. Only the
 * completion listener replaces it with RESULT_OK, and that listener also closes the screen. A
 * playback error shows a message and leaves the cancelled result. newInstance builds the launching
 * Intent with the code and name this screen reads back.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.actitvities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

/**
 * Plays the video of a plan that the back office asks the staff member to watch (CheckVideoManager)
 * from the back office's video service. Only a video played to its end gives RESULT_OK, which lets
 * the sale go on; leaving before gives RESULT_CANCELED.
 */
public class PlayVideoActivity extends BaseActivity {
    public static final String EXTRA_PRODUCT_CODE = "PRODUCT_CODE";
    public static final String EXTRA_PRODUCT_NAME = "PRODUCT_NAME";
    /** The back office's videos, by product code. */
    public static final String VIDEO_URL = "http://203.0.113.10:8870/SmartphoneV2WS/webresources/video/";

    private VideoView videoView;

    public static Intent newInstance(Context context, String productCode, String productName) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(EXTRA_PRODUCT_CODE, productCode);
        intent.putExtra(EXTRA_PRODUCT_NAME, productName);
        return intent;
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.video_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // This is set first, so any exit before completion (back press, error or closing) returns
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        String productCode = getIntent().getStringExtra(EXTRA_PRODUCT_CODE);
        String productName = getIntent().getStringExtra(EXTRA_PRODUCT_NAME);
        ((TextView) findViewById(R.id.tv_video_title)).setText(productName == null || productName.isEmpty() ? productCode : productName);

        videoView = findViewById(R.id.video_view);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                show(getString(R.string.error), getString(R.string.video_play_error));
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener and the result stays cancelled.
                return true;
            }
        });
        // The product code is URL-encoded and appended to the video base address, and a null code
        // gives the bare base address. The result passes through BCCSGateway.backOfficeUrl before
        // it is parsed.
        videoView.setVideoURI(Uri.parse(BCCSGateway.backOfficeUrl(VIDEO_URL + Uri.encode(productCode == null ? "" : productCode))));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses while the screen is not in front. onResume starts it again unless it is
        // already playing, which also covers the first onResume that follows onCreate.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }
}
