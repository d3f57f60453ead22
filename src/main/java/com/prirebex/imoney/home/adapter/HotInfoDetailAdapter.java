/*
 * Lays out a news detail screen in one RecyclerView: the article header with a web view, a divider
 * line, up to five comment rows and a "more comments" button. getItemCount and getItemViewType
 * together map positions to these row kinds. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the NewsDetail given to the constructor or to setNewsDetail.
 * Comment rows offer delete for the signed-in user's own comments and reply for everyone else's,
 * through OperateClick. The more button opens the full comment list using the type field, which
 * setType can change from its "xinwen" default.
 */
package com.prirebex.imoney.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.Comment;
import com.prirebex.imoney.bean.NewsDetail;
import com.prirebex.imoney.events.CommentEvents;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.view.CircleImageView;
import com.prirebex.imoney.view.IWebview;

import de.greenrobot.event.EventBus;

public class HotInfoDetailAdapter extends RecyclerView.Adapter {
    private BaseActivity mContext;
    private NewsDetail newsDetail;


    /**
     * MAX_COUNT is the row total once comments are capped: header, line, five comments and the
     * notice row. MAX_COMMENT_COUNT is the comment count at which that cap takes effect.
     */
    private int MAX_COUNT = 8;
    private int MAX_COMMENT_COUNT = 5;

    /**
     * Scratch flag rewritten on each comment bind; every OperateClick keeps its own copy, so later
     * binds don't change earlier listeners.
     */
    private boolean isMe = false;
    private String type = "xinwen";

    public HotInfoDetailAdapter(BaseActivity context, NewsDetail newsDetail) {
        this.mContext = context;
        this.newsDetail = newsDetail;
    }

    public HotInfoDetailAdapter(BaseActivity context) {
        this(context, null);
    }

    /**
     * View type ids returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_CONTENT = 18;
    private static final int TYPE_LINE = 19;
    private static final int TYPE_COMMENT = 20;
    private static final int TYPE_COMMENT_NOTICE = 21;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Any other id leaves holder null; getItemViewType only ever returns the four ids handled
        // here.
        switch (i) {
            case TYPE_CONTENT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_hotinfo_detail_header, viewGroup, false);
                holder = new ContentHolder(view);
                break;
            case TYPE_LINE:
                view = LayoutInflater.from(mContext).inflate(R.layout.include_line, viewGroup, false);
                holder = new LineHolder(view);
                break;
            case TYPE_COMMENT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, viewGroup, false);
                holder = new CommentsHolder(view);
                break;
            case TYPE_COMMENT_NOTICE:
                view = LayoutInflater.from(mContext).inflate(R.layout.include_comment_notice, viewGroup, false);
                holder = new MoreCommentHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The divider line needs no data, so TYPE_LINE has no case below.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_CONTENT:
                ContentHolder contentHolder = (ContentHolder) viewHolder;
                contentHolder.titleTv.setText(newsDetail.getTitle());
                contentHolder.dateTv.setText(newsDetail.getCreatetime());
                contentHolder.fromTv.setText(newsDetail.getFrom());
                contentHolder.contentWeb.loadUrl(newsDetail.getWeburl());
                break;
            case TYPE_COMMENT:
                CommentsHolder commentsHolder = (CommentsHolder) viewHolder;
                // Comments start at position 2, after the header and the line, so position 2 maps
                // to comment index 0.
                Comment comment = newsDetail.getComment().get(position-2);
                commentsHolder.nameTv.setText(comment.getUserinfo().getName());
                commentsHolder.contentTv.setText(comment.getContent());
                ImageUtils.getInstance(mContext).show(commentsHolder.img, comment.getUserinfo().getHeadpic());
                // Same ownership test as elsewhere: the current user's id compared as a string
                // with the comment's userid.
                isMe = TextUtils.equals(IApplication.getInstance().getCurrentUser().getId(), comment.getUserid());
                if(isMe) {
                    commentsHolder.operateTv.setText(mContext.getResources().getString(R.string.default_delete));
                }else {
                    commentsHolder.operateTv.setText("回复");
                }
                commentsHolder.operateTv.setOnClickListener(new OperateClick(comment, isMe));

                // A null or empty re_content hides the quoted-reply block; otherwise it shows the
                // last user's name and the reply text, joined by a full-width colon.
                if(TextUtils.isEmpty(comment.getRe_content())) {
                    commentsHolder.repeatLayout.setVisibility(View.GONE);
                }else {
                    commentsHolder.repeatLayout.setVisibility(View.VISIBLE);
                    commentsHolder.repeatTv.setText(comment.getLast_username() + "：" + comment.getRe_content());
                }

                commentsHolder.timeTv.setText(comment.getCreatetime());
                break;
            case TYPE_COMMENT_NOTICE:
                MoreCommentHolder moreCommentHolder = (MoreCommentHolder) viewHolder;
                // Reads type and newsDetail at click time, so a later setType or setNewsDetail
                // affects which list opens.
                moreCommentHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiHelper.goCommentList(mContext,type,newsDetail.getId());
                    }
                });
                break;
        }
    }


    /**
     * Replacing the detail and notifying recomputes getItemCount and rebinds every row, including
     * reloading the web view URL.
     */
    public void setNewsDetail(NewsDetail newsDetail) {
        this.newsDetail = newsDetail;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no detail there are zero rows, and with no comments only the header row. Below five
        // comments the count is header + comments + line: 3 comments give 5 rows, with the
        // comments at positions 2–4. Five or more comments give MAX_COUNT of 8. That shows
        // comments 0–4 at positions 2–6 and the notice at 7, and any further comments are not
        // shown.
        int size = 0;
        if (newsDetail != null) {
            size = 1;
            if (newsDetail.getComment() != null&&!newsDetail.getComment().isEmpty()) {
                int commentSize =newsDetail.getComment().size();
                if(commentSize < MAX_COMMENT_COUNT) {
                    size = size + commentSize + 1;
                }else {
                    size = MAX_COUNT;
                }
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_CONTENT;
        }else if(position > 0&&position == 1) {
            return TYPE_LINE;
        }else if(position == MAX_COUNT - 1) {
            return TYPE_COMMENT_NOTICE;
        }else {
            return TYPE_COMMENT;
        }
    }

    /**
     * Takes effect on the next click, because both click handlers read the field when clicked.
     */
    public void setType(String type) {
        this.type = type;
    }

    private class ContentHolder extends RecyclerView.ViewHolder {
        TextView dateTv;
        TextView titleTv;
        TextView fromTv;
        IWebview contentWeb;

        public ContentHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.hotinfo_detail_title_tv);
            dateTv = (TextView) itemView.findViewById(R.id.hotinfo_detail_date_tv);
            fromTv = (TextView) itemView.findViewById(R.id.hotinfo_detail_from_tv);
            contentWeb = (IWebview) itemView.findViewById(R.id.hotinfo_detail_content_web);
        }
    }

    private class LineHolder extends RecyclerView.ViewHolder {
        TextView lineTv;

        public LineHolder(View itemView) {
            super(itemView);
            lineTv = (TextView) itemView.findViewById(R.id.line_tv);
        }
    }

    private class CommentsHolder extends RecyclerView.ViewHolder {
        CircleImageView img;
        TextView nameTv;
        TextView contentTv;
        LinearLayout repeatLayout;
        TextView repeatTv;
        TextView timeTv;
        TextView operateTv;

        public CommentsHolder(View itemView) {
            super(itemView);
            img = (CircleImageView) itemView.findViewById(R.id.comment_img);
            nameTv = (TextView) itemView.findViewById(R.id.comment_usr_tv);
            contentTv = (TextView) itemView.findViewById(R.id.comment_content_tv);
            operateTv = (TextView) itemView.findViewById(R.id.comment_operate);
            repeatLayout = (LinearLayout) itemView.findViewById(R.id.repeat_layout);
            repeatTv = (TextView) itemView.findViewById(R.id.repeat_tv);
            timeTv = (TextView) itemView.findViewById(R.id.comment_time_tv);
        }
    }

    private class MoreCommentHolder extends RecyclerView.ViewHolder {
        Button moreBtn;

        public MoreCommentHolder(View itemView) {
            super(itemView);
            moreBtn = (Button) itemView.findViewById(R.id.comment_notice);
        }
    }

    /**
     * Captures the comment and ownership flag at bind time, so the action matches the row as it
     * was drawn.
     */
    private class OperateClick implements View.OnClickListener {
        private Comment comment;
        private boolean isMe;

        public OperateClick(Comment comment, boolean isMe) {
            this.comment = comment;
            this.isMe = isMe;
        }

        @Override
        public void onClick(View v) {
            if(isMe) {
                String param = ParamsUtils.deleteComment(comment.getId());
                // Shows loading while the delete request runs and toasts any failure message. On
                // success it only posts a CommentEvents with the comment's article type, and it
                // leaves newsDetail unchanged here.
                new NetBuilder().api(Api.API_DELETE_COMMENT).params(param).listen(new RequestCompleteListener() {
                    @Override
                    public void onRequestStart() {
                        mContext.showLoading();
                    }

                    @Override
                    public void onRequestSuccess(Response response, int whichApi) {
                        EventBus.getDefault().post(new CommentEvents(comment.getArticletype()));
                    }

                    @Override
                    public void onRequestFailed(String msg, int whichApi) {
                        mContext.showToast(msg);
                    }

                    @Override
                    public void onRequestFinish() {
                        mContext.hideLoading();
                    }
                }).build().execute();
            }else {
                // The reply target uses the adapter's type field, not the comment's own article
                // type, together with the article id, author name and content.
                UiHelper.goComment(mContext,type,comment.getArticleid(), comment.getUserinfo().getName(),comment.getContent());
            }

        }

    }
}
