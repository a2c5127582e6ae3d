/*
 * Shows the current user's feedback history as a list stored in a content provider.
 * loadInBackground fetches the whole list from the server, and deliverResult writes it into the
 * provider as one batch. The CursorLoader from createLoader reads back only this user's rows, and
 * FeedbackAdapter binds each row to a question and an optional reply. Between onViewCreated and
 * onDestroyView the fragment listens on EventBus and refreshes when a submission succeeds.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.galnefen.kindergartenfamily.data.api.model.FeedBack;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.FeedbackSubmitSuccess;
import com.galnefen.kindergartenfamily.ui.fragment.BaseListFragment;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.util.DisplayUtils;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.client.Response;

public class FeedbackFragment extends BaseListFragment<FeedBack>
{
    /**
     * Stores the feedback table URI under the "observer_content_uri" argument. FeedbackActivity
     * creates the fragment through this factory.
     */
    public static FeedbackFragment get()
    {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putParcelable("observer_content_uri", XxtyContract.FeedbackInfo.CONTENT_URI);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * EventBus calls this on the main thread when FeedbackSubmitSuccess is posted, so the newly
     * submitted item is fetched.
     */
    public void onEventMainThread(FeedbackSubmitSuccess event)
    {
        refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Pairs with unregister in onDestroyView, so events arrive only while the view exists.
        EventBus.getDefault().register(this);

        // The adapter starts with no cursor. Rows appear once a cursor is supplied after
        // initLoader.
        setCursorAdapter(new FeedbackAdapter(mActivity));
        mListView.setDivider(null);
        mListView.setDividerHeight(DisplayUtils.dp2px(mActivity,12));
        mListView.setBackgroundColor(getResources().getColor(R.color.global_theme_color_bg));
        initLoader();
        refresh();
    }

    @Override
    public Loader<Cursor> createLoader(int i, Bundle bundle)
    {
        // Returns null when detached from an activity. The URI limits rows to the current user,
        // and PROJECTION fixes the column order that bindView reads by index.
        return (mActivity != null) ? new CursorLoader(mActivity,
                XxtyContract.FeedbackInfo.buildUserId(getUser().user.userGuid), XxtyQuery.FeedBack.PROJECTION, null, null, null)
                : null;
    }

    @Override
    public void loadInBackground(int loadingItem, int pagedCount, Callback<FeedBack> callback)
    {
        // The paging arguments are ignored, so every load fetches the user's full list.
        getDataProvider().getApiService().findOpinionList(getUser().user.userGuid,callback);
    }

    @Override
    public void deliverResult(boolean fromRefresh,FeedBack feedBack,Response response)
    {
        ArrayList<ContentProviderOperation> batch =
                new ArrayList<ContentProviderOperation>();

        // On refresh, the delete for this user's rows goes first in the batch, so the inserts that
        // follow replace the old list instead of adding duplicates. A non-refresh delivery only
        // appends.
        if(fromRefresh)
        {
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newDelete(XxtyContract.FeedbackInfo.buildUserId(getUser().user.userGuid));

            batch.add(builder.build());
        }

        // Each server item becomes one insert tagged with the current user's guid. An empty list
        // after a refresh leaves the user with no rows.
        for(FeedBack.FeedBackImpl feedBackImpl:feedBack.getData())
        {
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newInsert(XxtyContract.FeedbackInfo.CONTENT_URI);

            builder.withValue("user_id",getUser().user.userGuid);
            builder.withValue("feedback_cloudi",feedBackImpl.cloudId);
            builder.withValue("feedback_opinioncontent",feedBackImpl.feedBackContent);
            builder.withValue("feedback_opiniondate",feedBackImpl.feedBackDate);
            builder.withValue("feedback_opinionnam", feedBackImpl.feedBackUser);
            builder.withValue("feedback_replyconten", feedBackImpl.replyContent);
            builder.withValue("feedback_replynam", feedBackImpl.rePlayUser);

            batch.add(builder.build());
        }

        try
        {
            // Failures are only logged, so the list keeps whatever the provider already holds.
            mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
        }
        catch(OperationApplicationException e)
        {
            e.printStackTrace();
        }
    }

    class FeedbackAdapter extends CursorAdapter
    {
        public FeedbackAdapter(Context context)
        {
            super(context, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup)
        {
            return LayoutInflater.from(context).inflate(R.layout.list_item_feedback
                    ,viewGroup,false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            // Recycled row views carry their holder in the tag, so the view lookups run only once
            // per row view.
            ViewHolder holder = (ViewHolder) view.getTag();

            if(holder == null)
            {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // column indexes follow XxtyQuery.FeedBack.PROJECTION
            String askName = cursor.getString(4);
            String askContent = cursor.getString(2);
            String askDate = cursor.getString(1);

            String replyName = cursor.getString(5);
            String replyContent = cursor.getString(6);

            // A full-width colon separates the name from the text. The span offsets below depend
            // on this colon being exactly one character.
            String ask = askName+"："+askContent;
            String answer = replyName+"："+replyContent;

            SpannableStringBuilder ask_span = new SpannableStringBuilder(ask);
            SpannableStringBuilder answer_span = new SpannableStringBuilder(answer);

            ForegroundColorSpan colorRed = new ForegroundColorSpan(-763841);
            ForegroundColorSpan colorGreen = new ForegroundColorSpan(-9314867);
            ForegroundColorSpan colorCommonBlack = new ForegroundColorSpan(-11513776);

            // The name plus colon gets one color and the rest another. For example, askName "ab"
            // gives ask "ab：…", the first span covers [0,3) and the second covers [3,end).
            ask_span.setSpan(colorRed,0,askName.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ask_span.setSpan(colorCommonBlack,askName.length()+1,ask.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            holder.ask.setText(ask_span);
            // askDate is parsed as a long, so a null or non-numeric stored date makes
            // Long.parseLong throw NumberFormatException.
            holder.date.setText(TimeUtils.getTimeAgo(Long.parseLong(askDate),"yyyy-MM-dd HH:mm:ss"));

            // A blank reply name means no reply yet, so the answer line is hidden.
            if(StringUtils.isBlank(replyName))
            {
                holder.answer.setVisibility(View.GONE);
            }
            else
            {
                answer_span.setSpan(colorGreen, 0, replyName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                answer_span.setSpan(colorCommonBlack, replyName.length() + 1, answer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.answer.setText(answer_span);
                // Visibility is set explicitly because a recycled row may have been hidden for an
                // unanswered item.
                holder.answer.setVisibility(View.VISIBLE);
            }

        }
    }

    static class ViewHolder
    {
        @InjectView(R.id.feedback_item_date)
        TextView        date;
        @InjectView(R.id.feedback_item_ask)
        TextView        ask;
        @InjectView(R.id.feedback_item_answer)
        TextView        answer;

        public ViewHolder(View view)
        {
            ButterKnife.inject(this,view);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops event delivery once the view is gone, since onEventMainThread touches the list.
        EventBus.getDefault().unregister(this);
    }

}
