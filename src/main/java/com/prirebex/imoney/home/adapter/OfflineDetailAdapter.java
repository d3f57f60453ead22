/*
 * Lays out the detail page of one offline event as a RecyclerView whose rows depend on the event's
 * status text. While that text differs from the fixed closing value, the page is a content header
 * followed, when there are signed-up users, by a sign-up line and a grid of those users. Once it
 * matches, the page is the header, an optional photo strip, a comment heading, a capped run of
 * comments and a row leading to the full list. getItemCount works this layout out and stores the
 * photo and heading positions and the hasPhotos and hasMore flags. getItemViewType and
 * onBindViewHolder read those values afterwards, so they rely on a count having been taken for the
 * current event. Comment rows can delete or reply through OperateClick, and a successful delete is
 * announced as a CommentEvents on EventBus.
 */
package com.prirebex.imoney.home.adapter;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.ActionPhoto;
import com.prirebex.imoney.bean.Comment;
import com.prirebex.imoney.bean.OffLineAction;
import com.prirebex.imoney.bean.UserInfo;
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
import com.prirebex.imoney.view.IGridView;
import com.prirebex.imoney.view.IWebview;
import com.prirebex.imoney.view.RoundImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OfflineDetailAdapter extends RecyclerView.Adapter {

    /**
     * View type ids. The values only need to differ from one another, because onCreateViewHolder
     * and getItemViewType switch on them.
     */
    private static final int TYPE_CONTENT = 18;
    private static final int TYPE_LINE = 19;
    private static final int TYPE_SIGN = 20;
    private static final int TYPE_PHOTOS = 21;
    private static final int TYPE_COMMENT = 22;
    private static final int TYPE_COMMENT_NOTICE = 23;

    private OffLineAction action;
    private BaseActivity mContext;
    /**
     * Overwritten on each comment bind with whether that comment belongs to the current user.
     * OperateClick keeps its own copy, so later binds do not change an earlier row's action.
     */
    private boolean isMe;

    private LayoutInflater mInflater;
    /**
     * Cap used by getItemCount on comment rows. A longer comment list also gets the more-comments
     * row.
     */
    private int MAX_COMMENT_COUNT = 5;

    private boolean applyOver = false;
    /**
     * Selects between the two page layouts. It is recomputed only when a non-null event reaches
     * the constructor or setAction, and otherwise keeps its last value.
     */
    private boolean isActionOver = false;

    private boolean hasPhotos;
    /**
     * Row positions stored by getItemCount. A value of -1 marks the row as absent, so it never
     * equals a real position.
     */
    private int photosPosition = -1;
    private int linePosition = -1;

    public OfflineDetailAdapter(BaseActivity mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Delegates to the one-argument constructor for the inflater, then derives the layout flag
     * from the event's status text.
     */
    public OfflineDetailAdapter(BaseActivity mContext, OffLineAction action) {
        this(mContext);
        this.action = action;
        if (action != null) {
            isActionOver = TextUtils.equals(action.getZhuangtai(), "报名结束");
        }
    }

    /**
     * Recomputes isActionOver before notifying, so the following count and view types use the new
     * event's layout.
     */
    public void setAction(OffLineAction action) {
        this.action = action;
        if (action != null) {
            isActionOver = TextUtils.equals(action.getZhuangtai(), "报名结束");
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case TYPE_CONTENT:
                v = mInflater.inflate(R.layout.item_hotinfo_detail_header, parent, false);
                holder = new ContentHolder(v);
                break;
            case TYPE_LINE:
                v = mInflater.inflate(R.layout.include_line, parent, false);
                holder = new LineHolder(v);
                break;
            case TYPE_SIGN:
                v = mInflater.inflate(R.layout.item_gridview, parent, false);
                holder = new SignHolder(v);
                break;
            case TYPE_PHOTOS:
                v = mInflater.inflate(R.layout.include_action_photos, parent, false);
                holder = new PhotosHolder(v);
                break;

            case TYPE_COMMENT:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
                holder = new CommentsHolder(v);
                break;

            case TYPE_COMMENT_NOTICE:
                v = LayoutInflater.from(mContext).inflate(R.layout.include_comment_notice, parent, false);
                holder = new MoreCommentHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is worked out again from the position, so it must agree with the positions
        // getItemCount stored.
        switch (getItemViewType(position)) {
            case TYPE_CONTENT:
                ContentHolder content = (ContentHolder) holder;
                content.titleTv.setText(action.getTitle());
                content.dateTv.setText(mContext.getResources().getString(R.string.offline_time, action.getDatetime()));
                content.addressTv.setText(mContext.getResources().getString(R.string.offline_action_zhuban, action.getZhuban()));
                content.contentWeb.loadUrl(action.getWeburl());
                content.stateTv.setText(action.getZhuangtai());

                // The address, phone and email are inserted into an HTML string resource, and
                // Html.fromHtml turns its markup into styled text.
                content.extraTv.setText(Html.fromHtml(mContext.getResources().getString(R.string.offline_action_extra_tv, action.getAddress(), action.getDianhua(), action.getEmail())));
                break;

            case TYPE_LINE:
                LineHolder lineHolder = (LineHolder) holder;
                // In the closed layout the heading keeps the text and style set in LineHolder's
                // constructor. Only the open layout shows the sign-up count here.
                if (!isActionOver) {
                    lineHolder.lineTv.setText(mContext.getResources().getString(R.string.offline_sign, action.getHadSign()));
                }
                break;

            case TYPE_SIGN:
                SignHolder signHolder = (SignHolder) holder;
                // A fresh SignAdapter over the event's sign-up users is attached on every bind of
                // this row.
                signHolder.gridView.setAdapter(new SignAdapter(action.getSignuser().getUserinfo()));
                signHolder.gridView.setOnItemClickListener(itemClickListener);
                break;

            case TYPE_PHOTOS:
                PhotosHolder photosHolder = (PhotosHolder) holder;
                // Horizontal strip; the decoration leaves a 50 px gap to the right of each photo. It
                // is added once per strip, as the row is bound again on every change.
                photosHolder.photos.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                if (photosHolder.photos.getItemDecorationCount() == 0) {
                    photosHolder.photos.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            outRect.set(0, 0, 50, 0);
                        }
                    });
                }
                // A new PhotosAdapter is built on each bind, so the strip always reflects the
                // event's current photo list.
                photosHolder.photos.setAdapter(new PhotosAdapter(action.getPhotos()));
                break;

            case TYPE_COMMENT:
                CommentsHolder commentsHolder = (CommentsHolder) holder;
                // Maps the position to a comment index by skipping the rows above it: header and
                // heading make 2, and the photo strip makes 3. With photos, position 3 is comment
                // 0; without photos, position 2 is comment 0.
                Comment bean = action.getComment().get(position - (hasPhotos ? 3 : 2));
                commentsHolder.nameTv.setText(bean.getUserinfo().getName());
                commentsHolder.contentTv.setText(bean.getContent());
                ImageUtils.getInstance(mContext).show(commentsHolder.img, bean.getUserinfo().getHeadpic());

                // Compares the logged-in user's id with the comment's user id to choose between
                // the delete label and the reply label.
                isMe = TextUtils.equals(IApplication.getInstance().getCurrentUser().getId(), bean.getUserid());
                if (isMe) {
                    commentsHolder.operateTv.setText(mContext.getResources().getString(R.string.default_delete));
                } else {
                    commentsHolder.operateTv.setText("回复");
                }
                // A new listener is made per bind, carrying this comment and its own copy of the
                // flag.
                commentsHolder.operateTv.setOnClickListener(new OperateClick(bean, isMe));

                // With no reply text the reply block is hidden. Otherwise it shows the last user's
                // name, a full-width colon and the reply.
                if (TextUtils.isEmpty(bean.getRe_content())) {
                    commentsHolder.repeatLayout.setVisibility(View.GONE);
                } else {
                    commentsHolder.repeatLayout.setVisibility(View.VISIBLE);
                    commentsHolder.repeatTv.setText(bean.getLast_username() + "：" + bean.getRe_content());
                }

                commentsHolder.timeTv.setText(bean.getCreatetime());
                break;

            case TYPE_COMMENT_NOTICE:
                MoreCommentHolder moreCommentHolder = (MoreCommentHolder) holder;
                moreCommentHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full comment list for this event, passing the literal type
                        // "huodong" and the event id.
                        UiHelper.goCommentList(mContext, "huodong", action.getId());
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (action != null) {
            ++count;

            if (isActionOver) {
                // The photo strip, when present, always sits at position 1, right under the
                // header.
                if (action.getPhotos() != null && !action.getPhotos().isEmpty()) {
                    ++count;//相册
                    hasPhotos = true;
                    photosPosition = 1;
                } else {
                    photosPosition = -1;
                    hasPhotos = false;
                }

                if (action.getComment() != null && !action.getComment().isEmpty()) {
                    // The heading follows the photo strip when one exists: position 2 with photos,
                    // 1 without.
                    linePosition = photosPosition > 0 ? 2 : 1;

                    int commentCount = action.getComment().size();
                    // With photos and 7 comments the count is 1 + 1 + (5 + 1) = 8. The header is
                    // at 0, photos at 1, heading at 2 and comments at 3 to 6, and position 7
                    // becomes the more row because hasMore is set. With 3 comments and no photos
                    // the count is 1 + (3 + 1) = 5, with the heading at 1 and comments at 2 to 4.
                    if (commentCount > MAX_COMMENT_COUNT) {
                        commentCount = MAX_COMMENT_COUNT;
                        count += (commentCount + 1);//评论 + 标题行
                        hasMore = true;
                    } else {
                        count += (commentCount + 1);//评论 + 标题行
                        hasMore = false;
                    }
                } else {
                    linePosition = -1;
                    hasMore = false;
                }
            } else if (action.getSignuser() == null || action.getSignuser().getUserinfo() == null || action.getSignuser().getUserinfo().isEmpty()) {
                count = 1;
            } else {
                // Open event with users: the header, the sign-up line and the user grid.
                count = 3;
            }

        }
        return count;
    }

    /**
     * Set by getItemCount when comments exceed the cap. It tells getItemViewType to turn the final
     * position into the more-comments row.
     */
    private boolean hasMore = false;

    @Override
    public int getItemViewType(int position) {
        // With no event every position reports the content type, although the count is then zero.
        int type = TYPE_CONTENT;
        if (action != null) {
            if (isActionOver) {
                if (position == 0) {
                    type = TYPE_CONTENT;
                } else {
                    // Photo and heading positions are checked first. Absent rows hold -1, so they
                    // never match here.
                    if (position == photosPosition) {
                        type = TYPE_PHOTOS;
                    } else if (position == linePosition) {
                        type = TYPE_LINE;
                    } else if (position == getItemCount() - 1 && hasMore) {
                        type = TYPE_COMMENT_NOTICE;
                    } else {
                        type = TYPE_COMMENT;
                    }
                }
            } else {
                if (position == 0) {
                    type = TYPE_CONTENT;
                } else if (position == 1) {
                    type = TYPE_LINE;
                } else if (position == 2) {
                    type = TYPE_SIGN;
                }
            }
        }
        return type;
    }


    /**
     * Hides the header layout's source view and shows its address and state views, which this page
     * fills on bind.
     */
    private class ContentHolder extends RecyclerView.ViewHolder {
        public ContentHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.hotinfo_detail_title_tv);
            dateTv = (TextView) itemView.findViewById(R.id.hotinfo_detail_date_tv);
            addressTv = (TextView) itemView.findViewById(R.id.address_tv);
            stateTv = (TextView) itemView.findViewById(R.id.state_tv);
            contentWeb = (IWebview) itemView.findViewById(R.id.hotinfo_detail_content_web);
            itemView.findViewById(R.id.hotinfo_detail_from_tv).setVisibility(View.GONE);

            addressTv.setVisibility(View.VISIBLE);
            stateTv.setVisibility(View.VISIBLE);
            extraTv = (TextView) itemView.findViewById(R.id.extra_tv);
        }

        TextView titleTv;
        TextView dateTv;
        TextView addressTv;
        TextView stateTv;
        IWebview contentWeb;
        TextView extraTv;
    }


    /**
     * Style is fixed once, when the holder is created, from isActionOver at that moment. In the
     * closed layout the heading text is set here as well and is not touched on bind.
     */
    private class LineHolder extends RecyclerView.ViewHolder {
        public LineHolder(View itemView) {
            super(itemView);
            lineTv = (TextView) itemView.findViewById(R.id.line_tv);
            if (isActionOver) {
                lineTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_comment), null, null, null);
                lineTv.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
                lineTv.setText("评论");
                lineTv.setBackgroundResource(R.drawable.shape_white_rect);
            } else {
                lineTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                lineTv.setTextColor(mContext.getResources().getColor(R.color.blue_hint));
            }
        }

        TextView lineTv;
    }

    private class SignHolder extends RecyclerView.ViewHolder {
        public SignHolder(View itemView) {
            super(itemView);
            gridView = (IGridView) itemView.findViewById(R.id.gridview);
        }

        IGridView gridView;
    }

    /**
     * Grid adapter for sign-up users. It reuses convertView but looks up the name and picture
     * views on every call.
     */
    class SignAdapter extends BaseAdapter {

        private List<UserInfo> userInfos;

        public SignAdapter(List<UserInfo> userInfos) {
            this.userInfos = userInfos;
        }

        @Override
        public int getCount() {
            return userInfos == null ? 0 : userInfos.size();
        }

        @Override
        public UserInfo getItem(int position) {
            return userInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_sign_user, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.name);
            CircleImageView img = (CircleImageView) convertView.findViewById(R.id.img);
            UserInfo u = getItem(position);
            name.setText(u.getUsername());
            ImageUtils.getInstance(mContext).show(img, u.getHeadpic());
            return convertView;
        }
    }

    /**
     * Looks up the tapped user in the event's sign-up list by grid position.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserInfo u = action.getSignuser().getUserinfo().get(position);
        }
    };

    private class PhotosHolder extends RecyclerView.ViewHolder {

        public PhotosHolder(View itemView) {
            super(itemView);
            photos = (RecyclerView) itemView.findViewById(R.id.recy);
        }

        RecyclerView photos;
    }

    class PhotosAdapter extends RecyclerView.Adapter {

        private List<ActionPhoto> photos;
        private ArrayList<String> urls;

        /**
         * Gathers every photo's file url into urls only when there are photos, which is also the
         * only case where the strip has rows to tap.
         */
        PhotosAdapter(List<ActionPhoto> photos) {
            this.photos = photos;
            if (photos != null && !photos.isEmpty()) {
                urls = new ArrayList<>();
                for (ActionPhoto p : photos) {
                    urls.add(p.getFileurl());
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(mInflater.inflate(R.layout.widget_rect_img, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ActionPhoto photo = photos.get(position);
            Holder p = (Holder) holder;
            ImageUtils.getInstance(mContext).show(p.img, photo.getFileurl());

            p.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the photo viewer on the full url list, starting at the tapped index
                    // captured from this bind.
                    UiHelper.showPhotos(mContext, urls, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos == null ? 0 : photos.size();
        }

        class Holder extends RecyclerView.ViewHolder {

            public Holder(View itemView) {
                super(itemView);
                img = (RoundImageView) itemView.findViewById(R.id.usr_img);
            }

            private RoundImageView img;
        }
    }


    //------------------评论-----------------
    private class CommentsHolder extends RecyclerView.ViewHolder {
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

        CircleImageView img;
        TextView nameTv;
        TextView contentTv;
        LinearLayout repeatLayout;
        TextView repeatTv;
        TextView operateTv;
        TextView timeTv;
    }

    /**
     * Deletes the comment through the network API when it belongs to the current user. Otherwise
     * it opens the reply screen with the comment's article type, article id, author name and text.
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
            if (isMe) {//删除
                String param = ParamsUtils.deleteComment(comment.getId());
                new NetBuilder().api(Api.API_DELETE_COMMENT).params(param).listen(new RequestCompleteListener() {
                    @Override
                    public void onRequestStart() {
                        // A loading indicator appears on start and is hidden in onRequestFinish.
                        mContext.showLoading();
                    }

                    @Override
                    public void onRequestSuccess(Response response, int api) {
                        // Nothing is removed from this adapter here. A CommentEvents carrying the
                        // comment's article type is posted so subscribers can reload.
                        EventBus.getDefault().post(new CommentEvents((comment.getArticletype())));
                    }

                    @Override
                    public void onRequestFailed(String error, int code) {
                        mContext.showToast(error);
                    }

                    @Override
                    public void onRequestFinish() {
                        mContext.hideLoading();
                    }
                }).build().execute();

            } else {
                UiHelper.goComment(mContext, comment.getArticletype(), comment.getArticleid(), comment.getUserinfo().getName(), comment.getContent());
            }
        }
    }

    //------------------查看更多-----------------
    private class MoreCommentHolder extends RecyclerView.ViewHolder {

        Button moreBtn;

        public MoreCommentHolder(View itemView) {
            super(itemView);
            moreBtn = (Button) itemView.findViewById(R.id.comment_notice);
        }
    }

    /**
     * Reports the value from the last getItemCount call, not one read directly from the current
     * event.
     */
    public boolean hasPhotos() {
        return hasPhotos;
    }
}
