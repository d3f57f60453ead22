/*
 * Feeds a ListView with comment rows from a CommentList, recycling row views through a holder
 * stored as each row's tag. setData replaces the whole list and addDatas appends a further page,
 * and both call notifyDataSetChanged so the list redraws. getLastItemId exposes the id of the
 * final row. Each bound row gets an OperateClick listener that does one of two things, depending
 * on whether the comment belongs to the signed-in user. For the user's own comment it sends a
 * delete request and posts a CommentEvents on success; for anyone else's it opens the reply
 * screen.
 */
package com.prirebex.imoney.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.Comment;
import com.prirebex.imoney.bean.CommentList;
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

import de.greenrobot.event.EventBus;

public class CommentListAdapter extends BaseAdapter {
    private CommentList commentList;
    private BaseActivity mContext;
    /**
     * Scratch flag rewritten on every getView call; each OperateClick receives its own copy, so
     * this field only holds the value for the most recently bound row.
     */
    private boolean isMe;

    public CommentListAdapter(BaseActivity mContext, CommentList commentList) {
        this.mContext = mContext;
        this.commentList = commentList;
    }

    public CommentListAdapter(BaseActivity mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list or null data both give zero rows, so an adapter built with the one-argument
        // constructor shows nothing until setData is called.
        if (commentList == null || commentList.getData() == null) {
            return 0;
        }
        return commentList.getData()==null?0:commentList.getData().size();
    }

    @Override
    public Comment getItem(int position) {
        // Only valid for positions below getCount(), and a list must already be set.
        return commentList.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentsHolder holder;
        // A null convertView means there is no row to recycle, so item_comment is inflated and its
        // holder stored as the tag. Otherwise the tag from that earlier inflation is reused, which
        // skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
            holder = new CommentsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentsHolder) convertView.getTag();
        }

        Comment comment = getItem(position);
        holder.nameTv.setText(comment.getUserinfo().getUsername());
        holder.contentTv.setText(comment.getContent());
        ImageUtils.getInstance(mContext).show(holder.img, comment.getUserinfo().getHeadpic());

        // Ownership is decided by comparing the current user's id with the comment's userid as
        // strings; TextUtils.equals treats two nulls as equal and one null as unequal. For
        // example, user id "12" and comment userid "12" give the default_delete label and a delete
        // action on click.
        isMe = TextUtils.equals(IApplication.getInstance().getCurrentUser().getId(), comment.getUserid());
        if(isMe) {
            holder.operateTv.setText(mContext.getResources().getString(R.string.default_delete));
        }else {
            holder.operateTv.setText("回复");
        }

        // A fresh listener is set on every bind, so a recycled row never keeps the previous
        // comment as its target.
        holder.operateTv.setOnClickListener(new OperateClick(comment, isMe));

        // A null or empty re_content hides the quoted-reply block. Otherwise the block shows
        // "last_username：re_content", joined with a full-width colon.
        if(TextUtils.isEmpty(comment.getRe_content())) {
            holder.repeatLayout.setVisibility(View.GONE);
            holder.operateTv.setVisibility(View.VISIBLE);
        }else {
            holder.repeatLayout.setVisibility(View.VISIBLE);
            holder.repeatTv.setText(comment.getLast_username() + "：" + comment.getRe_content());
        }

        holder.timeTv.setText(comment.getCreatetime());
        return convertView;
    }


    public void setData(CommentList list) {
        this.commentList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the existing data list in place, so setData or the two-argument constructor must
     * first have supplied a list with non-null data.
     */
    public void addDatas(CommentList list) {
        this.commentList.getData().addAll(list.getData());
        this.notifyDataSetChanged();
    }

    public String getLastItemId() {
        // Returns "0" when no list is set; otherwise it reads the last row, so a set list is
        // expected to hold at least one comment.
        return commentList!=null?commentList.getData().get(getCount() - 1).getId():"0";
    }

    private static class CommentsHolder {
        CircleImageView img;
        TextView nameTv;
        TextView contentTv;
        LinearLayout repeatLayout;
        TextView repeatTv;
        TextView timeTv;
        TextView operateTv;

        public CommentsHolder(View itemView) {
            img = (CircleImageView) itemView.findViewById(R.id.comment_img);
            nameTv = (TextView) itemView.findViewById(R.id.comment_usr_tv);
            contentTv = (TextView) itemView.findViewById(R.id.comment_content_tv);
            operateTv = (TextView) itemView.findViewById(R.id.comment_operate);
            repeatLayout = (LinearLayout) itemView.findViewById(R.id.repeat_layout);
            repeatTv = (TextView) itemView.findViewById(R.id.repeat_tv);
            timeTv = (TextView) itemView.findViewById(R.id.comment_time_tv);
        }
    }


    /**
     * Holds the comment and the ownership flag captured at bind time, so the click acts on the row
     * as it was drawn.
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
                // showLoading runs when the request starts, hideLoading runs in onRequestFinish,
                // and a failure shows its message as a toast. On success only a CommentEvents
                // carrying the article type is posted. The adapter's own list is left untouched,
                // and refreshing it is up to whatever receives that event.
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
                // Non-owners go to the comment screen with the comment's own article type and
                // article id, plus the author's name and the comment content.
                UiHelper.goComment(mContext,comment.getArticletype(),comment.getArticleid(), comment.getUserinfo().getName(),comment.getContent());
            }

        }

    }
}
