/*
 * Shows one video's details: title, uploader, upload time, play count, summary, likes and
 * favourites. The get factory stores the video in the arguments. onCreateView inflates the layout
 * and binds the views. onViewCreated reads the video back and asks the API for that video's
 * details as the signed-in user. On a successful response setVideoDetail fills the views from the
 * response and from the Video. A response not marked successful shows the server's message, and a
 * network failure shows a generic toast.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.galnefen.kindergartenfamily.data.api.model.Video;
import com.galnefen.kindergartenfamily.data.api.model.VideoDetails;
import com.galnefen.kindergartenfamily.ui.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 视频详情
 */
public class VideoDetailCommentsFragemnt extends BaseFragment {

    /**
     * ButterKnife.inject in onCreateView sets these fields; they are null before that.
     */
    @InjectView(R.id.video_detail_title) TextView title;
    @InjectView(R.id.video_detail_uploader) TextView uploader;
    @InjectView(R.id.video_detail_upload_time) TextView uploadTime;
    @InjectView(R.id.video_detail_play_times) TextView playTimes;
    @InjectView(R.id.video_detail_summery) TextView summery;
    @InjectView(R.id.video_detail_zan) TextView zan;
    @InjectView(R.id.video_detail_favourite) TextView fa;

    private Video video;

    /**
     * onViewCreated casts the "video_detail" argument back to Video and uses its videoId, so
     * fragments need this factory.
     */
    public static VideoDetailCommentsFragemnt get(Video video){
        VideoDetailCommentsFragemnt fragment = new VideoDetailCommentsFragemnt();
        Bundle args = new Bundle();
        args.putSerializable("video_detail",video);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_detail, container, false);
        // Binding happens here, before onViewCreated, so the callback below can write to the
        // fields.
        ButterKnife.inject(this,v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        video = (Video) getArguments().getSerializable("video_detail");
        // A new request goes out every time the view is created; nothing is cached between
        // recreations.
        getDataProvider().getApiService().findVideoMsgById(getUser().user.userGuid,
                video.videoId, new Callback<VideoDetails>() {
                    @Override
                    public void success(VideoDetails videoDetails, Response response) {
                        // Only a response whose isSuccess() is true fills the views; otherwise its
                        // message is shown as a toast.
                        if(videoDetails.isSuccess()) setVideoDetail(videoDetails);
                        else Toast.makeText(mActivity,videoDetails.message,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(mActivity,"网络异常",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Title, likes and favourites come from the Video passed in the arguments, so they keep the
     * values from when the fragment was created. Uploader, date, play count and summary come from
     * the fetched details.
     */
    private void setVideoDetail(VideoDetails vd){
        title.setText(video.videoTitle);
        uploader.setText(vd.videoDetailsBean.VIDEOUSER);
        uploadTime.setText(vd.videoDetailsBean.VIDEODATE);
        playTimes.setText(vd.videoDetailsBean.BNUMBER + " 次");
        summery.setText(vd.videoDetailsBean.VIDEOCONTENT);
        zan.setText(" "+video.praiseNum);
        fa.setText(" "+video.collectionNum);
    }
}
