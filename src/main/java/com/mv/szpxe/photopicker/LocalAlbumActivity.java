/*
 * Loads every image id from the external media store once, in onCreate, newest first, and shows
 * them in a grid through an inline adapter. Tapping a cell toggles its id in checked, up to
 * maxSelectCount, then refreshes the grid so each checkbox mirrors the set. Done writes the
 * checked ids, in tap order, into the shared LocalImageHelper as content Uri strings, marks the
 * helper's result OK and returns RESULT_OK. Back finishes without setting a result.
 */
package com.mv.szpxe.photopicker;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.mv.szpxe.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地相册: 网格显示媒体库中的图片(最新的在前), 最多选 maxSelectCount 张,
 * 点"完成"后把选中的图片放进 LocalImageHelper 并返回 RESULT_OK。
 */
public class LocalAlbumActivity extends Activity {
	/**
	 * Image ids in query order; grid position n shows ids.get(n). The list is filled only in
	 * onCreate.
	 */
	private final List<Long> ids = new ArrayList<Long>();
	// 选中的图片 id, 按点选顺序
	private final Set<Long> checked = new LinkedHashSet<Long>();
	private int maxSelectCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album);
		try {
			// The extra is a String. A missing extra or a non-number falls back to 1. A value of 0
			// is kept, and then every new tap hits the limit.
			maxSelectCount = Integer.parseInt(getIntent().getStringExtra("maxSelectCount"));
		} catch (Exception e) {
			maxSelectCount = 1;
		}
		// The helper is created only when absent. An existing helper keeps its items until Done
		// clears them.
		if (LocalImageHelper.getInstance() == null) {
			LocalImageHelper.init(getApplicationContext());
		}

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
			}
			cursor.close();
		}

		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return ids.size();
			}

			@Override
			public Object getItem(int position) {
				return ids.get(position);
			}

			@Override
			public long getItemId(int position) {
				return ids.get(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled cell. Child 0 is always the image and child 1 the checkbox,
				// set by the order of addView, and the binding below relies on that order.
				FrameLayout cell = (FrameLayout) convertView;
				if (cell == null) {
					cell = new FrameLayout(LocalAlbumActivity.this);
					// Row height is a third of the screen width: 1080 px gives 360 px rows.
					int size = getResources().getDisplayMetrics().widthPixels / 3;
					cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
					ImageView image = new ImageView(LocalAlbumActivity.this);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					// 由格子的点击来切换, 复选框本身不接收点击
					CheckBox box = new CheckBox(LocalAlbumActivity.this);
					box.setClickable(false);
					box.setFocusable(false);
					cell.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				}
				long id = ids.get(position);
				((ImageView) cell.getChildAt(0)).setImageURI(imageUri(id));
				((CheckBox) cell.getChildAt(1)).setChecked(checked.contains(id));
				return cell;
			}
		};
		GridView grid = findViewById(R.id.album_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Long imageId = ids.get(position);
				// remove returning true means this tap unchecked the image. Otherwise it is a new
				// pick, which is refused with a toast once the set holds maxSelectCount ids. With
				// a limit of 3 and three picked, a fourth tap only shows the toast, while tapping
				// a picked image still frees a slot.
				if (!checked.remove(imageId)) {
					if (checked.size() >= maxSelectCount) {
						Toast.makeText(LocalAlbumActivity.this, "最多选择" + maxSelectCount + "张", Toast.LENGTH_SHORT).show();
						return;
					}
					checked.add(imageId);
				}
				// Rebinds the visible cells, so every checkbox follows the current set.
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.album_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalImageHelper helper = LocalImageHelper.getInstance();
				// Earlier items are cleared first, so the helper ends up holding exactly this
				// selection.
				helper.getCheckedItems().clear();
				for (Long id : checked) {
					LocalImageHelper.LocalFile file = new LocalImageHelper.LocalFile();
					file.setOriginalUri(imageUri(id).toString());
					helper.getCheckedItems().add(file);
				}
				helper.setResultOk(true);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Content Uri for a media-store id: the external images Uri with the id appended as its last
	 * path segment.
	 */
	private static Uri imageUri(long id) {
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}
}
