/*
 * Shows a fixed list of game models as rows with an icon, name, description, open button and
 * divider. The row count is taken once in the constructor, so later changes to the list's size do
 * not change getCount. Tapping open ignores fast repeat clicks. It then starts the game at once,
 * or, when the model needs pre-login, asks the IGameListView to log in and starts the game only
 * after login succeeds. Starting a game sets the source to "home_icon" before handing the model to
 * CommonStartHelper.
 */
package com.vivo.vs.game.module.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.vs.core.bean.cache.GameSource;
import com.vivo.vs.core.unite.login.SimpleLoginResult;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.game.IGameModuleModel;
import com.vivo.vs.game.module.gamelist.IGameListView;
import com.vivo.vs.game.utils.CommonStartHelper;

import java.util.List;

public class FictitiousAdapter extends BaseAdapter {

    private Context context;
    /**
     * Row count fixed at construction; getView still checks the live list size, so a list that
     * shrinks later renders empty recycled rows rather than throwing.
     */
    private int itemCount;
    private IGameListView listView;
    private List<IGameModuleModel> gameModels;

    public FictitiousAdapter(Context context, List<IGameModuleModel> models, IGameListView listView) {
        this.context = context;
        this.listView = listView;
        gameModels = models;
        // The list must be non-null here because its size is read at once, even though getView
        // later allows for a null list.
        itemCount = models.size();
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model; callers needing the model must index
        // gameModels.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows inflate the layout and cache their child views in the tag; recycled rows reuse
        // the cached holder and skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.vs_game_item_ficitious, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        if (gameModels != null && gameModels.size() > position) {
            IGameModuleModel model = gameModels.get(position);

            ImageLoader.loadCornerImage(context, viewHolder.icon, model.getImageUrl(3),
                    R.drawable.vs_default_head, 0.183f );
            viewHolder.name.setText(model.getName());
            viewHolder.content.setText(model.getDesc());

            // A fresh listener is attached on every bind and replaces the previous one, so a
            // recycled row always starts the model at its current position.
            viewHolder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ProhibitFastClickUtils.isFastClick()) {
                        return;
                    }

                    if (model.shouldPreLogin()) {
                        // With no list view there is no way to log in, so the click does nothing
                        // for pre-login games.
                        if (listView != null) {
                            listView.login(new SimpleLoginResult() {
                                @Override
                                public void onLoginSucceeded() {
                                    startGameModule(model);
                                }
                            });
                        }
                    } else {
                        startGameModule(model);
                    }
                }
            });

            // The divider is hidden only on the last row of the list, so there is no line below
            // the final item.
            if (position == gameModels.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private final class ViewHolder {
        ImageView icon;
        TextView name;
        TextView content;
        TextView openButton;
        View    divider;

        ViewHolder(View view) {
            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.tv_name);
            content = view.findViewById(R.id.tv_content);
            openButton = view.findViewById(R.id.tv_open);
            divider = view.findViewById(R.id.v_line);
        }
    }

    private void startGameModule(IGameModuleModel model) {
        // The source is recorded before the start call, presumably so the launch path can read it.
        GameSource.getInstance().setSource("home_icon");
        CommonStartHelper.handleGameModuleClick(context, model, "vs_4");
    }

}
