/*
 * A title bar built from the vs_view_title_bar layout, with a text title, a back control and an
 * optional image button. Each constructor calls initView, which binds the views and sends clicks
 * on both controls to one shared listener. Callers then set the title and choose how back is
 * handled: through a callback, through an Activity to finish, or both. A click is dropped when the
 * fast-click check reports true.
 */
package com.vivo.vs.core.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.core.R;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.image.ImageLoader;

public class TitleBarView extends RelativeLayout {

    private Context mContext;
    private Activity mActivity;
    private View view;

    TextView title;
    ImageView btn;

    private OnBackClickListener mOnBackClockListener;
    private OnBtnClickListener mOnBtnClickListener;

    public TitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflating with this as root returns this view, so view.findViewById searches the
        // children just attached.
        view = inflate(mContext, R.layout.vs_view_title_bar, this);
        title = (TextView) view.findViewById(R.id.title);
        btn = (ImageView) view.findViewById(R.id.btn);
        findViewById(R.id.back).setOnClickListener(mOnClickListener);
        // The button keeps the visibility the layout gives it until setBtnData sets it VISIBLE.
        btn.setOnClickListener(mOnClickListener);
    }

    /**
     * 设置数据
     *
     * @param title                   标题
     * @param mOnBackClickListener 回退点击监听
     */
    public void setTitleData(String title, OnBackClickListener mOnBackClickListener) {
        this.title.setText(title);
        this.mOnBackClockListener = mOnBackClickListener;
    }


    /**
     * 设置数据
     *
     * @param btnResId 图片资源文件 例：R.drawable.XX
     */
    public void setBtnData(int btnResId, OnBtnClickListener listener) {
        btn.setVisibility(VISIBLE);
        ImageLoader.loadImg(mContext, btn, btnResId);
        mOnBtnClickListener = listener;
    }


    /**
     * This overload and the one above set separate fields, so calling both makes a back press run
     * the callback and then finish the activity.
     */
    public void setTitleData(String title, Activity activity) {
        this.title.setText(title);
        this.mActivity = activity;
    }


    /**
     * 点击事件处理
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // When isFastClick reports true, the click is dropped for both controls.
            if (ProhibitFastClickUtils.isFastClick()) {
                return;
            }
            int id = v.getId();

            if (id == R.id.back) {
                if (mOnBackClockListener != null) {
                    mOnBackClockListener.onBack();
                }
                // This runs after the callback, so the listener is called before the activity
                // finishes.
                if (mActivity != null) {
                    mActivity.finish();
                }
            } else if (id == R.id.btn) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onBtn();
                }
            }
        }
    };

    public interface OnBackClickListener {
        void onBack();
    }

    public interface OnBtnClickListener {
        void onBtn();
    }

    public void setTitleType() {
        title.getPaint().setFakeBoldText(true);
    }

}
