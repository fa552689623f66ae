/*
 * Shows a horizontal, snapping row of game tiles with a title, a description, and left and right
 * arrows. The row can be filled from a module, from a plain list, or from a server reply. Each of
 * the three setters replaces gameList, shows or hides the arrows by a five-item threshold, and
 * installs a new adapter that reads gameList from this view. A login-state listener registered at
 * construction reloads the list from the server, and the reply goes through setData. setData2
 * stores the title and description so those reloads keep them. Taps pass through the LoginChecker
 * and launch the game only while clickable is true.
 */
package com.vivo.vs.module.game.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.R;
import com.vivo.vs.bean.GameIdBean;
import com.vivo.vs.bean.GameModuleBean;
import com.vivo.vs.bean.OftenGameBean;
import com.vivo.vs.bean.cache.GameSource;
import com.vivo.vs.bean.cache.UserInfoCache;
import com.vivo.vs.bean.requestbean.RequestBean;
import com.vivo.vs.bean.requestbean.RequestOftenGame;
import com.vivo.vs.listener.EndlessRecyclerOnScrollListener;
import com.vivo.vs.module.gamecp.GameCpActivity;
import com.vivo.vs.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.DensityUtil;
import unnamed.LoginCallback;
import unnamed.LoginChecker;
import unnamed.LoginStateListener;
import unnamed.LoginStateManager;
import unnamed.ResponseConverter;
import unnamed.ResponseSubscriber;
import unnamed.ToastUtil;
import unnamed.aat;
import unnamed.xr;

public class OftenGameView extends RelativeLayout {
    private View rootView;

    private Context context;
    private RecyclerView recyclerView;
    private ImageView rightArrow, leftArrow;
    private ImageView backgroundView;
    private TextView titleView, descView;
    private List<GameIdBean> gameList;
    /**
     * Tile width in dp, used to spread five tiles evenly across the list width.
     */
    private int itemSizeDp = 54;
    private LoginChecker loginChecker;
    /**
     * While false, scroll-edge callbacks leave the arrows alone. Every setter sets it false when
     * the list has five or fewer games.
     */
    private boolean arrowsEnabled = true;

    /**
     * Set only by setData2 and reused by setData after a reload. setData falls back to the default
     * strings when either one is empty.
     */
    private String title, desc;

    //是否可点击(点击启动游戏)
    private boolean clickable = true;
    public OftenGameView(Context context) {
        super(context);
        initView(context);
    }

    public OftenGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OftenGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = inflate(context, R.layout.dn, this);

        initViews();
    }

    /**
     * The module's list is copied, so the clear in a later setData call leaves the module's own
     * list intact. For example, five games hide both arrows and six show both.
     */
    public void setData2(GameModuleBean module, LoginChecker listener){
        loginChecker = listener;
        gameList = new ArrayList<>(module.getGameList());
        if(gameList.size() <= 5){
            arrowsEnabled = false;
            rightArrow.setVisibility(GONE);
            leftArrow.setVisibility(GONE);
        }else{
            arrowsEnabled = true;
            rightArrow.setVisibility(VISIBLE);
            leftArrow.setVisibility(VISIBLE);
        }
        GameAdapter adapter = new GameAdapter();
        recyclerView.setAdapter(adapter);

        title = module.getTitle();
        desc = module.getDesc();
        titleView.setText(module.getTitle());
        descView.setText(module.getDesc());
    }


    //不可点击
    public void setDataNoClick(List<OftenGameBean.OftenGame> list){
        // No method here sets clickable back to true. After this call, taps still run the login
        // check and set the source, but they never launch a game.
        clickable = false;
        // The arrow threshold here checks the size of the raw list rather than the converted one.
        gameList = GameIdBean.getOftenBean(list);
        if(list.size() <= 5){
            arrowsEnabled = false;
            rightArrow.setVisibility(GONE);
            leftArrow.setVisibility(GONE);
        }else{
            arrowsEnabled = true;
            rightArrow.setVisibility(VISIBLE);
            leftArrow.setVisibility(VISIBLE);
        }

        GameAdapter adapter = new GameAdapter();
        recyclerView.setAdapter(adapter);
        // The title is always the default string and the description is hidden. Any stored title
        // and desc are left unchanged.
        titleView.setText(getResources().getString(R.string.often_game));
        descView.setVisibility(GONE);

    }

    /**
     * Hides only the title and the background image. The description and arrows keep their state.
     */
    public void hideHeader(){
        titleView.setVisibility(GONE);
        backgroundView.setVisibility(GONE);
    }
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        rightArrow = (ImageView) rootView.findViewById(R.id.iv_right_arrow);
        leftArrow = (ImageView) rootView.findViewById(R.id.iv_left_arrow);
        titleView = (TextView) rootView.findViewById(R.id.tv_often_game);
        descView = (TextView) rootView.findViewById(R.id.tv_often_content);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_often_bg);

        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Posted so it runs after layout, when getWidth returns the measured width instead of
        // zero. It runs once per view, so only one decoration is ever added.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int fiveItemPixels = 5 * DensityUtil.dp2px(context,itemSizeDp);
                // The width left after five tiles is split over the four gaps between them. For
                // example, if 54dp converts to 162px and the list is 1080px wide, five tiles take
                // 810px and each gap gets (1080 - 810) / 4 = 67px after integer division. A list
                // narrower than five tiles gives a negative value.
                int itemMargin = (recyclerView.getWidth() - fiveItemPixels)/4;
                SpacesItemDecoration decoration = new SpacesItemDecoration(itemMargin);
                recyclerView.addItemDecoration(decoration);
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onScrollEdge(int edge) {
                // Edge 2 shows only the right arrow, edge 1 only the left arrow, and edge 3 both.
                // Any other value leaves the arrows as they are.
                if(arrowsEnabled){
                    if(edge == 2){
                        rightArrow.setVisibility(VISIBLE);
                        leftArrow.setVisibility(GONE);
                    }else if(edge == 1){
                        rightArrow.setVisibility(GONE);
                        leftArrow.setVisibility(VISIBLE);
                    }else if(edge == 3){
                        rightArrow.setVisibility(VISIBLE);
                        leftArrow.setVisibility(VISIBLE);
                    }
                }

            }
        });


        // Registered once per view and not removed here, so every login-state change triggers a
        // server reload of this view's list.
        LoginStateManager.getInstance().addListener(new LoginStateListener() {
            @Override
            public void onLoginStateChanged() {
                loadOftenGames();
            }
        });
    }

    /**
     * Builds a request of type 1 under the service "api.queryoftengamelist", using the cached
     * user's id as both requester and target. UserInfoCache must already hold a user info object.
     */
    public void loadOftenGames() {
        RequestOftenGame requestOftenGame = new RequestOftenGame();
        requestOftenGame.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestOftenGame.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestOftenGame.setTargetUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestOftenGame.setType(1);
        RequestBean bean = new RequestBean();
        bean.setService("api.queryoftengamelist");
        bean.setDataContent(requestOftenGame);

        // The reply is converted into an OftenGameBean. On success, setData replaces the list. On
        // failure, the error message is shown as a toast and the current list stays in place.
        ApiClient.getInstance().request(bean)
                .a(new ResponseConverter(OftenGameBean.class))
                .b(aat.b())
                .a(xr.a())
                .subscribe(new ResponseSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        onSuccess((OftenGameBean) o);
                    }

                    public void onSuccess(OftenGameBean bean) {
                        setData(bean);
                    }

                    @Override
                    protected void onFailure(int code, String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    protected void onFinish() {
                    }
                });
    }
    /**
     * The previous list is emptied before it is replaced. When that list came from setData2 it is
     * a copy, so the module is unaffected.
     */
    public void setData(OftenGameBean bean){
        if(gameList != null){
            gameList.clear();
            gameList = null;
        }

        gameList = GameIdBean.getOftenBean(bean.getPlayGamesList());
        if(gameList.size() <= 5){
            arrowsEnabled = false;
            rightArrow.setVisibility(GONE);
            leftArrow.setVisibility(GONE);
        }else{
            arrowsEnabled = true;
            rightArrow.setVisibility(VISIBLE);
            leftArrow.setVisibility(VISIBLE);
        }
        GameAdapter adapter = new GameAdapter();
        recyclerView.setAdapter(adapter);

        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else{
            titleView.setText(getResources().getString(R.string.often_game));
        }
        if(!TextUtils.isEmpty(desc)){
            descView.setText(desc);
        }else{
            descView.setText(getResources().getString(R.string.often_content));
        }

    }

    class GameAdapter extends RecyclerView.Adapter implements View.OnClickListener{

        private GameAdapter() {}

        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OftenGameItem recommendGameItem = new OftenGameItem(context);
            GameViewHolder gameViewHolder = new GameViewHolder(recommendGameItem);
            // A single adapter instance listens to every tile and finds the game through the tag
            // set while binding.
            recommendGameItem.setOnClickListener(this);
            return gameViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Any exception while binding is printed. The tile then keeps what it showed before
            // and, if the failure came before setTag, its old tag as well.
            try{
                GameIdBean gameIdBean = gameList.get(position);
                OftenGameItem item = (OftenGameItem) ((GameViewHolder) holder).itemView;
                item.setData(gameIdBean);
                item.setTag(position);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return gameList.size();
        }

        @Override
        public void onClick(View v) {
            // The tag is the position from the tile's last bind and indexes the current gameList.
            int position = (int) v.getTag();
            GameIdBean bean =  gameList.get(position);
            // loginChecker is set only by setData2, so a tap does nothing when the list came from
            // setData or setDataNoClick alone.
            if (loginChecker != null) {
                final GameIdBean gameIdBean = bean;
                // The game is captured as final for the callback, which runs when the checker
                // reports a successful login. The source is recorded even when clickable is false.
                loginChecker.checkLogin(new LoginCallback() {
                    @Override
                    public void onLoginSucceeded() {
                        //游戏来源
                        GameSource.getInstance().setSource("home_icon");
                        if(clickable){
                            GameCpActivity.launch(context, gameIdBean.getGameId(), 0);
                        }
                    }
                });
            }
        }

        class GameViewHolder extends RecyclerView.ViewHolder{

            public GameViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
