/*
 * Profile editing screen. The DataEditingView callbacks fill the head image, name, age, gender and
 * region views, and every onResume asks the presenter to loadData. Gender and region are changed
 * on screen only. A confirmed birth date goes straight to saveBirthDate. The save row sends the
 * name and region read from the views, ageValue and gender from fields, and the photo URL and
 * signature from ChatRecord.getPersonalData(); onSaveSuccess then shows a toast and closes. The
 * name field shows its cursor only after a touch, and every other row hides it again.
 */
package com.vivo.vs.module.mine.data;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.PersonalDataBean;
import com.vivo.vs.module.SelectPhotos.SelectPhotosActivity;
import com.vivo.vs.view.alertview.ButtomDialogView;
import com.vivo.vs.view.wheelpicker.widgets.WheelAreaPicker;
import com.vivo.vs.view.wheelpicker.widgets.WheelDatePicker;

import java.util.Date;

import unnamed.BasePresenter;
import unnamed.ChatRecord;
import unnamed.DataEditingPresenter;
import unnamed.DataEditingView;
import unnamed.DateUtil;
import unnamed.ImageLoader;

public class DataEditingActivity extends BaseMVPActivity implements DataEditingView {

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_age_content)
    TextView tvAgeContent;
    @BindView(R.id.tv_name_content)
    EditText tvNameContent;
    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.tv_region_content)
    TextView tvRegionContent;
    @BindView(R.id.rl_boy)
    RelativeLayout rlBoy;
    @BindView(R.id.rl_girl)
    RelativeLayout rlGirl;
    /**
     * Either "m" or "f" once setGender has run; null before that, and sent as is on save.
     */
    private String gender;
    /**
     * Date currently chosen on the wheel of the open date dialog.
     */
    private Date birthDate;
    /**
     * Birth string received through setAge; save sends this, not the age text shown in
     * tvAgeContent.
     */
    private String ageValue;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a5;
    }

    protected DataEditingPresenter newPresenter() {
        return new DataEditingPresenter(this, this);
    }

    @Override
    public void initData() {
        initViews();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        // Shows the cursor on touch down; returning false lets the EditText still take focus and
        // handle typing.
        tvNameContent.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    tvNameContent.setCursorVisible(true);
                }
                return false;
            }
        });
    }

    /**
     * Runs on every resume, including the return from SelectPhotosActivity, so loadData is
     * requested each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((DataEditingPresenter) presenter).loadData();
    }

    @OnClick({R.id.back, R.id.rl_head, R.id.rl_age, R.id.rl_boy, R.id.rl_girl, R.id.rl_region, R.id.rl_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                DateUtil.hideKeyboard(this, tvNameContent);
                finish();
                break;
            case R.id.rl_head:
                tvNameContent.setCursorVisible(false);
                SelectPhotosActivity.start(this, 1);
                break;
            case R.id.rl_age:
                tvNameContent.setCursorVisible(false);
                showDatePicker();
                break;
            case R.id.rl_boy:
                tvNameContent.setCursorVisible(false);
                setGender(true);
                break;
            case R.id.rl_girl:
                tvNameContent.setCursorVisible(false);
                setGender(false);
                break;
            case R.id.rl_region:
                tvNameContent.setCursorVisible(false);
                showRegionPicker();
                break;
            case R.id.rl_save:
                DateUtil.hideKeyboard(this, tvNameContent);
                tvNameContent.setCursorVisible(false);
                // Photo URL and signature are not edited on this screen; they are copied from
                // ChatRecord's personal data and resent with the edited values.
                PersonalDataBean bean = ChatRecord.getPersonalData();
                ((DataEditingPresenter) presenter).save(bean.getPhotoUrl(), tvNameContent.getText().toString(), ageValue, gender, tvRegionContent.getText().toString(), bean.getSignInfo());
                break;

            default:

                break;
        }
    }

    @Override
    public void setHeadImage(String headUrl) {
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoader.loadImage(this, ivHead, headUrl);
        }
    }

    @Override
    public void setName(String name) {
        tvNameContent.setText(name);
        // The cursor is hidden after each fill from the view callback; only a touch turns it back
        // on.
        tvNameContent.setCursorVisible(false);
    }

    @Override
    public void setAge(String age, String birth) {
        ageValue = birth;
        tvAgeContent.setText(age);
    }

    @Override
    public void setGender(boolean isMale) {
        // Both rows are set on every call, so exactly one is selected. The same method serves the
        // two gender rows and the view callback.
        if (isMale) {
            gender = "m";
            rlBoy.setSelected(true);
            rlGirl.setSelected(false);
        } else {
            gender = "f";
            rlBoy.setSelected(false);
            rlGirl.setSelected(true);
        }
    }

    @Override
    public void setRegion(String region) {
        tvRegionContent.setText(region);
    }

    @Override
    public void onSaveSuccess(String msg) {
        // The dialog closes only on success; a failed save leaves the screen open.
        showToast(msg);
        finish();
    }

    private void showDatePicker() {
        View dateSelectView = View.inflate(this, R.layout.bn, null);
        final ButtomDialogView dialog = new ButtomDialogView(this, dateSelectView, true, true);
        dialog.show();
        WheelDatePicker datePicker = dateSelectView.findViewById(R.id.wap_date_select);
        datePicker.setOnDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(WheelDatePicker picker, Date date) {
                birthDate = date;
            }
        });
        // Cancel only dismisses. birthDate keeps the last scrolled value until the dialog opens
        // again and reseeds it.
        TextView negativeButton = dateSelectView.findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView positiveButton = dateSelectView.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A confirmed date is saved at once, unlike gender and region, which wait for the
                // save row.
                dialog.dismiss();
                ((DataEditingPresenter) presenter).saveBirthDate(birthDate);
            }
        });
        // Seeded from the wheel after the listener is set, so confirming without scrolling still
        // passes the date shown rather than null or an older one.
        birthDate = datePicker.getCurrentDate();
    }

    private void showRegionPicker() {
        View regionSelectView = View.inflate(this, R.layout.bm, null);
        final ButtomDialogView dialog = new ButtomDialogView(this, regionSelectView, true, true);
        dialog.show();
        final WheelAreaPicker areaPicker = regionSelectView.findViewById(R.id.wap_area_select);
        TextView negativeButton = regionSelectView.findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView positiveButton = regionSelectView.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the text changes: province "P" and city "C" give "P C", which save later
                // reads back from tvRegionContent.
                setRegion(areaPicker.getProvince() + " " + areaPicker.getCity());
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getStatusBarMode() {
        return 1;
    }
}
