/*
 * Pages through prebuilt ImageViews, pairing page index i with players entry i. getCount uses only
 * imageViews, so players must be at least as long. instantiateItem attaches a click listener, adds
 * the view and returns it as the page key, which isViewFromObject matches by identity and
 * destroyItem removes.
 */
package com.calvetra.adapter.indexapt;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.entity.PlayerEntity;

import java.util.List;

/**
 * 首页轮播图：每页一张图片，点击带商品信息的页打开商品详情。
 */
public class BannerAdapter extends PagerAdapter {

	private final List<ImageView> imageViews;
	private final List<PlayerEntity> players;
	private final Context context;

	public BannerAdapter(List<ImageView> imageViews, List<PlayerEntity> players, Context context) {
		this.imageViews = imageViews;
		this.players = players;
		this.context = context;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = imageViews.get(position);
		final PlayerEntity player = players.get(position);
		// A new listener replaces the old one each time the page is instantiated, so a click
		// always uses the entity for this position.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pages whose entity has no info do nothing on click.
				if (player.getInfo() != null) {
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("goods", player.getInfo());
					context.startActivity(intent);
				}
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
