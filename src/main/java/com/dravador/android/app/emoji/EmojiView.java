/*
 * Builds an input bar with a text box, a send button, a show-emoji button and a paged grid of
 * emoji. On construction it inflates the layout, slices the People emoji set into pages and hands
 * them to a ViewPager whose selected page drives the indicator. Tapping a cell inserts that emoji
 * at the cursor, replacing any selection, while the last cell of every page sends a delete key
 * instead. Callers toggle the emoji area, read the trimmed text and attach their own handlers to
 * the exposed send and show buttons.
 */
package com.dravador.android.app.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.view.CustomIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojiView extends RelativeLayout {
    private ViewPager viewPager;
    private EmojiconEditText emojiconEditText;
    private TextView sendBtn;
    private ImageView showEmojiBtn; // 显示表情的按钮
    private CustomIndicator customIndicator;//表情指示器
    private Context mContext;
    /**
     * Emoji per page before the delete cell is appended, so each page holds up to pageSize + 1
     * cells.
     */
    private int pageSize = 23;
    /**
     * One list per pager page, filled once by initEmojiData; MyPageAdapter and the indicator both
     * size themselves from it.
     */
    public List<List<Emojicon>> mPageEmojiDatas = new ArrayList<>();//表情
    /**
     * Flat list of every emoji, which getData slices into pages.
     */
    private List<Emojicon> mMsgEmojiData = new ArrayList<>();//过度表情
    private EmojiClickListener emojiClickListener;

    public interface EmojiClickListener {
        void onAdd(Emojicon emojicon);

        void onDelete(Emojicon emojicon);
    }

    public EmojiView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflation must come first, since every findViewById below looks inside the inflated
        // layout.
        inflate(mContext, R.layout.view_emoji_layout, this);
        //输入的文字
        emojiconEditText = ((EmojiconEditText) findViewById(R.id.tv_should_show_order_text_commen));//文字输入框

        //发送
        sendBtn = (TextView) findViewById(R.id.tv_should_show_order_submit_commen);//发送按钮

        //表情
        viewPager = (ViewPager) findViewById(R.id.image_content);
        customIndicator = (CustomIndicator) findViewById(R.id.over_sea_top_point_content);//表情指示器
        showEmojiBtn = (ImageView) findViewById(R.id.show_emoji_btn);//显示表情按钮

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                customIndicator.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs only after the views are looked up, because it sets the pager adapter and the
        // indicator count.
        initEmojiData();
        emojiconEditText.setHint("说点什么吧！");
    }

    /**
     * Shows or hides the pager and indicator together; the text box and buttons are left as they
     * are.
     */
    public void setEmojiLayVisiable(int visiable) {
        viewPager.setVisibility(visiable);
        customIndicator.setVisibility(visiable);
    }

    /**
     * Judged from the pager alone, which setEmojiLayVisiable keeps in step with the indicator.
     */
    public boolean isEmojiLayVisiable() {
        return viewPager.getVisibility() == VISIBLE;
    }

    public ImageView getShowEmojiBtn() {
        return showEmojiBtn;
    }

    public TextView getSendBtn() {
        return sendBtn;
    }

    public String getInputText() {
        return emojiconEditText.getText().toString().trim();
    }

    public EmojiconEditText getEt() {
        return emojiconEditText;
    }

    //=============表情===============
    private void initEmojiData() {
        // If loading throws, the pages built so far are kept and the adapter and indicator below
        // are still set up with that count.
        try {
            Collections.addAll(mMsgEmojiData, People.DATA);
            // Integer division runs before the 0.1 is added: with 59 emoji, 59 / 23 = 2, then 2.1
            // rounds up to 3 pages.
            int pageCount = (int) Math.ceil(mMsgEmojiData.size() / pageSize + 0.1);
            for (int i = 0; i < pageCount; i++) {
                mPageEmojiDatas.add(getData(i));
            }
        } catch (Exception e) {
        }
        viewPager.setAdapter(new MyPageAdapter());
        customIndicator.setCount(mPageEmojiDatas.size());
        customIndicator.setCurrentPosition(0);
    }

    private List<Emojicon> getData(int page) {
        // For page 2, start is 46 and end 69, clamped to 59, giving 13 emoji plus the delete cell.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;
        if (endIndex > mMsgEmojiData.size()) {
            endIndex = mMsgEmojiData.size();
        }
        List<Emojicon> list = new ArrayList<>();
        list.addAll(mMsgEmojiData.subList(startIndex, endIndex));
        // Every page ends with this character, which the click handler compares against to treat
        // the cell as delete.
        Emojicon object = Emojicon.fromChar('\u2B05');
        list.add(object);
        return list;
    }


    class EmojiAdapter extends ArrayAdapter<Emojicon> {
        public EmojiAdapter(Context context, List<Emojicon> data) {
            super(context, R.layout.emojicon_item, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // Inflates and tags a holder only for fresh cells; recycled cells reuse their stored
            // holder.
            if (v == null) {
                v = View.inflate(getContext(), R.layout.emojicon_item, null);
                holder = new ViewHolder();
                holder.icon = (EmojiconTextView) v.findViewById(R.id.emojicon_icon);
                holder.icon.setUseSystemDefault(false);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            final Emojicon emoji = getItem(position);
            // The listener is set on every call so a recycled cell acts on the emoji now at its
            // position, not the one it showed before.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a DEL key event to the edit text, so the delete cell removes text just
                    // as backspace would.
                    if ((emoji.getEmoji()).equals(Character.toString('\u2B05'))) {
                        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL,
                                0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                        emojiconEditText.dispatchKeyEvent(event);
                        return;
                    }
                    if (emojiconEditText == null || emoji == null) {
                        return;
                    }
                    int start = emojiconEditText.getSelectionStart();
                    int end = emojiconEditText.getSelectionEnd();
                    // A negative start means no cursor, so the emoji is appended; otherwise min
                    // and max order the bounds so a selection made backwards is still replaced.
                    if (start < 0) {
                        emojiconEditText.append(emoji.getEmoji());
                    } else {
                        emojiconEditText.getText().replace(Math.min(start, end),
                                Math.max(start, end), emoji.getEmoji(),
                                0, emoji.getEmoji().length());
                    }
                }
            });
            holder.icon.setText(emoji.getEmoji());
            return v;
        }
    }

    static class ViewHolder {
        EmojiconTextView icon;
    }

    private class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageEmojiDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is the inflated view itself, so identity is enough to match them.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager rebuild all pages whenever the adapter
            // is notified of a change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh grid with its own adapter over that page's slice, and
            // destroyItem removes it again.
            View v = View.inflate(mContext, R.layout.face_gridview, null);
            final GridView msg_face_gv = (GridView) v.findViewById(R.id.msg_face_gv);
            EmojiAdapter faceAdapter = new EmojiAdapter(mContext, mPageEmojiDatas.get(position));
            msg_face_gv.setAdapter(faceAdapter);
            container.addView(v);
            return v;
        }
    }
}
