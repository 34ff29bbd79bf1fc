/*
 * Returns a VideoView for the videoUrl argument with a standard MediaController for play, pause
 * and seek.
 */
package com.pelrevex.main.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放一个商品视频（参数videoUrl）
 */
public class GoodsVideoDemoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoView videoView = new VideoView(getActivity());
        videoView.setMediaController(new MediaController(getActivity()));
        // Playback is not started here, so the video begins only when the user presses play in the
        // controller.
        videoView.setVideoURI(Uri.parse(getArguments().getString("videoUrl")));
        return videoView;
    }
}
