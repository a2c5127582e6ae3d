/*
 * Shows one video's detail page. The Video passed in the arguments supplies the title and the like
 * and favourite state, and a server call supplies the uploader, date, play count and summary.
 * onCreateView inflates and binds the views, onViewCreated reads the Video and starts the fetch,
 * and setVideoDetail fills the views once it returns. Clicks on the like and favourite views call
 * the server; on success they flip the flag and count on that same Video object, and
 * toggleOperation then redraws both views from it.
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
import butterknife.OnClick;

import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.Video;
import com.galnefen.kindergartenfamily.data.api.model.VideoDetails;
import com.galnefen.kindergartenfamily.data.api.model.VideoPraise;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.util.AccountUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoDetailFragment extends BaseFragment {

    @InjectView(R.id.video_detail_title)
    TextView title;

    @InjectView(R.id.video_detail_uploader)
    TextView uploader;

    @InjectView(R.id.video_detail_upload_time)
    TextView uploadTime;

    @InjectView(R.id.video_detail_play_times)
    TextView playTimes;

    @InjectView(R.id.video_detail_summery)
    TextView summery;

    @InjectView(R.id.video_detail_zan)
    TextView zan;

    @InjectView(R.id.video_detail_favourite)
    TextView fa;

    private Video video;

    /**
     * Builds the fragment with the Video stored under the key "video_detail", the key
     * onViewCreated reads back; Video must be Serializable because putSerializable takes one.
     */
    public static VideoDetailFragment get(Video video) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_detail", video);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_detail, container, false);
        // Binding here fills the TextView fields before onViewCreated starts the fetch whose
        // callback writes to them.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry the Video set in get; without arguments getArguments returns
        // null and this line throws.
        video = (Video) getArguments().getSerializable("video_detail");
        // Requests details by the current user's id and the video's id; the callback runs later,
        // after this method has returned.
        getDataProvider().getApiService().findVideoMsgById(getUser().user.userGuid, video.videoId, new Callback<VideoDetails>() {
            @Override
            public void success(VideoDetails videoDetails, Response response) {
                // A reply whose isSuccess is false still arrives here, so its message is shown
                // instead of filling the views.
                if (videoDetails.isSuccess()) {
                    setVideoDetail(videoDetails);
                } else {
                    Toast.makeText(mActivity, videoDetails.message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Transport or conversion errors land here and only a fixed toast is shown; the
                // views keep their layout defaults.
                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles both bound views, told apart by their id.
     */
    @OnClick({R.id.video_detail_zan, R.id.video_detail_favourite})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_detail_zan:
                getDataProvider().getApiService().videoPraiseAdd(AccountUtils.getAccount(mActivity).user.userGuid, video.videoId, new Callback<VideoPraise>() {
                    @Override
                    public void success(VideoPraise videoPraise, Response response) {
                        // The flag is flipped first, so the count follows the new state: with
                        // praiseNum 5 and not praised, the flag becomes true and the count 6;
                        // tapping again gives false and 5.
                        video.setPraise(!video.isPraise());
                        video.praiseNum = video.isPraise() ? ++video.praiseNum : --video.praiseNum;
                        toggleOperation();
                    }

                    // On failure the Video and both views are left unchanged.
                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
                break;
            case R.id.video_detail_favourite:
                getDataProvider().getApiService().videoCollectionAdd(AccountUtils.getAccount(mActivity).user.userGuid, video.videoId, new Callback<ServerStatus>() {
                    @Override
                    public void success(ServerStatus serverStatus, Response response) {
                        // Same order as the like case: flip the collection flag, move
                        // collectionNum one step toward the new state, then redraw.
                        video.setCollection(!video.isCollection());
                        video.collectionNum = video.isCollection() ? ++video.collectionNum : --video.collectionNum;
                        toggleOperation();
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
                break;
        }
    }

    /**
     * Only the title comes from the local Video; the other fields come from the response's
     * videoDetailsBean.
     */
    private void setVideoDetail(VideoDetails vd) {
        title.setText(video.videoTitle);
        uploader.setText(vd.videoDetailsBean.VIDEOUSER);
        uploadTime.setText(vd.videoDetailsBean.VIDEODATE);
        // The play count is shown with a fixed text suffix appended.
        playTimes.setText(vd.videoDetailsBean.BNUMBER + " 次");
        summery.setText(vd.videoDetailsBean.VIDEOCONTENT);
        toggleOperation();
    }

    /**
     * Redraws both action views from the Video alone: a filled icon when the flag is set, the
     * shallow one otherwise, and each count as plain text.
     */
    private void toggleOperation() {
        if (video.isPraise()) {
            zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
        } else {
            zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
        }
        zan.setText(String.valueOf(video.praiseNum));
        fa.setText(String.valueOf(video.collectionNum));
        if (video.isCollection()) {
            fa.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
        } else {
            fa.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_shallow, 0, 0, 0);
        }
    }
}
