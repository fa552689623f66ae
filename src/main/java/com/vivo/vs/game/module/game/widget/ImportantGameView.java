/*
 * Shows a module's games as one horizontally scrolling row of ImportantGameItem cards that snap
 * into place, and turns a tap into a game launch plus a click report. setData stores the module
 * and listener, then installs a fresh adapter. The adapter keeps no list of its own: it reads
 * gameList, module and listener from the enclosing view on every call, so setData must run before
 * the row is laid out. Each bound card carries its position as a tag, which onClick uses to find
 * the game.
 */
package com.vivo.vs.game.module.game.widget;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.vs.core.bean.cache.GameSource;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.GameIdBean;
import com.vivo.vs.game.bean.GameModuleBean;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.module.game.OnGameItemClickListener;

import java.util.HashMap;
import java.util.List;

public class ImportantGameView extends RelativeLayout {
    private View rootView;
    private Context context;
    private RecyclerView recyclerView;
    private OnGameItemClickListener listener;
    private GameModuleBean module;
    private List<GameIdBean> gameList;
    public ImportantGameView(Context context) {
        super(context);
        initView(context);
    }

    public ImportantGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImportantGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout to this view, so rootView is the
        // view itself and findViewById searches the inflated children.
        rootView = inflate(context, R.layout.vs_game_view_important, this);

        initViews();
    }

    /**
     * module must not be null, because its game list is read at once. A new adapter is set on
     * every call so the RecyclerView rebinds against the new list.
     */
    public void setData(GameModuleBean module, OnGameItemClickListener listener){
         this.module = module;
        this.listener = listener;
        gameList = this.module.getGameList();
        GameAdapter adapter = new GameAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // One span in horizontal orientation gives a single row, and the snap helper settles each
        // scroll with the item nearest the centre.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerView);
    }


    class GameAdapter extends  RecyclerView.Adapter implements View.OnClickListener{

        public GameAdapter() {}

        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImportantGameItem importantGameItem = new ImportantGameItem(context);
            GameViewHolder gameViewHolder = new GameViewHolder(importantGameItem);
            // One adapter instance handles clicks for all cards and tells them apart by the tag
            // set during binding.
            importantGameItem.setOnClickListener(GameAdapter.this);
            return gameViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GameIdBean gameIdBean = gameList.get(position);
            ImportantGameItem item = (ImportantGameItem) ((GameViewHolder) holder).itemView;
            // Besides the game, each card gets the same listener, the module id and the module
            // sequence number as a string.
            item.setData(gameIdBean,listener,module.getModuleId(), String.valueOf(module.getSeqNum()));
            item.setTag(position);
        }

        @Override
        public int getItemCount() {
            return gameList.size();
        }

        @Override
        public void onClick(View v) {
            // The tag holds the adapter position from the card's last bind and is used as an index
            // into the current gameList.
            int position = (int) v.getTag();
            GameIdBean bean =  gameList.get(position);
            // Without a listener a click neither launches a game nor sends a report.
            if (listener != null) {
                //游戏来源
                GameSource.getInstance().setSource("home_icon");
                // The game source is recorded before the listener is called with the converted
                // game model.
                listener.onGameModuleClick(GameModelFactory.convertToGameModel(bean));

                // In the report, "position" is the game's own sequence number, "module_postion" is
                // the module's sequence number, and "type" is always the string "2" in this view.
                HashMap<String, String> properties = new HashMap<>();
                properties.put("game_id",String.valueOf(bean.getGameId()));
                properties.put("position",bean.getSeqNum());
                properties.put("module_id",module.getModuleId());
                properties.put("module_postion",String.valueOf(module.getSeqNum()));
                properties.put("type",String.valueOf(2));
                // Sent at once as a home-position click event of the jump type.
                DataReportUtils.onTraceImmediateEvent(DataReportUtils.VIVO_HOME_POSITION_CLICK, DataReportUtils.TYPE_JUMP, properties);
            }
        }

        class GameViewHolder extends RecyclerView.ViewHolder{

            public GameViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
