package cn.xiaoneng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.LeaveMsgActivity;
import cn.xiaoneng.activity.ShowPictureActivity;
import cn.xiaoneng.activity.XNExplorerActivity;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatmsg.ChatPictureMsg;
import cn.xiaoneng.chatmsg.ChatSystemMsg;
import cn.xiaoneng.chatmsg.ChatTextMsg;
import cn.xiaoneng.chatmsg.ChatVoiceMsg;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.emotion.XNEmotion;
import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uicore.ChatSessionData;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.uicore.XNSDKUIListener;
import cn.xiaoneng.uiutils.XNUIUtils;
import cn.xiaoneng.uiview.CustomImageView;
import cn.xiaoneng.utils.MyUtil;
import cn.xiaoneng.utils.XNCoreUtils;
import cn.xiaoneng.utils.XNLOG;
import cn.xiaoneng.voice.LoadVoice;

import com.xiaoneng.xnchatui.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天Adapter
 */
public class ChatMsgAdapter extends BaseAdapter {

	/**
	 * 参数全局变量
	 */
	private LayoutInflater _mInflater;
	private List<BaseMessage> _coll;
	private Context _context;
	private int _model;

	/**
	 * Replaced with a new instance on each playVoice.
	 */
	private MediaPlayer _mediaPlayer = new MediaPlayer();
	/**
	 * True from a successful start until stopVoice runs or the clip ends.
	 */
	public boolean _playState = false; // 播放状态
	private AnimationDrawable _anim;
	private ImageView _iv_Playing;
	private boolean haslongclick = false;
	/**
	 * Maps a voice URL to its downloaded file path, so a second click does not download again.
	 * Kept only for the adapter's lifetime.
	 */
	private Map<String, String> _voiceMap = new HashMap<String, String>();

	private ChatActivity _chatActivity;
	private Map<String, ChatBaseUser> _chatUsers = null;
	private Map<String, String> _currentUrlsMap = new HashMap<String, String>();

	ChatSessionData _chatData = null;
	private ChatParamsBody _chatParams = null;
	/**
	 * Path last passed to playVoice. Rows with the same path restore the playing animation when
	 * rebound.
	 */
	private String _playingDirTag = "";
	/**
	 * Message index of the last clicked voice row; -1 before any click.
	 */
	private int lastplayposition = -1;
	/*** 上次复制聊天内容的position ***/
	private int lastcopyposition = 0;
	/*** 上次复制聊天内容的TextView ***/
	private TextView lastTextView;
	/*** 单击事件判断---开始触屏按下时间 ***/
	private long start = 0;
	/*** 单击事件判断---触屏抬起时间 ***/
	private long end = 0;

	/**
	 * Effective row count, refreshed by getShowMsgNum from the requested count below.
	 */
	private int _displaymsgnum = 20;
	private int _setDisplaymsgnum = 20;

	/**
	 * Side of the clip playing, RIGHT_VOICE or LEFT_VOICE; starts as RIGHT_VOICE.
	 */
	private int playingLeftOrRight = RIGHT_VOICE;

	int openType = 0;

	/**
	 * 消息显示类型
	 */
	private static final int UNKNOWN = -1;
	/**
	 * Types 0 to 8 are ListView view types and must stay below getViewTypeCount().
	 */
	private static final int LEFT_TEXT = 0;
	private static final int RIGHT_TEXT = 1;
	private static final int LEFT_PICTURE = 2;
	private static final int RIGHT_PICTURE = 3;
	private static final int LEFT_VOICE = 4;
	private static final int RIGHT_VOICE = 5;
	private static final int LEFT_GIF = 6;
	private static final int RIGHT_GIF = 7;
	private static final int SYSTEM = 8;

	/**
	 * 获取消息真正的position
	 * 
	 * @param position
	 *            : listview的position
	 * @return position: 消息的position
	 */
	public int getPosition(int position) {
		// Maps a ListView row to an index in the whole message list, because the adapter shows
		// only the last _displaymsgnum messages. Example: with 50 messages and 20 shown, row 0 is
		// message 30 and row 19 is message 49. getShowMsgNum refreshes _displaymsgnum and getCount
		// calls it, so the count must be read before rows are mapped.
		return (_coll.size() - _displaymsgnum) + position;
	}

	/**
	 * 首行展示Msg的索引
	 * 
	 * @return position: 第一行消息的position
	 */
	private int getCurrentFistLineMsg() {
		// Index of the message in the first visible row; TimeStamp2Date always shows a time there.
		return (_coll.size() - _displaymsgnum);
	}

	/**
	 * 设置显示的消息数量
	 * 
	 * @param setdisplaymsgnum
	 */
	public void setShowMsgNum(int setdisplaymsgnum) {
		this._setDisplaymsgnum = setdisplaymsgnum;
	}

	/**
	 * 显示的消息数量
	 * 
	 * @return displaymsgnum: 当前展示消息的数量
	 */
	public int getShowMsgNum() {
		if (_coll == null) {
			return 0;
		} else {
			// The requested count is capped by the list size. Example: asking for 30 with 12
			// messages shows 12. A null list shows nothing.
			if (_setDisplaymsgnum <= _coll.size()) {
				_displaymsgnum = _setDisplaymsgnum;
			} else {
				_displaymsgnum = _coll.size();
			}
		}
		return _displaymsgnum;
	}

	@Override
	public int getCount() {
		return getShowMsgNum();
	}

	@Override
	public Object getItem(int position) {
		return _coll.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return getPosition(position);
	}

	@Override
	public int getItemViewType(int position) {
		return getMsgShowTpye(_coll, getPosition(position));
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the largest type returned (SYSTEM = 8). UNKNOWN (-1) is not counted.
		return 10;
	}

	public ChatMsgAdapter(Context context, ChatSessionData chatData, int model, ChatActivity chatActivity) {
		this._context = context;
		if (_context != null) {
			this._mInflater = LayoutInflater.from(_context);
		}
		this._model = model;
		this._chatActivity = chatActivity;
		this._chatData = chatData;
		if (_chatData != null) {
			this._chatParams = chatData._chatParams;
			this._coll = chatData.ui_wholemsglist;
			this._chatUsers = chatData._users;
		}

	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int _position = getPosition(position);
		BaseMessage entity = _coll.get(_position);
		int leftdefaultheadiconid = 0;
		int rightdefaultheadiconid = 0;

		// Model 0 shows kefu on the left and visitor on the right; model 1 swaps them. Any other
		// model leaves both ids at 0.
		if (_model == 0) {
			leftdefaultheadiconid = R.drawable.kefu;
			rightdefaultheadiconid = R.drawable.visitor;
		} else if (_model == 1) {
			leftdefaultheadiconid = R.drawable.visitor;
			rightdefaultheadiconid = R.drawable.kefu;
		}

		// 传递帐号——昵称，头像等关系是历史记录情况，SDK运行后接收到的消息都是后台直接存入系统内存和写入消息记录的
		if ((_chatUsers.get(entity.uid) != null) && (_chatUsers.get(entity.uid).usericon != null) && (_chatUsers.get(entity.uid).usericon.trim().length() != 0)) {
			entity.uicon = _chatUsers.get(entity.uid).usericon;
			entity.uiconlocal = _chatUsers.get(entity.uid).usericonlocal;
		}

		// 访客头像：使用配置的头像URL或本地头像
		if ((_model == 0) && (XNCoreUtils.isVisitID(entity.uid))) {
			// In model 0, visitor messages never use the message's own icon. The configured head
			// URL is used if set; otherwise the "localresid" value. The local copy is headlocaldir
			// when set, otherwise the picture dir plus the head URL.
			entity.uicon = null;
			entity.uiconlocal = "localresid";

			if (_chatParams != null) {
				// 如果客户配置了头像URL
				if ((_chatParams.headurl != null) && (_chatParams.headurl.trim().length() != 0)) {
					entity.uicon = _chatParams.headurl;
					if ((_chatParams.headlocaldir != null) && (_chatParams.headlocaldir.trim().length() != 0)) {
						entity.uiconlocal = _chatParams.headlocaldir;
					} else {
						entity.uiconlocal = XNUIUtils.getXNSDKconfigsFromSP().get("xn_pic_dir") + _chatParams.headurl;
					}
				} else {
					if ((_chatParams.headlocaldir != null) && (_chatParams.headlocaldir.trim().length() != 0)) {
						entity.uiconlocal = _chatParams.headlocaldir;
					}
				}
			}

		}
		// 客服当前访客的头像
		if (_model == 1) {
			if (_chatData._settingid.equals(entity.uid)) {
				if (_chatData._sourceDeviceType != -1) {
					// Only when _sourceDeviceType is not -1. The visitor source address is
					// computed once per uid and kept in _currentUrlsMap for later binds.
					if (_currentUrlsMap.get(entity.uid) == null)
						_currentUrlsMap.put(entity.uid, MyUtil.getVisitorSourceAddress(_context, XNSDKUICore.getInstance()._siteid, _chatData._source, _chatData._sourceDeviceType));
					entity.uicon = _currentUrlsMap.get(entity.uid);
					XNLOG.i("APP访客头像", "entity.textmsg=" + entity.textmsg + ",entity.uicon=" + entity.uicon + ",entity.uiconlocal=" + entity.uiconlocal + ",_siteid" + XNSDKUICore.getInstance()._siteid);
				}
			} else {
				// Other uids with a blank icon get MyUtil.customerIconUrl.
				if (entity.uicon == null || entity.uicon.trim().length() == 0) {
					entity.uicon = MyUtil.customerIconUrl;
				}
			}
		}

		// This is the same type getItemViewType returned for this row, so a non-null convertView
		// holds the matching holder, or no tag if it was an empty view for an unbound row.
		int UIType = getMsgShowTpye(_coll, _position);
		switch (UIType) {
		case LEFT_TEXT:
			ChatTextMsg leftTextEntity = (ChatTextMsg) entity;
			LeftText leftText = null;
			try {
				XNLOG.i("名片链接 isCard=" + leftTextEntity.isCard);
				if (convertView == null) {
					leftText = new LeftText();
					convertView = _mInflater.inflate(R.layout.xn_chatting_item_msg_text_left, null);
					leftText.rl_lt_sendcontent = (RelativeLayout) convertView.findViewById(R.id.rl_lt_sendcontent);
					leftText.tvSendTime = (TextView) convertView.findViewById(R.id.tv_lt_sendtime);
					leftText.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					leftText.tvUname = (TextView) convertView.findViewById(R.id.l_text_uname);
					leftText.div_userhead = (CustomImageView) convertView.findViewById(R.id.div_userhead);
					
					leftText.gray_line = convertView.findViewById(R.id.gray_line);
					leftText.foreText = (TextView) convertView.findViewById(R.id.foreText);
					leftText.cardTitle = (TextView) convertView.findViewById(R.id.cardTitle);
					leftText.cardImg = (ImageView) convertView.findViewById(R.id.cardImg);
					leftText.mCardLoyout = (LinearLayout) convertView.findViewById(R.id.copyurl);
					leftText.rl = (RelativeLayout) convertView.findViewById(R.id.xncard);
					leftText.cardDescription = (TextView) convertView.findViewById(R.id.cardDescription);
					convertView.setTag(leftText);
				} else {
					leftText = (LeftText) convertView.getTag();
				}

				// Card messages hide the plain text view and show the card layout. The plain
				// branch reverses this, because one holder serves both.
				if (leftTextEntity.isCard) {
					leftText.tvContent.setVisibility(View.GONE);
					leftText.rl.setVisibility(View.VISIBLE);
					leftText.tvUname.setText(leftTextEntity.uname);
					loadPicture(1, leftTextEntity.uiconlocal, leftTextEntity.uicon, leftText.div_userhead, leftdefaultheadiconid);
					initTimeStampShow(leftText.tvSendTime, leftTextEntity, _position);
											
					if(leftTextEntity.onlyUrl){
						leftText.gray_line.setVisibility(View.GONE);
						leftText.foreText.setVisibility(View.GONE);
					}else{
						leftText.gray_line.setVisibility(View.VISIBLE);
						leftText.foreText.setVisibility(View.VISIBLE);
						// foreText is set before startXNexplorer2, which reads links from the text
						// already on the view.
						leftText.foreText.setText(leftTextEntity.foreContent);
						startXNexplorer2(leftText.foreText,leftTextEntity.cUrl,leftTextEntity.textmsg, 0,_position);
					}
					
					XNLOG.i("名片链接 textmsg2=" + leftTextEntity.textmsg+",cardTitle="+leftTextEntity.cardTitle+",description="+leftTextEntity.description+",imageurl="+leftTextEntity.imageurl);
					loadPicture(4, leftTextEntity.imageurl, leftTextEntity.imageurl, leftText.cardImg, R.drawable.failed);
					if(!TextUtils.isEmpty(leftTextEntity.cardTitle)){
						leftText.cardTitle.setVisibility(View.VISIBLE);
						leftText.cardTitle.setText(leftTextEntity.cardTitle);
					}else{
						// INVISIBLE rather than GONE, so the card keeps its layout when the title
						// or description is missing.
						leftText.cardTitle.setVisibility(View.INVISIBLE);
					}
					
					if(!TextUtils.isEmpty(leftTextEntity.description)){
						leftText.cardDescription.setVisibility(View.VISIBLE);
						leftText.cardDescription.setText(leftTextEntity.description);
					}else{
						leftText.cardDescription.setVisibility(View.INVISIBLE);
					}
															
					initCopyFunction(leftText.mCardLoyout, leftTextEntity.cUrl,leftTextEntity.textmsg, 0, _position);
				}else{
					leftText.tvContent.setVisibility(View.VISIBLE);
					leftText.rl.setVisibility(View.GONE);
					leftText.tvUname.setText(leftTextEntity.uname);
					XNLOG.i("收到文本 textmsg2=" + leftTextEntity.textmsg);
					initCopyFunction(leftText.tvContent, LEFT_TEXT, _position);
					XNLOG.i("头像测试", leftTextEntity.uid + "," + leftTextEntity.textmsg + "," + leftTextEntity.uiconlocal + "," + leftTextEntity.uicon);
					loadPicture(1, leftTextEntity.uiconlocal, leftTextEntity.uicon, leftText.div_userhead, leftdefaultheadiconid);
					initTimeStampShow(leftText.tvSendTime, leftTextEntity, _position);
					startAPPactivity(leftText.tvContent, leftTextEntity);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case RIGHT_TEXT:
			ChatTextMsg rightTextEntity = (ChatTextMsg) entity;
			RightText rightText = null;
			try {
				if (convertView == null) {
					rightText = new RightText();
					convertView = _mInflater.inflate(R.layout.xn_chatting_item_msg_text_right, null);
					rightText.sdk_tvSendTime = (TextView) convertView.findViewById(R.id.tv_rt_sendtime);
					rightText.sdk_tvContent = (TextView) convertView.findViewById(R.id.sdk_tv_chatcontent);
					rightText.iv_rt_userhead = (CustomImageView) convertView.findViewById(R.id.iv_rt_userhead);
					rightText.pB_text = (ProgressBar) convertView.findViewById(R.id.pb_text);
					rightText.iV_rt_false = (ImageView) convertView.findViewById(R.id.iv_rt_false);
					convertView.setTag(rightText);
				} else {
					rightText = (RightText) convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			initCopyFunction(rightText.sdk_tvContent, RIGHT_TEXT, _position);
			XNLOG.i("头像测试", rightTextEntity.uid + "," + rightTextEntity.textmsg + "," + rightTextEntity.uiconlocal + "," + rightTextEntity.uicon);
			loadPicture(1, rightTextEntity.uiconlocal, rightTextEntity.uicon, rightText.iv_rt_userhead, rightdefaultheadiconid);
			initTimeStampShow(rightText.sdk_tvSendTime, rightTextEntity, _position);
			startAPPactivity(rightText.sdk_tvContent, rightTextEntity);
			showSendStatus(rightTextEntity, rightText.pB_text, rightText.iV_rt_false);
			break;
		case LEFT_PICTURE:
			ChatPictureMsg leftPictureEntity = (ChatPictureMsg) entity;
			// Without a thumbnail the row is not bound and convertView is returned as received, or an
			// empty view when there is none.
			// The same holds for voice without voiceurl and GIF without picturesource.
			if ((leftPictureEntity.picturethumb == null) || (leftPictureEntity.picturethumb.trim().length() == 0)) {
				// 发送图片缩略图不存在不显示
				break;
			}

			LeftImage leftImage = null;
			try {
				if (convertView == null || convertView.getTag() == null) {
					leftImage = new LeftImage();
					convertView = _mInflater.inflate(R.layout.xn_chatting_item_msg_image_left, null);
					leftImage.l_tv_sendtime = (TextView) convertView.findViewById(R.id.tv_li_sendtime);
					leftImage.tvUname = (TextView) convertView.findViewById(R.id.l_image_uname);
					leftImage.Imagecontent = (ImageView) convertView.findViewById(R.id.l_tv_chatimage);
					leftImage.chatemo = (ImageView) convertView.findViewById(R.id.l_chatemo);// 用于显示中号表情
					leftImage.iv_userhead = (CustomImageView) convertView.findViewById(R.id.iv_userhead);
					convertView.setTag(leftImage);
				} else {
					leftImage = (LeftImage) convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			leftImage.tvUname.setText(leftPictureEntity.uname);
			loadPicture(1, leftPictureEntity.uiconlocal, leftPictureEntity.uicon, leftImage.iv_userhead, leftdefaultheadiconid);
			initTimeStampShow(leftImage.l_tv_sendtime, leftPictureEntity, _position);
			// The placeholder is set before the async load, so a recycled view never shows the
			// previous picture. Visibility is set both ways because the same holder serves both
			// emotion and normal pictures.
			if (leftPictureEntity.isemotion == 1) {
				// 对方发的是中号表情
				leftImage.chatemo.setVisibility(View.VISIBLE);
				leftImage.chatemo.setImageResource(R.drawable.pic_icon);
				leftImage.Imagecontent.setVisibility(View.GONE);// 普通图片ImageView设置不显示
				loadPicture(2, leftPictureEntity.picturelocal, leftPictureEntity.picturesource, leftImage.chatemo, R.drawable.pic_icon);
			} else {
				leftImage.Imagecontent.setVisibility(View.VISIBLE);
				leftImage.Imagecontent.setImageResource(R.drawable.pic_icon);
				leftImage.chatemo.setVisibility(View.GONE);// 中号表情ImageView设置不显示
				loadPicture(2, leftPictureEntity.picturethumblocal, leftPictureEntity.picturethumb, leftImage.Imagecontent, R.drawable.pic_icon);
			}
			// 点击普通图片显示大图
			showBigPicture(leftImage.Imagecontent, leftPictureEntity);
			break;
		case RIGHT_PICTURE:
			ChatPictureMsg rightPictureEntity = (ChatPictureMsg) entity;
			RightImage rightImage = null;
			try {
				if (convertView == null) {
					rightImage = new RightImage();
					convertView = _mInflater.inflate(R.layout.xn_chatting_item_msg_image_right, null);
					rightImage.i_tv_sendtime = (TextView) convertView.findViewById(R.id.tv_ri_sendtime);
					rightImage.i_Imagecontent = (ImageView) convertView.findViewById(R.id.i_tv_chatimage);
					rightImage.iv_ri_userhead = (CustomImageView) convertView.findViewById(R.id.iv_ri_userhead);
					rightImage.chatemo_r = (ImageView) convertView.findViewById(R.id.r_chatemo);// 用于显示中号表情
					rightImage.pB_imagei = (ProgressBar) convertView.findViewById(R.id.pb_imagei);
					rightImage.iV_ri_falsei = (ImageView) convertView.findViewById(R.id.iv_ri_falsei);
					convertView.setTag(rightImage);
				} else {
					rightImage = (RightImage) convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadPicture(1, rightPictureEntity.uiconlocal, rightPictureEntity.uicon, rightImage.iv_ri_userhead, rightdefaultheadiconid);
			initTimeStampShow(rightImage.i_tv_sendtime, rightPictureEntity, _position);
			if (rightPictureEntity.isemotion == 1) {
				// 本地发送中号表情
				rightImage.chatemo_r.setVisibility(View.VISIBLE);
				rightImage.chatemo_r.setImageResource(R.drawable.pic_icon);
				rightImage.i_Imagecontent.setVisibility(View.GONE);
				loadPicture(2, rightPictureEntity.picturelocal, rightPictureEntity.picturesource, rightImage.chatemo_r, R.drawable.pic_icon);
			} else {
				rightImage.chatemo_r.setVisibility(View.GONE);// 隐藏中号表情布局控件
				rightImage.chatemo_r.setImageResource(R.drawable.pic_icon);
				rightImage.i_Imagecontent.setVisibility(View.VISIBLE);
				loadPicture(2, rightPictureEntity.picturethumblocal, rightPictureEntity.picturethumb, rightImage.i_Imagecontent, R.drawable.pic_icon);
			}

			// 点击普通图片显示大图
			showBigPicture(rightImage.i_Imagecontent, rightPictureEntity);
			showSendStatus(rightPictureEntity, rightImage.pB_imagei, rightImage.iV_ri_falsei);
			break;
		case LEFT_VOICE:
			ChatVoiceMsg leftVoiceEntity = (ChatVoiceMsg) entity;
			if ((leftVoiceEntity.voiceurl == null) || (leftVoiceEntity.voiceurl.trim().length() == 0)) {
				// 语音文件URL不存在不显示
				break;
			}
			LeftVoice leftVoice = null;
			try {
				if (convertView == null || convertView.getTag() == null) {
					leftVoice = new LeftVoice();
					convertView = _mInflater.inflate(R.layout.xn_chatting_item_msg_voice_left, null);
					leftVoice.lSendTime = (TextView) convertView.findViewById(R.id.tv_lv_sendtime);
					leftVoice.tvUname = (TextView) convertView.findViewById(R.id.l_voice_uname);
					leftVoice.llVoice = (RelativeLayout) convertView.findViewById(R.id.i_tv_chatccl);
					leftVoice.lChattingAnim = (ImageView) convertView.findViewById(R.id.iv_chatting_l);
					leftVoice.iv_lv_userhead = (CustomImageView) convertView.findViewById(R.id.iv_lv_userhead);
					leftVoice.leftVoiceLegth = (TextView) convertView.findViewById(R.id.tv_length_l);
					convertView.setTag(leftVoice);
				} else {
					leftVoice = (LeftVoice) convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			leftVoice.tvUname.setText(leftVoiceEntity.uname);
			loadPicture(1, leftVoiceEntity.uiconlocal, leftVoiceEntity.uicon, leftVoice.iv_lv_userhead, leftdefaultheadiconid);
			initTimeStampShow(leftVoice.lSendTime, leftVoiceEntity, _position);
			setVoiceLength2UI(leftVoice.llVoice, leftVoice.leftVoiceLegth, leftVoiceEntity);
			XNLOG.i("点击播放语音", "0，left");
			clickToPlayVoice(LEFT_VOICE, leftVoice.llVoice, leftVoice.lChattingAnim, leftVoiceEntity, _position);
			break;
		case RIGHT_VOICE:
			ChatVoiceMsg rigthVoiceEntity = (ChatVoiceMsg) entity;
			RightVoice rightVoice = null;
			try {
				if (convertView == null) {
					rightVoice = new RightVoice();
					convertView = _mInflater.inflate(R.layout.xn_chatting_item_msg_voice_right, null);
					rightVoice.rSendTime = (TextView) convertView.findViewById(R.id.tv_rv_sendtime);
					rightVoice.rlVoice = (RelativeLayout) convertView.findViewById(R.id.i_tv_chatcc);
					rightVoice.iv_chatting_r = (ImageView) convertView.findViewById(R.id.iv_chatting_r);
					rightVoice.iv_rv_userhead = (CustomImageView) convertView.findViewById(R.id.iv_rv_userhead);
					rightVoice.rightVoiceLegth = (TextView) convertView.findViewById(R.id.tv_length_r);
					rightVoice.pB_voice = (ProgressBar) convertView.findViewById(R.id.pb_voice);
					rightVoice.iV_rv_false = (ImageView) convertView.findViewById(R.id.iv_rv_false);
					convertView.setTag(rightVoice);
				} else {
					rightVoice = (RightVoice) convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadPicture(1, rigthVoiceEntity.uiconlocal, rigthVoiceEntity.uicon, rightVoice.iv_rv_userhead, rightdefaultheadiconid);
			setVoiceLength2UI(rightVoice.rlVoice, rightVoice.rightVoiceLegth, rigthVoiceEntity);
			initTimeStampShow(rightVoice.rSendTime, rigthVoiceEntity, _position);
			XNLOG.i("点击播放语音", "0，right");
			clickToPlayVoice(RIGHT_VOICE, rightVoice.rlVoice, rightVoice.iv_chatting_r, rigthVoiceEntity, _position);
			showSendStatus(rigthVoiceEntity, rightVoice.pB_voice, rightVoice.iV_rv_false);
			break;
		case LEFT_GIF:
			ChatPictureMsg leftGifEntity = (ChatPictureMsg) entity;
			if ((leftGifEntity.picturesource == null) || (leftGifEntity.picturesource.trim().length() == 0))
				break;// 无效无法显示
			LeftGif leftGif = null;
			try {
				if (convertView == null || convertView.getTag() == null) {
					leftGif = new LeftGif();
					convertView = _mInflater.inflate(R.layout.xn_chatting_item_msg_gif_left, null);
					leftGif.tv_l_gif_sendtime = (TextView) convertView.findViewById(R.id.tv_l_gif_sendtime);
					leftGif.tvUname = (TextView) convertView.findViewById(R.id.l_gif_uname);
					leftGif.iv_l_gif_userhead = (ImageView) convertView.findViewById(R.id.iv_l_gif_userhead);
					leftGif.rl_l_gif_picture = (RelativeLayout) convertView.findViewById(R.id.rl_l_gif_picture);
					leftGif.wv_l_gif_picture = (WebView) convertView.findViewById(R.id.wv_l_gif_picture);
					readyToShowGif(leftGif.wv_l_gif_picture);
					convertView.setTag(leftGif);
				} else {
					leftGif = (LeftGif) convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Hidden until the WebViewClient from readyToShowGif shows it after the load.
			leftGif.wv_l_gif_picture.setVisibility(View.INVISIBLE);
			leftGif.tvUname.setText(leftGifEntity.uname);
			loadPicture(1, leftGifEntity.uiconlocal, leftGifEntity.uicon, leftGif.iv_l_gif_userhead, leftdefaultheadiconid);// 头像
			initTimeStampShow(leftGif.tv_l_gif_sendtime, leftGifEntity, _position);
			showGif(5, leftGifEntity.picturelocal, leftGifEntity.picturesource, leftGif.wv_l_gif_picture, R.drawable.pic_icon);
			showBigGif(leftGif.wv_l_gif_picture, leftGifEntity);

			break;
		case RIGHT_GIF:
			ChatPictureMsg rightGifEntity = (ChatPictureMsg) entity;
			RightGif rightGif = null;
			try {
				if (convertView == null) {
					rightGif = new RightGif();
					convertView = _mInflater.inflate(R.layout.xn_chatting_item_msg_gif_right, null);
					rightGif.tv_r_gif_sendtime = (TextView) convertView.findViewById(R.id.tv_r_gif_sendtime);
					rightGif.pb_r_gif_sending = (ProgressBar) convertView.findViewById(R.id.pb_r_gif_sending);
					rightGif.iv_r_gif_sendfailed = (ImageView) convertView.findViewById(R.id.iv_r_gif_sendfailed);
					rightGif.iv_rg_userhead = (ImageView) convertView.findViewById(R.id.iv_rg_userhead);
					rightGif.wv_r_gif_picture = (WebView) convertView.findViewById(R.id.wv_r_gif_picture);
					rightGif.rl_r_gif_picture = (RelativeLayout) convertView.findViewById(R.id.rl_r_gif_picture);
					readyToShowGif(rightGif.wv_r_gif_picture);
					convertView.setTag(rightGif);
				} else {
					rightGif = (RightGif) convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			rightGif.wv_r_gif_picture.setVisibility(View.INVISIBLE);
			loadPicture(1, rightGifEntity.uiconlocal, rightGifEntity.uicon, rightGif.iv_rg_userhead, rightdefaultheadiconid);// 头像
			initTimeStampShow(rightGif.tv_r_gif_sendtime, rightGifEntity, _position);
			showGif(5, rightGifEntity.picturelocal, rightGifEntity.picturesource, rightGif.wv_r_gif_picture, R.drawable.pic_icon);
			showBigGif(rightGif.wv_r_gif_picture, rightGifEntity);
			showSendStatus(rightGifEntity, rightGif.pb_r_gif_sending, rightGif.iv_r_gif_sendfailed);
			break;
		case SYSTEM:
			ChatSystemMsg chatSystemMsg = (ChatSystemMsg) entity;
			SystemMsg system = null;
			try {
				// Subtype 517 inflates and binds nothing, and convertView is returned as received, or an
				// empty view when there is none.
				if (chatSystemMsg.msgsubtype != 517) {
					// 对列中信息不显示
					if (convertView == null || convertView.getTag() == null) {
						system = new SystemMsg();
						convertView = _mInflater.inflate(R.layout.xn_chatting_item_msg_system, null);
						system.tv_systemmsg_text = (TextView) convertView.findViewById(R.id.tv_systemmsg_text);
						system.tv_systemmsg_text2 = (TextView) convertView.findViewById(R.id.tv_systemmsg_text2);
						convertView.setTag(system);
					} else {
						system = (SystemMsg) convertView.getTag();
					}
					// Subtypes not listed here keep whatever text the recycled view already had.
					if (chatSystemMsg.msgsubtype == 663) {
						system.tv_systemmsg_text.setText(chatSystemMsg.creatSystemMsg2UI() + "xiaoyu" + "为您服务");
						system.tv_systemmsg_text2.setVisibility(View.GONE);
					} else if (chatSystemMsg.msgsubtype == 661) {
						system.tv_systemmsg_text.setText(_context.getResources().getString(R.string.xn_kefu_leave2));
						system.tv_systemmsg_text2.setVisibility(View.VISIBLE);
						system.tv_systemmsg_text2.setText(_context.getResources().getString(R.string.xn_leavemesg_words_hint));
						// 661 and 660 both add a link that opens LeaveMsgActivity for the current
						// chat session. 660 also shows _chatData.queuingmnum between two strings.
						system.tv_systemmsg_text2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(_context, LeaveMsgActivity.class);
								intent.putExtra("chatSessionId", _chatData._chatsessionid);
								_context.startActivity(intent);
							}
						});
					} else if (chatSystemMsg.msgsubtype == 660) {
						system.tv_systemmsg_text.setText(_context.getResources().getString(R.string.xn_leave_queue) + _chatData.queuingmnum + _context.getResources().getString(R.string.xn_leave_queue3));
						system.tv_systemmsg_text2.setVisibility(View.VISIBLE);
						system.tv_systemmsg_text2.setText(_context.getResources().getString(R.string.xn_leavemesg_words_hint));
						system.tv_systemmsg_text2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(_context, LeaveMsgActivity.class);
								intent.putExtra("chatSessionId", _chatData._chatsessionid);
								_context.startActivity(intent);
							}
						});
					} else if (chatSystemMsg.msgsubtype == 522) {
						// 隐藏更多历史记录提示
						if (system.tv_systemmsg_text2 != null) {
							system.tv_systemmsg_text2.setVisibility(View.GONE);
						}
						system.tv_systemmsg_text.setText(_context.getResources().getString(R.string.xn_historyinfo));
					} else if((chatSystemMsg.msgsubtype == 53)) {
						// 评价消息
						system.tv_systemmsg_text2.setVisibility(View.GONE);
						system.tv_systemmsg_text.setText(_context.getResources().getString(R.string.xn_valuation_submit));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

		if (convertView == null)
			convertView = new View(_context);
		return convertView;

	}

	/**
	 * 获取消息的显示模式
	 * 
	 * @param coll
	 *            消息集合
	 * @param position
	 *            当前消息位置
	 * @return int 消息显示模式
	 */
	private int getMsgShowTpye(List<BaseMessage> coll, int position) {
		BaseMessage entity = coll.get(position);
		int UIType = UNKNOWN;
		switch (entity.msgtype) {
		// Model 0 puts uids containing "_ISME9754_T2D_" on the left; model 1 puts them on the
		// right. The same rule holds for voice and pictures.
		case 1:
			if (_model == 0) {
				// 客服里
				if (entity.uid.contains("_ISME9754_T2D_")) {
					UIType = LEFT_TEXT;
				} else {
					UIType = RIGHT_TEXT;
				}
			} else if (_model == 1) {
				if (entity.uid.contains("_ISME9754_T2D_")) {
					UIType = RIGHT_TEXT;
				} else {
					UIType = LEFT_TEXT;
				}
			}
			break;
		case 6:
			if (_model == 0) {
				if (entity.uid.contains("_ISME9754_T2D_")) {
					UIType = LEFT_VOICE;
				} else {
					UIType = RIGHT_VOICE;
				}

			} else if (_model == 1) {
				if (entity.uid.contains("_ISME9754_T2D_")) {
					UIType = RIGHT_VOICE;
				} else {
					UIType = LEFT_VOICE;
				}
			}
			break;
		case 2:
			ChatPictureMsg chatPictureMsg = (ChatPictureMsg) entity;

			if (_model == 0) {
				// 客服里
				if (entity.uid.contains("_ISME9754_T2D_")) {
					// 对方发的图片
					if ((chatPictureMsg.picturesource != null) && (chatPictureMsg.picturesource.trim().length() != 0)) {
						// 是否为GIF
						if (chatPictureMsg.picturetype.equals("gif")) {
							UIType = LEFT_GIF;
						} else {
							if (chatPictureMsg.isemotion == 1) {
								// 发送中号表情按照GIF判断
								if (chatPictureMsg.picturesource.endsWith("gif")) {
									UIType = LEFT_GIF;
								} else {
									UIType = LEFT_PICTURE;
								}
							} else {
								// 小图
								UIType = LEFT_PICTURE;
							}

						}
					} else {
						// 源图片地址为空图片
						UIType = LEFT_PICTURE;
					}
				} else {
					// 本地发送的图片
					if ((chatPictureMsg.picturelocal != null) && (chatPictureMsg.picturelocal.trim().length() != 0)) {
						if (chatPictureMsg.picturelocal.endsWith("gif")) {
							UIType = RIGHT_GIF;
						} else {
							UIType = RIGHT_PICTURE;
						}
					} else {
						// 本地图片为空
						if (chatPictureMsg.picturetype.equals("gif")) {
							UIType = RIGHT_GIF;
						} else {
							UIType = RIGHT_PICTURE;
						}
					}
				}
				/** 访客端 **/
			} else if (_model == 1) {
				if (entity.uid.contains("_ISME9754_T2D_")) {
					// 对方发的图片
					if ((chatPictureMsg.picturesource != null) && (chatPictureMsg.picturesource.trim().length() != 0)) {
						// 是否为GIF
						if (chatPictureMsg.picturetype.equals("gif")) {
							UIType = RIGHT_GIF;
						} else {
							if (chatPictureMsg.isemotion == 1) {
								// 发送中号表情按照GIF判断
								if (chatPictureMsg.picturesource.endsWith("gif")) {
									UIType = RIGHT_GIF;
								} else {
									UIType = RIGHT_PICTURE;
								}
							} else {
								// 小图
								UIType = RIGHT_PICTURE;
							}
						}
					} else {
						// 源图片地址为空图片
						UIType = RIGHT_PICTURE;
					}
				} else {
					// 本地发送的图片
					if ((chatPictureMsg.picturelocal != null) && (chatPictureMsg.picturelocal.trim().length() != 0)) {
						if (chatPictureMsg.picturelocal.endsWith("gif")) {
							UIType = LEFT_GIF;
						} else {
							UIType = LEFT_PICTURE;
						}
					} else {
						// 本地图片为空
						if (chatPictureMsg.picturetype.equals("gif")) {
							UIType = LEFT_GIF;
						} else {
							UIType = LEFT_PICTURE;
						}
					}
				}
			}
			break;
		case 5:
			UIType = SYSTEM;
			break;
		default:
			// An unknown msgtype yields -1, which the platform treats as a view type that is never
			// recycled. getView then returns an empty view, as no convertView is passed.
			UIType = UNKNOWN;
			break;
		}

		return UIType;
	}

	/*****************************************************************************************************************************************
	 * 聊天相关UI显示
	 * 
	 ****************************************************************************************************************************************/
	/**
	 * 消息发送状态显示处理
	 * 
	 * @param bmsg
	 *            :当前的消息对象
	 * @param pb_sending
	 *            :发送动态图标
	 * @param iv_sendfailed
	 *            :发送失败图标
	 */
	private void showSendStatus(final BaseMessage bmsg, ProgressBar pb_sending, ImageView iv_sendfailed) {

		if (bmsg != null) {
			if ((pb_sending != null) && (iv_sendfailed != null) && (bmsg.sendstatus != 6)) {
				// Status 6, and any status not listed, leave both indicators as they were on the
				// recycled row. 0 and 1 show the spinner, 2 hides both, and 3 shows the failure
				// icon.
				switch (bmsg.sendstatus) {
				case 0:
					pb_sending.setVisibility(View.VISIBLE);
					iv_sendfailed.setVisibility(View.INVISIBLE);
					break;
				case 1:
					pb_sending.setVisibility(View.VISIBLE);
					iv_sendfailed.setVisibility(View.INVISIBLE);
					break;
				case 2:
					// 发送成功
					pb_sending.setVisibility(View.INVISIBLE);
					iv_sendfailed.setVisibility(View.INVISIBLE);
					break;
				case 3:
					// 发送失败，点击失败图标重发
					pb_sending.setVisibility(View.INVISIBLE);
					iv_sendfailed.setVisibility(View.VISIBLE);
					iv_sendfailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bmsg.isReSend = true;
							// A manual resend restarts the retry count and shows the spinner at
							// once, before the SDK reports a new status.
							bmsg.sendcount = 0;// 客户主动点发送失败的消息，则次数设置为初始条件
							XNChatSDK.getInstance().reSendMessage(XNSDKUICore.getInstance().getCurrentChatSessionid(), bmsg);
							pb_sending.setVisibility(View.VISIBLE);
							iv_sendfailed.setVisibility(View.INVISIBLE);
						}
					});
					break;
				default:
					break;
				}
			}
		}
	}

	/****************************************************************************************************************************************
	 * 图像加载
	 ****************************************************************************************************************************************/
	/**
	 * 普通图片加载
	 * 
	 * @param imagetype
	 *            :图片类型
	 * @param localdir
	 *            :图片本地目录
	 * @param thumburl
	 *            :图片缩略图URL，为空时使用本地目录
	 * @param iv_picture
	 *            :图片显示控件ImageView
	 */
	private void loadPicture(int imagetype, String localdir, String thumburl, ImageView iv_picture, int defaultpic) {
		String s = null;
		// A null thumbnail URL falls back to the local path as the source. An empty string is
		// passed on unchanged.
		if (thumburl == null)
			s = localdir;
		else
			s = thumburl;
		ImageShow.getInstance(_context).DisplayImage(imagetype, localdir, s, iv_picture, null, defaultpic, defaultpic, null);
	}

	/**
	 * 准备加载Gif图
	 * 
	 * @param wv_picture
	 */
	private void readyToShowGif(final WebView wv_picture) {
		if (wv_picture != null) {
			// Set once when the WebView holder is created. The page is scaled to the view width
			// and never cached.
			wv_picture.getSettings().setUseWideViewPort(true); // 缩放至屏幕的大小
			wv_picture.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
			wv_picture.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
			wv_picture.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {

					// The view is hidden on every bind and shown 200 ms after the page finishes,
					// so a recycled WebView does not flash the previous GIF.
					wv_picture.postDelayed(new Runnable() {
						@Override
						public void run() {
							wv_picture.setVisibility(View.VISIBLE);
						}
					}, 200);

					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

			});

			wv_picture.loadUrl("about:blank");
		}
	}

	/**
	 * 显示Gif图
	 * 
	 * @param localpath
	 * @param url
	 * @param wv_picture
	 */
	private void showGif(int imagetype, String localpath, String url, WebView wv_picture, int default_bigrimageid) {
		if (wv_picture != null) {
			ImageShow.getInstance(_context).DisplayImage(imagetype, localpath, url, null, wv_picture, 0, 0, null);
		}
	}

	/**
	 * Gif图显示大图
	 * 
	 * @param wv_picture
	 * @param chatPictureMsg
	 */
	private void showBigGif(WebView wv_picture, final ChatPictureMsg chatPictureMsg) {
		if ((wv_picture != null) && (chatPictureMsg != null)) {
			// A touch listener is used because the WebView takes the click. A press released
			// within 1000 ms opens the full picture. Returning false lets the WebView still handle
			// the touch. start and end are shared by all rows.
			wv_picture.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						start = System.currentTimeMillis();
						break;

					case MotionEvent.ACTION_UP:
						end = System.currentTimeMillis();
						if ((end - start) <= 1000) { // 1000毫秒以内按下抬起视为单击
							Intent intent = new Intent(_context, ShowPictureActivity.class);
							// Empty or missing fields are sent as "unknown", so
							// ShowPictureActivity always receives all three extras.
							if ((chatPictureMsg.picturetype != null) && (chatPictureMsg.picturetype.trim().length() != 0)) {
								intent.putExtra("picturetype", chatPictureMsg.picturetype);
							} else {
								intent.putExtra("picturetype", "unknown");
							}

							if ((chatPictureMsg.picturesource != null) && (chatPictureMsg.picturesource.trim().length() != 0)) {
								intent.putExtra("picturesource", chatPictureMsg.picturesource);
							} else {
								intent.putExtra("picturesource", "unknown");
							}

							if ((chatPictureMsg.picturelocal != null) && (chatPictureMsg.picturelocal.trim().length() != 0)) {
								intent.putExtra("picturelocal", chatPictureMsg.picturelocal);
							} else {
								intent.putExtra("picturelocal", "unknown");
							}
							_context.startActivity(intent);
						}
						break;
					}

					return false;
				}
			});
		}
	}

	/**
	 * 大图显示：小图点击放大
	 * 
	 * @param iv_picture
	 * @param chatPictureMsg
	 */
	private void showBigPicture(ImageView iv_picture, final ChatPictureMsg chatPictureMsg) {
		if ((iv_picture != null) && (chatPictureMsg != null)) {
			iv_picture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					XNLOG.i("点击", "图片2");
					Intent intent = new Intent(_context, ShowPictureActivity.class);
					if ((chatPictureMsg.picturetype != null) && (chatPictureMsg.picturetype.trim().length() != 0)) {
						intent.putExtra("picturetype", chatPictureMsg.picturetype);
					} else {
						intent.putExtra("picturetype", "unknown");
					}

					if ((chatPictureMsg.picturesource != null) && (chatPictureMsg.picturesource.trim().length() != 0)) {
						intent.putExtra("picturesource", chatPictureMsg.picturesource);
					} else {
						intent.putExtra("picturesource", "unknown");
					}

					if ((chatPictureMsg.picturelocal != null) && (chatPictureMsg.picturelocal.trim().length() != 0)) {
						intent.putExtra("picturelocal", chatPictureMsg.picturelocal);
					} else {
						intent.putExtra("picturelocal", "unknown");
					}
					_context.startActivity(intent);
				}
			});
		}
	}

	/*****************************************************************************************************************************************
	 * 时间戳显示
	 ****************************************************************************************************************************************/
	/**
	 * 显示消息的发送时间，无需显示时隐藏
	 * 
	 * @param tv
	 *            时间显示控件
	 * @param bmsg
	 *            当前消息
	 * @param position
	 *            当前消息的真实索引值
	 */
	private void initTimeStampShow(TextView tv, BaseMessage bmsg, int position) {
		if ((tv != null) && (bmsg != null)) {
			String time = TimeStamp2Date("" + bmsg.msgtime, position, _coll);
			if ((time == null) || (time.trim().length() == 0)) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText(time);
			}
		}
	}

	/**
	 * 实现将时间戳转换为时间
	 * 
	 * @param timestampString
	 *            当前消息的时间戳
	 * @param position
	 *            当前消息的position
	 * @param listsize
	 *            总的消息体
	 * @return 当前消息的显示
	 */
	@SuppressLint("SimpleDateFormat")
	private String TimeStamp2Date(String timestampString, int position, List<BaseMessage> listsize) {
		String date = null;
		if (listsize == null)
			return null;
		if (position < 0)
			return null;
		BaseMessage entity = null;
		if (position != 0)
			entity = listsize.get((position - 1));

		long mdate = 0;
		if (entity != null)
			mdate = entity.msgtime;

		long mdates = Long.parseLong(timestampString);
		// 首行消息总是显示时间戳；其余消息只有与上一条消息相差至少30s时才显示
		if (position != getCurrentFistLineMsg() && ((mdate == 0) || ((mdates - mdate) < 30000))) {
			return null;
		}

		Long timestamp = Long.parseLong(timestampString);
		date = new SimpleDateFormat("MM-dd HH:mm").format(new Date(timestamp));
		// The calendar date "yyyy-MM-dd" of the message is compared with that of the current
		// time, and a match shortens the label to "HH:mm".
		String data1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
		try {
			long mdate2 = Long.parseLong(XNUIUtils.getTime());
			String data2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(mdate2));
			// 同一天只显示时分
			if (data1.equals(data2)) {
				date = new SimpleDateFormat("HH:mm").format(new Date(timestamp));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/*****************************************************************************************************************************************
	 * 语音消息相关
	 ****************************************************************************************************************************************/
	/**
	 * 语音消息初始化展示：语音长度-自适应录音条大小
	 * 
	 * @param rl_voice
	 *            录音条布局RelativeLayout
	 * @param tv_voicelength
	 *            显示语音条长度的TextView
	 * @param chatVoiceMsg
	 *            语音音体对象
	 */
	private void setVoiceLength2UI(RelativeLayout rl_voice, TextView tv_voicelength, ChatVoiceMsg chatVoiceMsg) {
		if ((rl_voice == null) || (tv_voicelength == null) || (chatVoiceMsg == null)) {
			return;
		} else {
			ViewGroup.LayoutParams lp = rl_voice.getLayoutParams();
			if (chatVoiceMsg.voicelength != 0) {
				// 大于60s的按照61s算
				if (chatVoiceMsg.voicelength > 60) {
					chatVoiceMsg.morelength = true;
					chatVoiceMsg.voicelength = 61;
				} else {
					chatVoiceMsg.morelength = false;
				}
				// 自适应录音条宽度---最多增加屏幕宽度的2/5
				int dipmax = XNCoreUtils.px2dip(_context, XNCoreUtils.getDevicePixelInfo(_context)[0]);
				// Bar width in dp is 60 plus up to 8/20 (two fifths) of dipmax, scaled by length
				// over 60 s. Example: dipmax 360 and 30 s give 0.5 × 144 + 60 = 132 dp, and the 61
				// s cap gives 146 + 60 = 206 dp.
				int diptouse = (int) (((float) chatVoiceMsg.voicelength / 60.0f) * (dipmax * 8.0f / 20.0f)) + 60;
				lp.width = XNCoreUtils.dip2px(_context, diptouse);
				rl_voice.setLayoutParams(lp);
			}

			if ((0 != chatVoiceMsg.voicelength) && (URLUtil.isNetworkUrl(chatVoiceMsg.voicemp3))) {
				// Capped messages from uids containing "_ISME9754_T2D_robot" show "60+". All
				// others show the stored number with a seconds mark. The label stays blank unless
				// voicemp3 is a network URL.
				if (chatVoiceMsg.morelength && chatVoiceMsg.uid.contains("_ISME9754_T2D_robot")) {
					tv_voicelength.setText("" + (chatVoiceMsg.voicelength - 1) + "+");
				} else {
					tv_voicelength.setText(chatVoiceMsg.voicelength + "″ ");
				}
			} else {
				tv_voicelength.setText("");
			}
		}
	}

	/**
	 * 点击播放语音消息——该播放语音的录音条与播放动画是一个
	 * 
	 * @param rl_voice
	 *            录音条布局RelativeLayout
	 * @param imageview
	 *            播放动画ImageView
	 * @param chatVoiceMsg
	 *            语音音体对象
	 * @param position
	 *            当前消息的真实位置
	 */
	private void clickToPlayVoice(final int UIType, RelativeLayout rl_voice, final ImageView imageview, final ChatVoiceMsg chatVoiceMsg, final int position) {
		if ((rl_voice == null) || (imageview == null) || (chatVoiceMsg == null)) {
			return;
		} else {
			String voiceurl = chatVoiceMsg.voiceurl;
			// The downloaded file is named after msgid. Without a voiceurl, the message's own
			// local path is used instead.
			final String voicename = chatVoiceMsg.msgid + ".amr";
			final String downloadlocaldir;
			if (voiceurl != null && voiceurl.trim().length() != 0)
				downloadlocaldir = XNUIUtils.getXNSDKconfigsFromSP().get("xn_audio_dir") + voicename;
			else
				downloadlocaldir = chatVoiceMsg.voicelocal;
			XNLOG.i("点击播放语音", "1，downloadlocaldir=" + downloadlocaldir);
			// Rows are recycled, so each bind resets the icon to idle. The exception is the row
			// whose path is being played: its animation restarts on this view, and the playing
			// references move here so that stopVoice and completion reset the row on screen.
			if (!_playingDirTag.equals(downloadlocaldir)) {
				if (UIType == RIGHT_VOICE)
					imageview.setImageResource(R.drawable.qz);
				else if (UIType == LEFT_VOICE)
					imageview.setImageResource(R.drawable.df3);
			} else {
				if (_playState) {
					if (UIType == RIGHT_VOICE)
						imageview.setImageResource(R.drawable.voice_anim);
					else if (UIType == LEFT_VOICE)
						imageview.setImageResource(R.drawable.voice_leftanim);
					AnimationDrawable an = (AnimationDrawable) imageview.getDrawable();
					an.start();
					_anim = an;
					_iv_Playing = imageview;
				}
			}

			rl_voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A second click on the row that is playing stops it. Otherwise the source is
					// chosen in this order: the message's own local file if it exists, a path
					// already downloaded by this adapter, or a fresh download that caches its path
					// in _voiceMap and then plays.
					if (_playState && (lastplayposition == position)) {
						stopVoice(UIType, 3);
					} else {
						lastplayposition = position;// 记录当前点击的位置
						if ((chatVoiceMsg.voicelocal != null) && (chatVoiceMsg.voicelocal.trim().length() != 0) && (new File(chatVoiceMsg.voicelocal).exists())) {
							playVoice(UIType, chatVoiceMsg.voicelocal, imageview);
						} else {
							if (_voiceMap.containsKey(voiceurl)) {
								playVoice(UIType, _voiceMap.get(voiceurl), imageview);
							} else {
								// Stops whatever is playing before the download starts, so only
								// one row animates while it waits.
								stopVoice(playingLeftOrRight, 4);
								if (UIType == RIGHT_VOICE)
									imageview.setImageResource(R.drawable.voice_anim);
								else if (UIType == LEFT_VOICE)
									imageview.setImageResource(R.drawable.voice_leftanim);
								AnimationDrawable an = (AnimationDrawable) imageview.getDrawable();
								an.start();
								LoadVoice temp = new LoadVoice(new LoadVoice.OnPostLoad() {

									@Override
									public void onPost() {
										// By the time the download ends another row may be
										// playing; playVoice stops it first.
										_voiceMap.put(voiceurl, downloadlocaldir);
										playVoice(UIType, downloadlocaldir, imageview);
									}
								});
								temp.execute(voiceurl, voicename);
							}
						}
					}

				}
			});
		}

	}

	/**
	 * 停止语音播放
	 * 
	 * @param UIType
	 * @param location
	 */
	public void stopVoice(int UIType, int location) {
		// Does nothing unless a clip is playing. UIType picks the idle icon: RIGHT_VOICE gets qz,
		// LEFT_VOICE gets df3, and any other value leaves the image as it is.
		if (_playState) {
			if (_mediaPlayer.isPlaying()) {
				_mediaPlayer.stop();
			}

			_playState = false;
			_anim.stop();
			if (UIType == RIGHT_VOICE)
				_iv_Playing.setImageResource(R.drawable.qz);
			else if (UIType == LEFT_VOICE)
				_iv_Playing.setImageResource(R.drawable.df3);
			XNLOG.i("停止播放 location=" + location);
		}
	}

	public void stopVoice() {
		// Entry point for callers outside the adapter; it uses the side of the clip last played.
		stopVoice(playingLeftOrRight, 1);
	}

	private void playVoice(final int UIType, String voicePath, ImageView imageview) {
		if ((imageview == null) || (voicePath == null))
			return;

		// Only one clip plays at a time: the previous one is stopped and its row reset before the
		// new animation starts.
		stopVoice(playingLeftOrRight, 2);
		// 播放动画
		if (UIType == RIGHT_VOICE)
			imageview.setImageResource(R.drawable.voice_anim);
		else if (UIType == LEFT_VOICE)
			imageview.setImageResource(R.drawable.voice_leftanim);
		final AnimationDrawable an = (AnimationDrawable) imageview.getDrawable();
		an.start();

		String url = voicePath;
		try {
			// A new player is created for every clip, and the data source here is a local file
			// path.
			_mediaPlayer.release();
			_mediaPlayer = new MediaPlayer();
			_mediaPlayer.setDataSource(url);
			_mediaPlayer.prepare(); // might take long! (for buffering, etc)
			_mediaPlayer.start();
			// State, tag, view and animation are recorded only after start succeeds. stopVoice
			// relies on _anim and _iv_Playing being set whenever _playState is true.
			_playState = true;
			_playingDirTag = voicePath;
			_iv_Playing = imageview;
			_anim = an;
			playingLeftOrRight = UIType;

			_mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// When a clip ends on its own, the row's icon goes back to the idle image for
					// its side.
					if (_playState) {
						_playState = false;
					}

					_anim.stop();
					if (UIType == RIGHT_VOICE)
						_iv_Playing.setImageResource(R.drawable.qz);
					else if (UIType == LEFT_VOICE)
						_iv_Playing.setImageResource(R.drawable.df3);
				}

			});
		} catch (Exception e1) {
			XNLOG.i("Exception playVoice1 ", e1.toString());
			try {
				if (an != null)
					an.stop();
				if (imageview != null) {
					if (UIType == RIGHT_VOICE)
						imageview.setImageResource(R.drawable.qz);
					else if (UIType == LEFT_VOICE)
						imageview.setImageResource(R.drawable.df3);
				}
			} catch (Exception e) {
				XNLOG.i("Exception playVoice2 ", e.toString());
				Toast.makeText(_context, _context.getResources().getString(R.string.xn_toast_filempty), Toast.LENGTH_SHORT);
			}
		}

	}

	/*****************************************************************************************************************************************
	 * 复制相关内容——目前包括文本内容与URL
	 ****************************************************************************************************************************************/
	private void initCopyFunction(final TextView tv, final int leftOrRight, final int position) {
		if (tv != null) {
			tv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Marks the long press so that the MyURLSpan click fired when the finger lifts
					// is ignored once instead of opening the link.
					haslongclick = true;
					showCopyPop(_context, v, "", "", leftOrRight, position, false);
					return true;
				}
			});
		}

	}

	private void initCopyFunction(final View tv, final String url, final String content, final int leftOrRight, final int position) {
		if (tv != null) {
			tv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showCopyPop(_context, v, url, content, leftOrRight, position, true);
					return true;
				}		
			});
			
			tv.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// With clickurltoshow_type 1, a card click goes to the host listener as type
					// 1, but only if a listener exists. Otherwise the card opens in
					// XNExplorerActivity.
					if((_chatParams!=null)&&(_chatParams.clickurltoshow_type==1)) {
						if(XNSDKUIListener.getInstance()._XNSDKListener!=null)
							XNSDKUIListener.getInstance()._XNSDKListener.onClickUrlorEmailorNumber(1, url.replace("tel:", ""));
					}else{
						Intent intent = new Intent(v.getContext(),XNExplorerActivity.class);
						intent.putExtra("urlintextmsg",url);
						v.getContext().startActivity(intent);	
					}
					
				}
			});
		}

	}
	
	private void showCopyPop(final Context context, final View view, final String url,final String content,final int leftOrRight,final int position,final boolean isCards) {
		if (view != null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 装载布局
			View layout1 = inflater.inflate(R.layout.xn_popupwindow_copy, null);
			// The popup position depends on its own size, so the layout is measured with
			// unspecified specs before it is shown.
			final PopupWindow menuWindow = new PopupWindow(layout1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			menuWindow.setOutsideTouchable(true);
			menuWindow.update();
			// The background drawable lets outside touches dismiss the popup on older platform
			// versions.
			menuWindow.setBackgroundDrawable(new BitmapDrawable());
			// 控制PopupWindow显示位置
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			layout1.measure(w, h);
			// 获取popwindow的高宽
			int height = layout1.getMeasuredHeight();
			int width = layout1.getMeasuredWidth();
			int offsetX = 0;
			if (leftOrRight == 0) {
				// Centres the popup over the pressed view. Example: a view at x 100 and 200 px
				// wide, with a 120 px popup, gives 100 − 60 + 100 = 140.
				offsetX = location[0] - width / 2 + view.getWidth() / 2;
			} else if (leftOrRight == 1) {
				offsetX = location[0] - width / 2 + view.getWidth() / 2;
			}

			// The popup's lower fifth overlaps the top of the view. If its top would be within 50
			// dp of the screen top, or 130 dp while fl_Showgoods is visible, it is moved to that
			// limit plus 10 px. Requires _chatActivity to be set.
			int offsetY = location[1] - height * 4 / 5;
			int offsetYdp = 50;
			if (_chatActivity.fl_Showgoods.getVisibility() == View.GONE) {
				offsetYdp = 50;
			} else {
				offsetYdp = 50 + 80;
			}
			int YThreshold = XNCoreUtils.dip2px(_context, offsetYdp);
			if (offsetY < YThreshold) {
				offsetY = YThreshold + 10;
			}

			TextView mMainbtn;
			TextView mCopyUrl;
			if(isCards) {
				mMainbtn = (TextView) layout1.findViewById(R.id.btn_copytext);
				mCopyUrl = (TextView) layout1.findViewById(R.id.btn_copyurl);
				mCopyUrl.setVisibility(View.VISIBLE);
			}else{
				mMainbtn = (TextView) layout1.findViewById(R.id.btn_copytext);
				mMainbtn.setBackgroundResource(R.drawable.xn_copytext);
				mCopyUrl = (TextView) layout1.findViewById(R.id.btn_copyurl);
				mCopyUrl.setVisibility(View.GONE);
			}

			menuWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
			if (!isCards) {
				mMainbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copying a different row first removes the highlight from the previously
						// copied row by resetting it to plain text.
						if ((lastcopyposition != position) && (lastTextView != null)) {
							String str = lastTextView.getText().toString();
							SpannableStringBuilder builder = new SpannableStringBuilder(str);
							BackgroundColorSpan redSpan = new BackgroundColorSpan(R.color.xn_transparent);
							builder.setSpan(redSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							lastTextView.setText(str);
						}

						String str = ((TextView) view).getText().toString();
						SpannableStringBuilder builder = new SpannableStringBuilder(str);
						ForegroundColorSpan spn = new ForegroundColorSpan(_context.getResources().getColor(R.color.xn_red));
						builder.setSpan(spn, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						((TextView) view).setText(builder);
						// The clipboard gets the trimmed text while the view keeps the untrimmed
						// text. notifyDataSetChanged then rebinds the rows.
						cmb.setText(str.trim());
						lastcopyposition = position;
						lastTextView = ((TextView) view);
						notifyDataSetChanged();
						menuWindow.dismiss();
					}
				});
			}else if(isCards) {				
				mMainbtn.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						// Card copy buttons copy either the message text or the card URL, trimmed.
						String str = content;
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(str.trim());
						menuWindow.dismiss();						
					}
				});
				
				mCopyUrl.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						String str = url;
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(str.trim());
						menuWindow.dismiss();					
					}
				});
			}
		}
	}

	/**
	 * 文本消息显示：包含匹配关键字时点击回调给外部监听，否则处理其中的链接
	 * 
	 * @param tv
	 *            :当前消息控件
	 * @param textEntity
	 *            :当前文本消息
	 */
	private void startAPPactivity(TextView tv, final ChatTextMsg textEntity) {
		if ((tv != null) && (textEntity != null)) {
			if (TextUtils.isEmpty(textEntity.textmsg)) {
				tv.setText("");
			} else {

				// When the configured matchstr occurs in the text, autolinking is switched off.
				// The whole view then reports a click to the host listener instead of opening
				// links.
				if ((_chatParams != null) && (_chatParams.matchstr != null) && (_chatParams.matchstr.trim().length() != 0) && (textEntity.textmsg.contains(_chatParams.matchstr))) {
					tv.setAutoLinkMask(0);
					tv.setFocusable(true); // 设置该控件可获得焦点
					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// The reported value runs from the first occurrence of matchstr to
								// the next space, or to the end. Example: matchstr "abc" in "see
								// abc123 now" gives "abc123".
								String url = textEntity.textmsg.substring(textEntity.textmsg.indexOf(_chatParams.matchstr));
								if (url.contains(" ")) {
									url = url.substring(0, url.indexOf(" "));
								}
								if (XNSDKUIListener.getInstance()._XNSDKListener != null)
									XNSDKUIListener.getInstance()._XNSDKListener.onClickMatchedStr(url, _chatParams.matchstr);
							} catch (Exception e) {
								Toast.makeText(_context, _context.getResources().getString(R.string.xn_tt_openspecifiedactivity_fail), Toast.LENGTH_SHORT).show();
							}
						}
					});

					SpannableString spannableString = XNEmotion.getInstance().getExpressionString(_context, textEntity.textmsg, _chatParams.matchstr);
					tv.setText(spannableString);
				} else {
					tv.setText(textEntity.textmsg);
					XNLOG.i("urlsxiaoyu/textEntity.textmsg=" + textEntity.textmsg);
					// Must run after the setText above, because it reads the URLSpans that the
					// layout's autolink added to the text.
					startXNexplorer(tv, textEntity.textmsg);
				}
			}
		}
	}

	private String findUrl(TextView tv, String mText) {
		if (!TextUtils.isEmpty(mText)) {
			tv.setAutoLinkMask(0);
			Pattern p = Pattern.compile("(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))www\\.)).*?(?=(&nbsp;|\\s|　|<br />|$|[<>]))", Pattern.CASE_INSENSITIVE);
			Matcher matcher = p.matcher(mText);
			SpannableStringBuilder style = new SpannableStringBuilder(mText);
			style.clearSpans();

			List<String> mList = new ArrayList<String>();
			while (matcher.find()) {
				final String str = matcher.group();
				mList.add(str);
			}

			// Only the first match is used.
			return mList.isEmpty() ? null : mList.get(0);
		}
		return null;
	}

	private void startXNexplorer(TextView tv, String textmsg) {
		/*** 对URL做处理，点击时通过内置浏览器或外部监听处理 ***/
		if (tv != null) {
			CharSequence text = tv.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) tv.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				// A copy with all spans removed, so only the MyURLSpan and emotion spans end up on
				// the view.
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();
				// Text containing ".top" takes its single link from the findUrl regex. Otherwise
				// each span already made by autolink is swapped for a MyURLSpan over the same
				// range, so clicks route through outPutClickEvent.
				if (sp.toString().contains(".top") && findUrl(tv, sp.toString()) != null) {
					String findUrl = findUrl(tv, sp.toString());
					MyURLSpan myURLSpan = new MyURLSpan(findUrl);
					style.setSpan(myURLSpan, sp.toString().indexOf(findUrl), sp.toString().indexOf(findUrl) + findUrl.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				} else if (urls.length != 0) {
					for (URLSpan url : urls) {
						MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
						style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}

				SpannableStringBuilder spannableString = XNEmotion.getInstance().getExpressionString(_context, style);
				XNLOG.i("urlsxiaoyu/spannableString=" + spannableString);
				// The autolink mask is off while the custom spans are set, because setText with a
				// mask re-runs Linkify and would replace them with plain URLSpans. 15 is all
				// Linkify types (web, email, phone, map). It is restored for the next setText on
				// this recycled view.
				tv.setAutoLinkMask(0);
				tv.setText(spannableString);
				tv.setAutoLinkMask(15);
			} else {
				XNLOG.i("urlsxiaoyu/text instanceof Spannable = false001");
				SpannableString spannableString = XNEmotion.getInstance().getExpressionString(_context, textmsg);
				tv.setText(spannableString);
			}
		}
	}
	
	private void startXNexplorer2(TextView tv, String url, String textmsg,final int leftOrRight,final int position) {
		/*** 对URL做处理，点击时通过内置浏览器或外部监听处理 ***/
		if (tv != null) {
			tv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					haslongclick = true;
					showCopyPop(_context, v, url, textmsg, leftOrRight, position, true);
					return true;
				}		
			});
			CharSequence text = tv.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) tv.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();
				if (sp.toString().contains(".top") && findUrl(tv, sp.toString()) != null) {
					String findUrl = findUrl(tv, sp.toString());
					MyURLSpan myURLSpan = new MyURLSpan(findUrl);
					style.setSpan(myURLSpan, sp.toString().indexOf(findUrl), sp.toString().indexOf(findUrl) + findUrl.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				} else if (urls.length != 0) {
					for (URLSpan url2 : urls) {
						String url01 = url.toString().replace("http://", "").replace("https://", "");
						int lenth01 = url01.length();
						MyURLSpan myURLSpan = new MyURLSpan(url01);
						XNLOG.i("left_card/url2.getURL()=" + url2.getURL());
						if (sp.toString().indexOf(url01) >= 0)
							style.setSpan(myURLSpan, sp.toString().indexOf(url01), sp.toString().indexOf(url01) + lenth01 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}

				SpannableStringBuilder spannableString = XNEmotion.getInstance().getExpressionString(_context, style);
				tv.setAutoLinkMask(0);
				tv.setText(spannableString);
				tv.setAutoLinkMask(15);
			} else {
				XNLOG.i("left_card/text instanceof Spannable = false");
				SpannableString spannableString = XNEmotion.getInstance().getExpressionString(_context, textmsg);
				tv.setText(spannableString);
			}
		}
	}
	
	/**
	 * 实现点击可点击内容的动作
	 * 
	 * @param url
	 */
	private boolean outPutClickEvent(String url) {
		boolean isClick = false;
		// Returns true whenever clickurltoshow_type is 1, even if no listener is registered.
		if ((_chatParams != null) && (_chatParams.clickurltoshow_type == 1)) {
			isClick = true;
			int eventtype = 0;// 1、URL；2、邮箱；3、号码
			if (URLUtil.isNetworkUrl(url) || url.contains("www.")) {
				eventtype = 1;
				XNLOG.i("urlsxiaoyu/outPutClickEvent=" + url);
			} else if (MyUtil.checkIsEmail(url)) {
				eventtype = 2;
			} else {
				String number = url.replace("tel:", "");
				if (MyUtil.checkIsNumbers(number)) {
					eventtype = 3;
				} else {
					eventtype = 0;
				}
			}
			if (XNSDKUIListener.getInstance()._XNSDKListener != null)
				XNSDKUIListener.getInstance()._XNSDKListener.onClickUrlorEmailorNumber(eventtype, url.replace("tel:", ""));
		}
		return isClick;
	}

	/**
	 * 聊天自定义内容控件点击的实现监听
	 * 
	 */
	private class MyURLSpan extends URLSpan {
		private String mUrl;

		public MyURLSpan(String url) {
			super(url);
			this.mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Context context = widget.getContext();
			if ((mUrl != null) && (mUrl.trim().length() != 0)) {
				// A link click that ends a long press only clears the flag.
				if (haslongclick) {
					haslongclick = false;
				} else {
					XNLOG.i("urlsxiaoyu/mmmmmmUrl=" + mUrl);
					// outPutClickEvent returns true when the host app is set to handle clicks;
					// only when it returns false does the adapter open links itself.
					if (!outPutClickEvent(mUrl)) {
						if (URLUtil.isNetworkUrl(mUrl) || mUrl.contains("www.")) {
							Intent intent = new Intent(context, XNExplorerActivity.class);
							intent.putExtra("urlintextmsg", mUrl);
							context.startActivity(intent);
						} else {
							Uri uri = Uri.parse(getURL());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);

							// Starts ACTION_VIEW only when some app can handle the URI; a bare
							// address or number with no handler does nothing. The extra is the
							// platform browser's application id, which lets the browser reuse one
							// window for this app.
							if (intent.resolveActivity(context.getPackageManager()) != null) {
								intent.putExtra("com.android.browser.application_id", context.getPackageName());
								context.startActivity(intent);
							}
						}
					}
				}
			}
		}
	}

	/******************************************************************************************************
	 * 聊天布局内部类文件——ViewHolder优化
	 ******************************************************************************************************/

	class LeftText {
		/** View id:rl_lt_sendcontent **/
		public RelativeLayout rl_lt_sendcontent;
		/** View id:tv_lt_sendtime **/
		public TextView tvSendTime;
		/** View id:tv_chatcontent **/
		public TextView tvContent;
		/** View id:l_text_uname **/
		public TextView tvUname;
		/** View id:div_userhead **/
		public CustomImageView div_userhead;
		/** View id:gray_line **/
		public View gray_line;
		/** View id:foreText **/
		public TextView foreText;
		/** View id:cardTitle **/
		public TextView cardTitle;
		/** View id:cardDescription **/
		public TextView cardDescription;
		/** View id:cardImg **/
		public ImageView cardImg;
		/** View id:copyurl **/
		public LinearLayout mCardLoyout;
		/** View id:xncard **/
		public RelativeLayout rl;

	}

	class RightText {
		/** View id:sdk_tv_chatcontent **/
		public TextView sdk_tvContent;
		public TextView tvUname;
		/** View id:tv_rt_sendtime **/
		public TextView sdk_tvSendTime;
		/** View id:iv_rt_userhead **/
		public CustomImageView iv_rt_userhead;
		/** View id:pb_text **/
		public ProgressBar pB_text;
		/** View id:iv_rt_false **/
		public ImageView iV_rt_false;
	}

	// / left/right image
	class LeftImage {
		/** View id:l_tv_chatimage; View id:l_chatemo **/
		public ImageView Imagecontent, chatemo;
		/** View id:tv_li_sendtime **/
		public TextView l_tv_sendtime;
		/** View id:l_image_uname **/
		public TextView tvUname;
		/** View id:iv_userhead **/
		public CustomImageView iv_userhead;
	}

	// / left/right image
	class RightImage {
		/** View id:i_tv_chatimage; View id:r_chatemo **/
		public ImageView i_Imagecontent, chatemo_r;
		/** View id:tv_ri_sendtime **/
		public TextView i_tv_sendtime;
		public TextView tvUname;
		/** View id:iv_ri_userhead **/
		public CustomImageView iv_ri_userhead;
		/** View id:pb_imagei **/
		public ProgressBar pB_imagei;
		/** View id:iv_ri_falsei **/
		public ImageView iV_ri_falsei;
	}

	class LeftVoice {
		/** View id:tv_lv_sendtime **/
		public TextView lSendTime;
		/** View id:l_voice_uname **/
		public TextView tvUname;
		/** View id:i_tv_chatccl **/
		public RelativeLayout llVoice;
		public ImageView leftVoice;
		/** View id:iv_chatting_l **/
		public ImageView lChattingAnim;
		/** View id:iv_lv_userhead **/
		public CustomImageView iv_lv_userhead;
		/** View id:tv_length_l **/
		public TextView leftVoiceLegth;
	}

	class RightVoice {
		/** View id:tv_rv_sendtime **/
		public TextView rSendTime;
		/** View id:i_tv_chatcc **/
		public RelativeLayout rlVoice;
		public ImageView rightVoice;
		public ImageView rChattingAnim;
		/** View id:iv_chatting_r **/
		public ImageView iv_chatting_r;
		public TextView tvUname;
		/** View id:iv_rv_userhead **/
		public CustomImageView iv_rv_userhead;
		/** View id:tv_length_r **/
		public TextView rightVoiceLegth;
		/** View id:pb_voice **/
		public ProgressBar pB_voice;
		/** View id:iv_rv_false **/
		public ImageView iV_rv_false;
	}

	class LeftGif {
		/** View id:tv_l_gif_sendtime **/
		public TextView tv_l_gif_sendtime;
		/** View id:l_gif_uname **/
		public TextView tvUname;
		/** View id:iv_l_gif_userhead **/
		public ImageView iv_l_gif_userhead;
		/** View id:rl_l_gif_picture **/
		public RelativeLayout rl_l_gif_picture;
		/** View id:wv_l_gif_picture **/
		public WebView wv_l_gif_picture;
	}

	class RightGif {
		/** View id:tv_r_gif_sendtime **/
		public TextView tv_r_gif_sendtime;
		public TextView tvUname;
		/** View id:pb_r_gif_sending **/
		public ProgressBar pb_r_gif_sending;
		/** View id:iv_r_gif_sendfailed **/
		public ImageView iv_r_gif_sendfailed;
		/** View id:iv_rg_userhead **/
		public ImageView iv_rg_userhead;
		/** View id:wv_r_gif_picture **/
		public WebView wv_r_gif_picture;
		public RelativeLayout rl_r_gif_picture;
	}

	class SystemMsg {
		/** View id:tv_systemmsg_text **/
		public TextView tv_systemmsg_text;
		public TextView tv_systemmsg_text2;
	}

}
