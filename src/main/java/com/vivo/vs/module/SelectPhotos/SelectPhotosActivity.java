/*
 * Album picker screen. initData reads the toTag extra, loads the catalog animations, then loads
 * the albums into albumsByName, with their names in albumNames, and adds an AlbumFragment showing
 * the first album's photos. Tapping the title area slides the album catalog list in or out.
 * Picking a catalog row hands that album's photos to the same fragment, hides the catalog and
 * moves the select icon. modeState and the mode icon follow whether the catalog is shown.
 */
package com.vivo.vs.module.SelectPhotos;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.Album;
import com.vivo.vs.bean.PhotoItemBean;
import com.vivo.vs.module.SelectPhotos.AlbumFragment.AlbumFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AlbumLoader;
import unnamed.AlbumSettings;
import unnamed.BasePresenter;
import unnamed.ImageLoadUtils;
import unnamed.SelectPhotosPresenter;
import unnamed.SelectPhotosView;

public class SelectPhotosActivity extends BaseMVPActivity implements SelectPhotosView {

	@BindView(R.id.fragment_root)
	RelativeLayout fragmentRoot;
	@BindView(R.id.rl_album_catalog)
	RelativeLayout albumCatalog;
	@BindView(R.id.lv_album_catalog)
	ListView albumCatalogList;
	@BindView(R.id.back)
	RelativeLayout back;
	@BindView(R.id.title)
	TextView titleView;
	@BindView(R.id.mode_image)
	ImageView modeImage;
	@BindView(R.id.title_mode)
	RelativeLayout title_mode;
	@BindView(R.id.bt_next_step)
	Button nextStep;

	private boolean allowAll = true;

	/**
	 * Passed to AlbumLoader.loadAlbums and then read by index, so its order sets the catalog row
	 * order and which album opens first.
	 */
	private List<String> albumNames = new ArrayList<>();
	// 所有的相册(相册名称-相册对象)
	private Map<String, Album> albumsByName;

	//是否是视频模式
	private boolean videoMode = false;
	// 相册列表的动画
	private Animation enterAnimation;
	private Animation exitAnimation;

	/**
	 * Catalog row that shows the select icon; updated after each row tap.
	 */
	private int selectedIndex = 0;
	private int modeState = 1; // 1代表相册列表隐藏, 0代表相册列表显示
	/**
	 * Read from the launching intent and passed on to AlbumFragment.
	 */
	private int toTag;
	private AlbumFragment albumFragment;

	@Override
	protected BasePresenter createPresenter() {
		return applyStatusBarStyle();
	}

	protected SelectPhotosPresenter applyStatusBarStyle() {
		return new SelectPhotosPresenter(this, this);
	}

	/**
	 * Animations are loaded before the albums because showFirstAlbum wires up the catalog toggle
	 * that plays them.
	 */
	@Override
	public void initData() {
		initHeader();
		initAnimations();
		loadAlbums();
	}

	/**
	 * 初始化titleBar
	 */
	private void initHeader() {
		// Falls back to 1 when the intent has no toTag extra.
		toTag = getIntent().getIntExtra("toTag", 1);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initAnimations() {
		enterAnimation = AnimationUtils.loadAnimation(this, R.anim.m);
		exitAnimation = AnimationUtils.loadAnimation(this, R.anim.n);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadAlbums() {
		if (videoMode) {
			new Thread() {
				@Override
				public void run() {
				}
			}.run();
		} else {
			// In photo mode the albums are loaded on the calling thread before the first album is
			// shown.
			albumsByName = AlbumLoader.loadAlbums(this, albumNames, 0, allowAll);
			showFirstAlbum();
		}
	}

	// 默认显示第一个文件夹的图片
	private void showFirstAlbum() {
		// Needs at least one album name: on an empty albumNames, get(0) throws before any fragment
		// is added.
		albumFragment = AlbumFragment.newInstance(albumsByName.get(albumNames.get(0)).getPhotos(),
				0, toTag, videoMode);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragment_root, albumFragment);
		ft.show(albumFragment).commit();

		updateTitle(0);

		// Posted to the catalog view, so the animations are loaded again after that view is laid
		// out, replacing the ones from initData.
		albumCatalog.post(new Runnable() {
			@Override
			public void run() {
				initAnimations();
			}
		});

		final AlbumListAdapter adapter = new AlbumListAdapter();
		albumCatalogList.setAdapter(adapter);
		albumCatalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The new album is shown and the catalog hidden first; then selectedIndex changes
				// and the adapter refreshes so the select icon moves to the tapped row.
				selectAlbum(position);
				toggleAlbumCatalog();
				selectedIndex = position;
				adapter.notifyDataSetChanged();
			}
		});
		title_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In video mode, tapping the title does nothing.
				if (!videoMode)
					toggleAlbumCatalog();
			}
		});
	}

	private void updateTitle(int index) {
		titleView.setText(getAlbumTitle(index));
	}

	/**
	 * The index wraps by the album count (index 4 with 3 albums reads album 1). The all-photos
	 * album, matched by URI ignoring case, gets a fixed title. Other titles longer than 13
	 * characters are cut to their first 11 plus "...", so a 20-character title shows as 14
	 * characters. Titles of 13 or fewer show whole. In video mode every index gives the video
	 * title.
	 */
	public String getAlbumTitle(int index) {
		if (videoMode) {
			return getString(R.string.video);
		}
		Album album = albumsByName.get(albumNames.get(index % albumNames.size()));
		if (AlbumSettings.getInstance().getAllPhotosAlbumUri().equalsIgnoreCase(album.getAlbumUri())) {
			return getString(R.string.album);
		} else if (album.getTitle().length() > 13){
			return album.getTitle().substring(0,11) + "...";
		} else {
			return album.getTitle();
		}
	}

	/**
	 * Reuses the one fragment and swaps its photos instead of adding another. Unlike
	 * getAlbumTitle, the index does not wrap here, so it must be a valid row.
	 */
	public void selectAlbum(int index) {
		updateTitle(index);
		getSupportFragmentManager().beginTransaction().show(albumFragment).commit();

		albumFragment.updatePhotos(albumsByName.get(albumNames.get(index)).getPhotos(), index);
	}

	/**
	 * The catalog's current visibility decides the direction. modeState is set to 1 when the
	 * catalog is hidden and 0 when it is shown, and then the icon is updated to match.
	 */
	private void toggleAlbumCatalog() {
		if (albumCatalog.getVisibility() == View.VISIBLE) {
			albumCatalog.startAnimation(exitAnimation);
			albumCatalog.setVisibility(View.GONE);
			modeState = 1;
		} else {
			albumCatalog.startAnimation(enterAnimation);
			albumCatalog.setVisibility(View.VISIBLE);
			modeState = 0;
		}
		updateModeImage();
	}

	private void updateModeImage() {
		if (modeState == 1) {
			modeImage.setImageResource(R.drawable.fl);
		} else {
			modeImage.setImageResource(R.drawable.fm);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 跳转到SelectPhotosActivity方法
	 * @param context 上下文
	 * @param toTag 传给相册页面的标记
	 */
	public static void start(Context context, int toTag) {
		Intent starter = new Intent(context, SelectPhotosActivity.class);
		starter.putExtra("toTag",toTag);
		context.startActivity(starter);
	}

	@Override
	public int getStatusBarMode() {
		return 17;
	}
	//内部类,适配相册列表
	class AlbumListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albumNames == null ? 0 : albumNames.size();
		}

		@Override
		public Object getItem(int position) {
			return albumNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AlbumItemHolder holder = null;
			// A new row view is inflated only when none is recycled; its child views are cached in
			// a holder stored as the view's tag.
			if (convertView == null) {
				convertView = View.inflate(SelectPhotosActivity.this, R.layout.ax, null);
				holder = new AlbumItemHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.icon);
				holder.albumName = (TextView) convertView.findViewById(R.id.album_name);
				holder.albumCount = (TextView) convertView.findViewById(R.id.album_num);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_album_select);
				convertView.setTag(holder);
			} else {
				holder = (AlbumItemHolder) convertView.getTag();
			}

			if (selectedIndex == position) {
				holder.selectIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectIcon.setVisibility(View.GONE);
			}

			String name = (String) getItem(position);
			List<PhotoItemBean> photos = albumsByName.get(name).getPhotos();
			String title = getAlbumTitle(position);
			// The cover is taken from the second photo when the album holds at least two; otherwise
			// the placeholder is shown.
			if (photos.size() > 1) {
				// Index 1 is only read after the size check, so an album with one photo or none
				// never reaches it.
				ImageLoadUtils.loadImage(SelectPhotosActivity.this,holder.cover, photos.get(1).getImageUri(),
						R.drawable.bf);
			} else {
				holder.cover.setImageResource(R.drawable.bf);
			}
			holder.albumName.setText(title);
			// The row's count text is the string resource formatted with the album's photo count.
			holder.albumCount.setText(getResources().getString(R.string.album_count, photos.size()));

			return convertView;
		}

			class AlbumItemHolder {
				ImageView cover;
				TextView albumName;
				TextView albumCount;
				ImageView selectIcon;
			}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.d7;
	}
}
