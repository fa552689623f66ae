/*
 * Shows the signed-in user's profile screen and hands its taps on to other screens. bindView
 * caches the widgets and wires the settings, record, win, loss and head views to click listeners.
 * init then asks MinePresenter for the profile, applies the full-screen layout flag and, outside
 * the APK build, shows an exit button. The presenter calls back into setInitData, which fills the
 * texts, icons, images and progress rings from one PersonalDataBean. The profile is queried again
 * on each resume and whenever the fragment is shown after being hidden, and isFinishing lets the
 * presenter skip updates once the fragment is gone.
 */
package com.vivo.vs.mine.module.mine;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ic.VLog;
import com.vivo.vs.core.apiservice.ServiceFactory;
import com.vivo.vs.core.apiservice.game.IExitMainPage;
import com.vivo.vs.core.base.ui.BaseMVPFragment;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.unite.common.BizMethods;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.CommonUtils;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.core.widget.swipeback.Utils;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.module.record.RecordActivity;
import com.vivo.vs.mine.widget.CircleProgressBar;

import timber.log.Timber;

public class MineFragment extends BaseMVPFragment<MinePresenter> implements IMineView {

    /**
     * These stay null until bindView runs. setInitData null-checks only nameText, ageText,
     * constellationText and idText and uses the rest unchecked, so bindView must have run first.
     */
    ImageView mineBgImage;
    ImageView headImage;
    TextView nameText;
    TextView signText;
    ImageView sexIcon;
    TextView idText;
    TextView regionText;
    TextView ageText;
    TextView constellationText;
    TextView sexText;
    TextView scoreText;
    /**
     * Both rings are also click targets, because bindView gives rl_win and rl_failed the same
     * listener as the record row.
     */
    CircleProgressBar winProgress;
    CircleProgressBar failedProgress;
    TextView drawText;
    RelativeLayout backLayout;

    public static MineFragment instance() {
        MineFragment mineFragment = new MineFragment();
        return mineFragment;
    }

    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns without navigating when ProhibitFastClickUtils reports a fast repeat click;
            // the record and head listeners use the same guard.
            if (ProhibitFastClickUtils.isFastClick()) {
                return;
            }
            Router.toSettingActivity(getActivity());
        }
    };

    private View.OnClickListener recordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ProhibitFastClickUtils.isFastClick()) {
                return;
            }
            // The click is reported, tagged as a jump event, before the record screen is opened.
            DataReportUtils.onTraceImmediateEvent(DataReportUtils.VIVO_MINE_RECORD_CLICK, DataReportUtils.TYPE_JUMP, null);
            RecordActivity.toRecordActivity(getContext());

        }
    };

    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ProhibitFastClickUtils.isFastClick()) {
                return;
            }
            // Only outside the APK build: sets the just-started-third flag and takes the host
            // activity out of translucent mode before the account screen opens.
            if (!GlobalConfig.getInstance().isApk()) {
                GlobalConfig.getInstance().setJustStartThird(true);
                Utils.convertActivityFromTranslucent(getActivity());
            }
            DataReportUtils.onTraceImmediateEvent(DataReportUtils.VIVO_MINE_HEAD_CLICK, DataReportUtils.TYPE_JUMP, null);

            BizMethods.toAccountMain(getActivity());

        }
    };


    @Override
    protected int provideViewLayoutId() {
        return R.layout.vs_mine_fragment_mine;
    }

    /**
     * The base class calls this to create the presenter. The presenter gets this fragment as its
     * IMineView, which is how query results reach setInitData.
     */
    @Override
    protected MinePresenter getPresenter() {
        return new MinePresenter(getContext(), this);
    }

    @Override
    public void bindView() {
        mineBgImage = (ImageView) view.findViewById(R.id.iv_mine_bg);
        headImage = (ImageView) view.findViewById(R.id.iv_head);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        signText = (TextView) view.findViewById(R.id.tv_content);
        sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
        idText = (TextView) view.findViewById(R.id.tv_id);
        regionText = (TextView) view.findViewById(R.id.tv_region);
        ageText = (TextView) view.findViewById(R.id.tv_age);
        constellationText = (TextView) view.findViewById(R.id.tv_constellation);
        sexText = (TextView) view.findViewById(R.id.tv_sex);
        scoreText = (TextView)view.findViewById(R.id.tv_score);
        winProgress = (CircleProgressBar) view.findViewById(R.id.rl_win);
        failedProgress = (CircleProgressBar) view.findViewById(R.id.rl_failed);
        drawText = (TextView) view.findViewById(R.id.tv_draw);
        backLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
        // Tapping the win or loss ring opens the record screen, since those rings share
        // recordClickListener with the record row.
        view.findViewById(R.id.rl_set).setOnClickListener(settingClickListener);
        view.findViewById(R.id.rl_record).setOnClickListener(recordClickListener);
        view.findViewById(R.id.rl_win).setOnClickListener(recordClickListener);
        view.findViewById(R.id.rl_failed).setOnClickListener(recordClickListener);
        view.findViewById(R.id.iv_head).setOnClickListener(headClickListener);
    }

    @Override
    public void init() {
        loadData();
    }

    /**
     * Runs once from init. Later refreshes come from onResume and onHiddenChanged, which repeat
     * the query but not the exit-button setup.
     */
    private void loadData() {
        presenter.queryUserInfo();
        hideSystemUi();
        setupExitButton();
    }

    private void setupExitButton() {
        // In the APK build the exit button keeps its layout default. Otherwise it is shown, and
        // its tap goes to whatever IExitMainPage ServiceFactory returns, or is only logged when
        // none is returned.
        if (!GlobalConfig.getInstance().isApk()) {
            if (null != backLayout) {
                backLayout.setVisibility(View.VISIBLE);
                backLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IExitMainPage exitMainPage = ServiceFactory.service(IExitMainPage.class);
                        if (null != exitMainPage) {
                            exitMainPage.onExitClick();
                        } else {
                            Timber.tag("MineFragment").i("IExitMainPage impl is null");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries again on every resume, so data changed while another screen was on top is shown
        // on return.
        presenter.queryUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to visible triggers this; hiding the fragment sends no query.
        if (!hidden) {
            hideSystemUi();
            presenter.queryUserInfo();
        }

    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void setInitData(PersonalDataBean bean) {

        // Returns without changes for a null bean or unbound views. Both the presenter's success
        // path and its offline path call here.
        if (null == bean || nameText == null || ageText == null || constellationText == null || idText == null) {
            return;
        }

        // Also stops when the host activity is absent, finishing or destroyed.
        if (!isActivityValid()) {
            return;
        }

        VLog.d("setInitData",bean.toString());

        String age;

        // 设置昵称
        if (!TextUtils.isEmpty(bean.getNickName())) {
            // An empty nickname or sign text leaves the previous text in place rather than
            // clearing it.
            nameText.setText(bean.getNickName());
        }
        // 设置年龄:没有生日时隐藏
        if (!TextUtils.isEmpty(bean.getBirthday())) {
            ageText.setVisibility(View.VISIBLE);
            // Age and constellation both come from the birthday string through CommonUtils, and
            // both are hidden when it is empty. The age is followed by the vs_constant_age2
            // suffix.
            age = CommonUtils.getAge(bean.getBirthday());
            ageText.setText(
                    age + getResources().getString(R.string.vs_constant_age2));
        } else {
            ageText.setVisibility(View.GONE);
        }

        // 设置星座

        if (!TextUtils.isEmpty(bean.getBirthday())) {
            constellationText.setVisibility(View.VISIBLE);
            constellationText.setText(
                    CommonUtils.getConstellation(bean.getBirthday())
            );
        } else {
            constellationText.setVisibility(View.GONE);
        }
        /**
         * 设置地址：地址以空格分隔时显示第二段
         */
        if (!TextUtils.isEmpty(bean.getAddress())) {
            regionText.setVisibility(View.VISIBLE);
            // Only the second space-separated token is shown: "A B" and "A B C" both show "B",
            // while an address without a space is shown whole.
            String[] addresArray = bean.getAddress().split(" ");
            String address;
            if (addresArray != null && addresArray.length >= 2) {
                address = addresArray[1];
            } else {
                address = bean.getAddress();
            }
            regionText.setText(address);
        } else {
            regionText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getSignInfo())) {
            signText.setText(bean.getSignInfo());
        }

        // The sex codes "m" and "f" select the matching symbol and label. Any other value, null
        // included, hides the icon and shows the secret label.
        if ("m".equals(bean.getSex())) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.vs_mine_me_icon_boy_symbol));
            sexText.setText(getResources().getString(R.string.vs_mine_handsome_man));
        } else if ("f".equals(bean.getSex())) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.vs_mine_me_icon_girl_symbol));
            sexText.setText(getResources().getString(R.string.vs_mine_beauty));
        } else {
            sexIcon.setVisibility(View.GONE);
            sexText.setText(getResources().getString(R.string.vs_mine_secret));
        }

        // The ID appears as the vs_mine_id label followed directly by the user ID.
        idText.setText(getString(R.string.vs_mine_id)+bean.getUserId());

        String logoUrl = bean.getPhotoUrl();
        // 加载网络头像
        ImageLoader.loadVagueImg(getContext(), mineBgImage, logoUrl);
        ImageLoader.loadHeadImg(getContext(), headImage, logoUrl);

        int totalGameCount = 0;
        int winPercent = 0;
        int failedPercent = 0;

        totalGameCount = bean.getTotalGameCount();
        // Percentages use integer division and stay 0 when there are no games. For example, 7 wins
        // and 2 losses of 10 give 70 and 20, and 1 win of 3 gives 33, so the values need not add
        // to 100.
        if (totalGameCount > 0) {
            winPercent = bean.getWinGameCount() * 100 / totalGameCount;
            failedPercent = bean.getLoseGameCount() * 100 / totalGameCount;
        }

        // A negative draw count is shown as 0.
        if(bean.getDrawGameCount() >= 0){
            drawText.setText(String.format(getResources().getString(R.string.vs_mine_draw_text), bean.getDrawGameCount()));
        } else {
            drawText.setText(String.format(getResources().getString(R.string.vs_mine_draw_text), 0));
        }

        String winPercentText = getResources().getString(R.string.vs_mine_percentage);
        // Each ring receives its percentage and its raw count.
        winProgress.setTargetPercent(winPercent,bean.getWinGameCount());
        failedProgress.setTargetPercent(failedPercent,bean.getLoseGameCount());

        // The format string receives the total game count and then the win percentage, and a
        // percent sign is appended. With 10 games and 70 percent, the arguments are 10 and 70.
        String winRate = String.format(winPercentText, totalGameCount, winPercent);
        scoreText.setText(winRate+"%");

    }

    /**
     * MinePresenter reads this before it pushes data or shows a toast. It is true when there is no
     * host activity, the activity is finishing, or the fragment is not added.
     */
    @Override
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }

    private void hideSystemUi() {

        // On API 21 and 22 the window is left as it is. On every other level the decor view is set
        // to lay out full screen, and this single flag replaces any other system UI flags set on
        // it.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            // do nothing
        } else {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

    }

    /**
     * Unlike isFinishing, this also rejects a destroyed activity, but it does not check isAdded.
     */
    private boolean isActivityValid(){
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()){
            return false;
        } else {
            return true;
        }
    }
}
