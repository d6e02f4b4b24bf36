/*
 * Shows a paged list of comments for one show and lets the user post a comment or a reply, keeping
 * the list, footer and empty view in step with each request. initView binds the views, initData
 * builds the adapter over the shared commentData list and loads the first page, and setListener
 * wires refresh, scroll-end paging, sending and the emoji panel. getData fetches pages and
 * advances currentPage, while commentPro posts text and inserts a local copy at the top.
 * replayCommen holds the comment being replied to; a layout listener that detects the soft
 * keyboard sets its hint or clears it, guarded by canCleanHink.
 */
package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.SensitivewordFilter.SensitivewordFilter;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.emoji.EmojiView;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CustomSwipeRefreshLayout;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Set;

import org.joda.time.DateTime;

public class CommentListActivity extends BaseActivity{

	private ThisAdapter adapter;
	private BBGZRecyclerView recyclerView;
	private TitleLayout titleLayout;
	private ListFooterView listFooterView;
	/**
	 * Next page to request; it starts at 1 and is reset to 1 by pull-to-refresh and by the offline
	 * retry.
	 */
	private int currentPage = 1;
	private int totalPage = 0;
	/**
	 * Gates scroll-end loading; it is recomputed from page and total_page after each successful
	 * response.
	 */
	private boolean canLoadMore = true;
	private String show_id;
	private ArrayList<CommentsBean> commentData = new ArrayList<>();
	private CustomSwipeRefreshLayout refreshLayout;
	private EmptyView emptyView;
	private EmojiView emojiView;
	private String is_filter_word;
	private RelativeLayout rootLay;
	private boolean isSoftOnshow = false;
	/**
	 * The comment being replied to, or null for a top-level comment; commentPro reads it to fill
	 * the reply fields.
	 */
	private CommentsBean replayCommen;
	private static final int REQ_LOGIN_CODE = 10104;
	/**
	 * Set false while the emoji panel opens, so the keyboard closing does not wipe the reply
	 * target and text; set true again after a successful post.
	 */
	private boolean canCleanHink = true;//只有回复后才可以清除

	@Override
	public int getContentViewId() {
		return R.layout.ac_good_thing_comment;
	}

	@Override
	protected void initView() {
		this.recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_comment_list_content);
		this.titleLayout = (TitleLayout) fViewById(R.id.title);
		this.refreshLayout = (CustomSwipeRefreshLayout) fViewById(R.id.swipeLayout_c);
		this.emptyView = (EmptyView) fViewById(R.id.empty_lay);
		this.emptyView.setMiddleText("网络不给力点击重试");
		this.emojiView = (EmojiView) fViewById(R.id.emj_view);
		// A value of "1" turns on the sensitive-word check before sending.
		this.is_filter_word = SPManagement.getSPUtilInstance("bbgz").getString("is_filter_word", "");
		this.rootLay = (RelativeLayout) fViewById(R.id.root_lay);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		this.recyclerView.setLayoutManager(layoutManager);
		refreshLayout.setColorSchemeResources(R.color.refresh_1,R.color.refresh_2,R.color.refresh_3,R.color.refresh_4);
	}

	@Override
	protected void initData() {
		// Passed in by actionStart and sent with both the list request and the post request.
		show_id = getIntent().getStringExtra("show_id");
		listFooterView = new ListFooterView(mActivity);
		adapter = new ThisAdapter(commentData);
		adapter.addFooterView(listFooterView);
		recyclerView.setAdapter(adapter);
		// When offline, no request is made; the retry button starts the first load.
		if(!NetWorkUtil.isOnline()){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setDefaultNoNetWorkView("重试",  new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getData(true);
				}
			});
		}else{
			getData(true);
		}
	}
	
	public static void actionStart(Context context,String show_id){
		Intent intent = new Intent(context,CommentListActivity.class);
		intent.putExtra("show_id", show_id);
		context.startActivity(intent);
	}
	
	private boolean onGettingData;
	/**
	 * isFirst true replaces the list and uses the full-screen loader, while false appends and uses
	 * the footer spinner.
	 */
	private void getData(final boolean isFirst) {
		// Requests currentPage with a page size of 18.
		UrlParamsBean urlParamsBean = NI.Get_Show_Comment_List(String.valueOf(currentPage), "18", show_id);
		NetRequest.getInstance().get(mActivity, urlParamsBean, new RequestHandler() {
			@Override
			public void onStart() {
				onGettingData = true;
				// During a pull-to-refresh the swipe spinner is the only loading indicator.
				if(!refreshLayout.isRefreshing()){
					if (isFirst) {
						showLoading();
					}else{
						listFooterView.showOnLoadingStyle();
					}
				}
			}
			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
				// If data is not an object, nothing changes, but onFinish still resets the
				// indicators.
				if (jsonObject.get("data").isJsonObject()) {
					if (isFirst) {
						commentData.clear();
						emptyView.setVisibility(View.GONE);
					}
					JsonObject data = jsonObject.get("data").getAsJsonObject();
					Type type = new TypeToken<ArrayList<CommentsBean>>(){}.getType();
					try {
						ArrayList<CommentsBean> gDatas = new Gson().fromJson(data.get("comment_list"), type);
						// The page is appended unless every parsed item is already in the list; a
						// parse failure is caught and leaves the list as it was.
						if(!commentData.containsAll(gDatas)){
							commentData.addAll(gDatas);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// The server's page number overwrites currentPage: page 2 of total_page 3
						// moves currentPage to 3 and keeps paging on, while page 3 of 3 stops it.
						currentPage = data.get("page").getAsInt();
						totalPage = data.get("total_page").getAsInt();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (currentPage < totalPage) {
						currentPage++;
						canLoadMore = true;
					}else{
						canLoadMore = false;
					}
					recyclerView.setVisibility(View.VISIBLE);
					emojiView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFinish() {
				dismissLoading();
				showEmptyView();
				if(refreshLayout.isRefreshing()){
					refreshLayout.setRefreshing(false);
				}
				// The no-more footer appears only once more than one page has been seen, so a
				// single-page list shows no footer.
				if(!canLoadMore && currentPage > 1){
				    listFooterView.showNoMoreStyle();
				}else{
					listFooterView.dissMiss();
				}
				// Cleared last so that scroll-end can start the next load.
				onGettingData = false;
			}
		});
	}
	
	/**
	 * Picks one of three states: hidden when there are comments, a retry view when offline,
	 * otherwise the default empty view.
	 */
	private void showEmptyView() {
		if(commentData != null && commentData.size() > 0){
			emptyView.setVisibility(View.GONE);
		}else if(!NetWorkUtil.isOnline()){
			emptyView.setDefaultNoNetWorkView("重试",  new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Resets paging the same way pull-to-refresh does before reloading page one.
                    currentPage = totalPage = 1;
					canLoadMore = false;
					 getData(true);
				}
			});
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setDefaultView();
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		rootLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// If the root view is more than 100 px taller than this layout, the keyboard has
				// taken the space, so the emoji panel is hidden and the reply hint shown.
				if(rootLay.getRootView().getHeight() - rootLay.getHeight() > 100){//键盘弹出来
					isSoftOnshow = true;
					emojiView.setEmojiLayVisiable(View.GONE);
					if(replayCommen != null){
						emojiView.getEt().setHint("回复"+replayCommen.nick_name+":");
						emojiView.getEt().requestFocus();
					}
				}else{
					// Once the keyboard is gone, the reply target, hint and typed text are
					// dropped, unless the emoji panel is opening.
					if(canCleanHink){
						isSoftOnshow = false;
						replayCommen = null;
						emojiView.getEt().setHint("");
						emojiView.getEt().setText("");
					}
				}
			}
		});
		emojiView.getSendBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "1324",ImmutableMap.of("click_num","晒图详情页-点击发送"));
				//判断是否登录
				UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
				// Without a logged-in user, the login screen opens and nothing is sent.
				if(userInfo == null){
					Intent intent = new Intent(mActivity,LoginActivity.class);
					startActivityForResult(intent,REQ_LOGIN_CODE);
				}else{
					String text = emojiView.getInputText();
					if(TextUtils.isEmpty(text)){
		                ToastAlone.show(mActivity, "不能为空哦");
		            }else if("1".equals(is_filter_word)){
		            	Set<String> addKeyWord = SensitivewordFilter.getInstance().getSensitiveWord(text,1);
		            if(addKeyWord.size() > 0 ){
						ToastAlone.show(null, "包含敏感词");
					}else{
						commentPro(text);
					}
		            }else{
		            	commentPro(text);
		            }
				}
			}
		});
		emojiView.getShowEmojiBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "1369", ImmutableMap.of("click_num","评论页-点击评论框的表情按钮"));
				if(emojiView.isEmojiLayVisiable()){
					emojiView.setEmojiLayVisiable(View.GONE);
				}else{
					// Keeps the reply state when the keyboard closes to make room for the panel.
					canCleanHink = false;
					Handler handler = new Handler();
					// The panel appears 150 ms later, after dismissSoftInput below has been
					// requested.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							emojiView.setEmojiLayVisiable(View.VISIBLE);
						}
					}, 150);
				}
				if(isSoftOnshow){
					dismissSoftInput();
				}
			}
		});
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	MobclickAgent.onEvent(mActivity, "1369", ImmutableMap.of("click_num","评论页-下拉刷新"));
            	// Setting canLoadMore false stops scroll-end from firing while the refresh is in
            	// flight.
            	currentPage = totalPage = 1;
	    		canLoadMore = false;
	    		getData(true);
            }
        });
		
		/**
		 * 加载更多回调
		 */
		recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
			@Override
			public void onScrollEnd() {
				// onGettingData prevents overlapping page requests.
				if(canLoadMore && !onGettingData){
					MobclickAgent.onEvent(mActivity, "1369", ImmutableMap.of("click_num","评论页-上拉加载更多"));
					getData(false);
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
	}
	
	private String replayUname;
	private String replayUId;

	/**
	 * Posts content for show_id as a reply when replayCommen is set (its uid and comment_id are
	 * sent), otherwise with empty reply fields.
	 */
	private void commentPro(final String content) {
		String reply_uid = "";
		String comment_id= "";
		// The reply name and uid are captured at send time, so the success callback still has them
		// if replayCommen is cleared meanwhile.
		this.replayUname = "";
		this.replayUId = "";
		if(replayCommen != null){
			reply_uid = replayCommen.uid;
			comment_id = replayCommen.comment_id;
			this.replayUname = replayCommen.nick_name;
			this.replayUId = replayCommen.uid;
		}
		NetRequest.getInstance().post(mActivity, NI.Mzone_Comments_Add_Comments(show_id,content,reply_uid,comment_id), new RequestHandler() {
			@Override
			public void onStart() {
				emojiView.getSendBtn().setEnabled(false);
			}
			
			@Override
			public void onSuccess(String response) {
				// Builds a local copy from the current user instead of reloading the list.
				UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
				CommentsBean commen = new CommentsBean();
				commen.nick_name = userInfo.nick_name;
				// Encoded because the adapter URL-decodes content before showing it.
				commen.content = URLEncoder.encode(content);
				commen.avatar = userInfo.avatar;
				if( !TextUtils.isEmpty(replayUname) && !TextUtils.isEmpty(replayUId)){
					commen.reply_nick_name = replayUname;
					commen.reply_uid = replayUId;
				}
				commen.uid = userInfo.uid;
				try {
					DateTime date = new DateTime(System.currentTimeMillis());
					// Uses the same pattern that the adapter passes to
					// CommonUtils.formatingLongTime.
					String toString = date.toString("yyyy-MM-dd HH:mm:ss");
					commen.create_time = toString;
				} catch (Exception e) {
					e.printStackTrace();
				}
				replayUname = "";
				replayUId ="";
				// Newest first: the new comment is inserted at position 0 and the list scrolls
				// there.
				commentData.add(0, commen);
				canCleanHink = true;
				emojiView.setEmojiLayVisiable(View.GONE);
				dismissSoftInput();
				adapter.notifyDataSetChanged();
				ToastAlone.show(mApplication, "评论成功");
				recyclerView.smoothScrollToPosition(0);
				emptyView.setVisibility(View.GONE);//说明有数据
			}
			
			@Override
			public void onFinish() {
				// Re-enabled on success or failure; it was disabled in onStart so a second post
				// can't begin while one is pending.
				emojiView.getSendBtn().setEnabled(true);
			}
			
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes the emoji panel, and only then leaves the screen.
		if(emojiView.isEmojiLayVisiable()){
			emojiView.setEmojiLayVisiable(View.GONE);
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Binds each CommentsBean to good_thing_comment_item; the click handlers capture the bean of
	 * their row.
	 */
	private class ThisAdapter extends BaseQuickAdapter<CommentsBean>{
		
		public ThisAdapter(ArrayList<CommentsBean> data) {
			super(mActivity,R.layout.good_thing_comment_item,data);
		}
		
		@Override
		protected void convert(BaseViewHolder helper, final CommentsBean commentsBean) {
			GlideUtil.setPersonHead(mActivity, (ImageView) helper.getView(R.id.iv_item_message_icon),commentsBean.avatar);
			helper.setText(R.id.iv_item_message_content, commentsBean.nick_name);
			String decode = "";
			// The decoded content goes into the view with id iv_item_message_time; a decode
			// failure leaves it blank.
			String c1 = commentsBean.content;
			if (!TextUtils.isEmpty(c1)) {
				try {
					decode = URLDecoder.decode(c1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			helper.setText(R.id.iv_item_message_time, decode);
			// A reply_uid that is empty or "0" marks a top-level comment, so the reply label and
			// the replied-to name are hidden.
			if(TextUtils.isEmpty(commentsBean.reply_uid) || "0".equals(commentsBean.reply_uid) ){
				helper.setVisible(R.id.iv_item_message_two, false);
				helper.setVisible(R.id.iv_item_message_huif, false);
			}else{
				helper.setVisible(R.id.iv_item_message_two, true);
				helper.setVisible(R.id.iv_item_message_huif, true);
				helper.setText(R.id.iv_item_message_two, commentsBean.reply_nick_name);
			}
		    // An empty create_time gives an empty label, so a recycled row does not keep an older
		    // time.
		    if(!TextUtils.isEmpty(commentsBean.create_time)){
		    	String timeText = CommonUtils.formatingLongTime(commentsBean.create_time, "yyyy-MM-dd HH:mm:ss");
		    	helper.setText(R.id.iv_item_message_time_, timeText);
		    }else{
		    	helper.setText(R.id.iv_item_message_time_, "");
		    }
			helper.setOnClickListener(R.id.red_package_item_lay, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before the login check so the keyboard listener can show the reply hint.
					replayCommen = commentsBean;
					UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
					if(userInfo == null){
						Intent intent = new Intent(mActivity,LoginActivity.class);
						startActivityForResult(intent,REQ_LOGIN_CODE);
					}else if(!isSoftOnshow && userInfo.uid.equals(replayCommen.uid)){
						ToastAlone.show(mActivity, "不能回复自己哦");
						replayCommen = null;
					}else{
						// Opening the keyboard triggers the layout listener, which puts the reply
						// hint into the input.
						if(inputMethodManager!= null){
							inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
			});
			
			helper.setOnClickListener(R.id.iv_item_message_icon, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the avatar opens that commenter's page by uid.
					startActivity(new Intent(mActivity,PersionShowOrderActivity.class).putExtra("user_info_id", commentsBean.uid));
				}
			});
		}
		
	}
}
