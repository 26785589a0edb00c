/*
 * Binds the views of the news_activity_detail_new layout to typed final fields so callers reach
 * them without repeated lookups. Callers start from one of the inflate overloads, which inflate
 * the layout and pass its root to bind, or they call bind directly on a root that is already
 * inflated. bind looks up each required view by id under that root and wraps the included group in
 * its own binding. Only after every lookup has returned a view does it build the object through
 * the private constructor. A single absent view stops the binding with a NullPointerException that
 * names the missing id, and the object keeps no state beyond these references.
 */
package com.welmenia.media.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welmenia.media.imageview.CircleImageView;
import com.welmenia.media.jsbridge.webkit.DWebView;
import com.welmenia.media.news.R;
import com.welmenia.media.style.widget.bottomToolView.BottomToolView;
import com.welmenia.media.style.widget.followView.FollowView;
import com.welmenia.media.style.widget.gsyvideo.player.AudioPlayer;
import com.welmenia.media.style.widget.gsyvideo.player.HeadVideoPlayer;
import com.welmenia.media.widget.statelayout.StateLayout;
import com.tornerex.widget.consecutivescrollerlayout.ConsecutiveScrollerLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 详情页-新
 */
public final class NewsActivityDetailNewBinding implements ViewBinding {
  /**
   * The outermost view of the inflated layout. It is kept private and exposed only through
   * getRoot, while the child views below are public final so callers read them directly.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AudioPlayer audioPlayer;

  @NonNull
  public final BottomToolView bottomView;

  @NonNull
  public final RecyclerView commentRecyclerView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivListen;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final LinearLayoutCompat llAttachmentContainer;

  @NonNull
  public final LinearLayoutCompat llEditorContainer;

  @NonNull
  public final CircleImageView mediaAvatar;

  @NonNull
  public final FollowView mediaFollow;

  @NonNull
  public final AppCompatTextView mediaName;

  @NonNull
  public final FrameLayout mediaRoot;

  @NonNull
  public final LinearLayoutCompat mediaTopRoot;

  @NonNull
  public final LinearLayout newsTagRoot;

  @NonNull
  public final AppCompatImageView placeholderImage;

  /**
   * Unlike the other fields, this holds a nested binding rather than a view. bind finds the
   * included group by R.id.re_focus and wraps it, so that group's children are reached through
   * this object.
   */
  @NonNull
  public final NewsDetailGroupBinding reFocus;

  @NonNull
  public final RecyclerView recyclerViewRelated;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Typed as plain View, so bind accepts whatever view class the layout places under
   * related_space.
   */
  @NonNull
  public final View relatedSpace;

  @NonNull
  public final Space responsibilitySpace;

  @NonNull
  public final ConsecutiveScrollerLayout scrollerLayout;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final StateLayout stateLayoutDiscuss;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView tvAllComment;

  @NonNull
  public final TextView tvReadCount;

  @NonNull
  public final TextView tvRelatedTitle;

  @NonNull
  public final AppCompatTextView tvResponsibility;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final AppCompatTextView tvTopTitle;

  @NonNull
  public final HeadVideoPlayer videoPlayer;

  @NonNull
  public final FrameLayout viewPlaceholder;

  @NonNull
  public final DWebView webView;

  /**
   * Only bind calls this, and only after every lookup has succeeded. Arguments are positional and
   * several share a type, such as the six TextView parameters. Adding or reordering a view
   * therefore means changing the field, this parameter list and the call in bind together in the
   * same order; otherwise views can be swapped without any compile error.
   */
  private NewsActivityDetailNewBinding(@NonNull FrameLayout rootView,
      @NonNull AudioPlayer audioPlayer, @NonNull BottomToolView bottomView,
      @NonNull RecyclerView commentRecyclerView, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivListen, @NonNull AppCompatImageView ivMore,
      @NonNull LinearLayoutCompat llAttachmentContainer,
      @NonNull LinearLayoutCompat llEditorContainer, @NonNull CircleImageView mediaAvatar,
      @NonNull FollowView mediaFollow, @NonNull AppCompatTextView mediaName,
      @NonNull FrameLayout mediaRoot, @NonNull LinearLayoutCompat mediaTopRoot,
      @NonNull LinearLayout newsTagRoot, @NonNull AppCompatImageView placeholderImage,
      @NonNull NewsDetailGroupBinding reFocus, @NonNull RecyclerView recyclerViewRelated,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull View relatedSpace,
      @NonNull Space responsibilitySpace, @NonNull ConsecutiveScrollerLayout scrollerLayout,
      @NonNull StateLayout stateLayout, @NonNull StateLayout stateLayoutDiscuss,
      @NonNull ConstraintLayout titleBar, @NonNull TextView tvAllComment,
      @NonNull TextView tvReadCount, @NonNull TextView tvRelatedTitle,
      @NonNull AppCompatTextView tvResponsibility, @NonNull TextView tvTag, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull AppCompatTextView tvTopTitle,
      @NonNull HeadVideoPlayer videoPlayer, @NonNull FrameLayout viewPlaceholder,
      @NonNull DWebView webView) {
    // Assignments are one to one with no checks; the non-null guarantee comes entirely from bind.
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.bottomView = bottomView;
    this.commentRecyclerView = commentRecyclerView;
    this.ivBack = ivBack;
    this.ivListen = ivListen;
    this.ivMore = ivMore;
    this.llAttachmentContainer = llAttachmentContainer;
    this.llEditorContainer = llEditorContainer;
    this.mediaAvatar = mediaAvatar;
    this.mediaFollow = mediaFollow;
    this.mediaName = mediaName;
    this.mediaRoot = mediaRoot;
    this.mediaTopRoot = mediaTopRoot;
    this.newsTagRoot = newsTagRoot;
    this.placeholderImage = placeholderImage;
    this.reFocus = reFocus;
    this.recyclerViewRelated = recyclerViewRelated;
    this.refreshLayout = refreshLayout;
    this.relatedSpace = relatedSpace;
    this.responsibilitySpace = responsibilitySpace;
    this.scrollerLayout = scrollerLayout;
    this.stateLayout = stateLayout;
    this.stateLayoutDiscuss = stateLayoutDiscuss;
    this.titleBar = titleBar;
    this.tvAllComment = tvAllComment;
    this.tvReadCount = tvReadCount;
    this.tvRelatedTitle = tvRelatedTitle;
    this.tvResponsibility = tvResponsibility;
    this.tvTag = tvTag;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvTopTitle = tvTopTitle;
    this.videoPlayer = videoPlayer;
    this.viewPlaceholder = viewPlaceholder;
    this.webView = webView;
  }

  /**
   * Satisfies ViewBinding by returning the same view that bind received, already narrowed to
   * FrameLayout by the cast there.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsActivityDetailNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no layout params from a parent and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsActivityDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent; that root is what bind searches and casts to FrameLayout. Passing parent still
    // lets the inflater build layout params that suit it.
    View root = inflater.inflate(R.layout.news_activity_detail_new, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view inflated elsewhere as well as one from inflate. rootView must be a FrameLayout
   * whose subtree holds every listed id, and findViewById searches the view and all its
   * descendants, so each view may sit at any depth.
   */
  @NonNull
  public static NewsActivityDetailNewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends the lookup.
    int id;
    // id is declared outside the labelled block and overwritten before each lookup, so when a
    // break leaves the block it still holds the id whose lookup returned null. For example, if
    // iv_more is absent, the five lookups before it succeed, id becomes R.id.iv_more, the null
    // check breaks out, and the exception names that id.
    missingId: {
      id = R.id.audio_player;
      // The assignment relies on findViewById's generic return type, so a view of another class
      // under this id fails here with ClassCastException rather than taking the null path.
      AudioPlayer audioPlayer = rootView.findViewById(id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      BottomToolView bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.commentRecyclerView;
      RecyclerView commentRecyclerView = rootView.findViewById(id);
      if (commentRecyclerView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_listen;
      AppCompatImageView ivListen = rootView.findViewById(id);
      if (ivListen == null) {
        break missingId;
      }

      id = R.id.iv_more;
      AppCompatImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ll_attachment_container;
      LinearLayoutCompat llAttachmentContainer = rootView.findViewById(id);
      if (llAttachmentContainer == null) {
        break missingId;
      }

      id = R.id.ll_editor_container;
      LinearLayoutCompat llEditorContainer = rootView.findViewById(id);
      if (llEditorContainer == null) {
        break missingId;
      }

      id = R.id.media_avatar;
      CircleImageView mediaAvatar = rootView.findViewById(id);
      if (mediaAvatar == null) {
        break missingId;
      }

      id = R.id.media_follow;
      FollowView mediaFollow = rootView.findViewById(id);
      if (mediaFollow == null) {
        break missingId;
      }

      id = R.id.media_name;
      AppCompatTextView mediaName = rootView.findViewById(id);
      if (mediaName == null) {
        break missingId;
      }

      id = R.id.media_root;
      FrameLayout mediaRoot = rootView.findViewById(id);
      if (mediaRoot == null) {
        break missingId;
      }

      id = R.id.media_top_root;
      LinearLayoutCompat mediaTopRoot = rootView.findViewById(id);
      if (mediaTopRoot == null) {
        break missingId;
      }

      id = R.id.news_tag_root;
      LinearLayout newsTagRoot = rootView.findViewById(id);
      if (newsTagRoot == null) {
        break missingId;
      }

      id = R.id.placeholder_image;
      AppCompatImageView placeholderImage = rootView.findViewById(id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.re_focus;
      // Looked up as a plain View because its children are bound by NewsDetailGroupBinding, not by
      // this class.
      View reFocus = rootView.findViewById(id);
      if (reFocus == null) {
        break missingId;
      }
      // The nested bind runs at this point in the order, before the remaining lookups. Anything it
      // raises therefore surfaces before a missing view later in this list would be reported.
      NewsDetailGroupBinding binding_reFocus = NewsDetailGroupBinding.bind(reFocus);

      id = R.id.recyclerView_related;
      RecyclerView recyclerViewRelated = rootView.findViewById(id);
      if (recyclerViewRelated == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.related_space;
      View relatedSpace = rootView.findViewById(id);
      if (relatedSpace == null) {
        break missingId;
      }

      id = R.id.responsibility_space;
      Space responsibilitySpace = rootView.findViewById(id);
      if (responsibilitySpace == null) {
        break missingId;
      }

      id = R.id.scrollerLayout;
      ConsecutiveScrollerLayout scrollerLayout = rootView.findViewById(id);
      if (scrollerLayout == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.stateLayoutDiscuss;
      StateLayout stateLayoutDiscuss = rootView.findViewById(id);
      if (stateLayoutDiscuss == null) {
        break missingId;
      }

      id = R.id.titleBar;
      ConstraintLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_all_comment;
      TextView tvAllComment = rootView.findViewById(id);
      if (tvAllComment == null) {
        break missingId;
      }

      id = R.id.tv_read_count;
      TextView tvReadCount = rootView.findViewById(id);
      if (tvReadCount == null) {
        break missingId;
      }

      id = R.id.tv_related_title;
      TextView tvRelatedTitle = rootView.findViewById(id);
      if (tvRelatedTitle == null) {
        break missingId;
      }

      id = R.id.tv_responsibility;
      AppCompatTextView tvResponsibility = rootView.findViewById(id);
      if (tvResponsibility == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = rootView.findViewById(id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_top_title;
      AppCompatTextView tvTopTitle = rootView.findViewById(id);
      if (tvTopTitle == null) {
        break missingId;
      }

      id = R.id.video_player;
      HeadVideoPlayer videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.view_placeholder;
      FrameLayout viewPlaceholder = rootView.findViewById(id);
      if (viewPlaceholder == null) {
        break missingId;
      }

      // This is the last check, so reaching the return below means all lookups succeeded.
      id = R.id.webView;
      DWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast gives getRoot its FrameLayout type; a root of another class passes every lookup
      // and then fails here with ClassCastException. The argument order must match the constructor
      // parameters exactly.
      return new NewsActivityDetailNewBinding((FrameLayout) rootView, audioPlayer, bottomView,
          commentRecyclerView, ivBack, ivListen, ivMore, llAttachmentContainer, llEditorContainer,
          mediaAvatar, mediaFollow, mediaName, mediaRoot, mediaTopRoot, newsTagRoot,
          placeholderImage, binding_reFocus, recyclerViewRelated, refreshLayout, relatedSpace,
          responsibilitySpace, scrollerLayout, stateLayout, stateLayoutDiscuss, titleBar,
          tvAllComment, tvReadCount, tvRelatedTitle, tvResponsibility, tvTag, tvTime, tvTitle,
          tvTopTitle, videoPlayer, viewPlaceholder, webView);
    }
    // Reached only through a break. Labels and local variables use separate namespaces in Java, so
    // this string can share the label's name. getResourceName returns the full package:id/entry
    // form, which ends in id/iv_more for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of building a binding with a null field, makes a layout that lacks an
    // id fail when it is bound rather than when the view is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
