/*
 * Binds a review (DissEntity) to a row: author, content, time, up to three thumbnails, an optional
 * reply block and a rating bar. Tapping a thumbnail opens a full-screen dialog whose ViewPager
 * pages through all images of that review, starting at the tapped one, under an "n/total" counter.
 * The counter view and the total are adapter fields, written by showViewDialog and read by the
 * inner page listener, so they belong to the dialog opened most recently.
 */
package com.calvetra.adapter.userapt;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;
import com.calvetra.entity.DissEntity;
import com.calvetra.utils.httputils.DrawableUtil;

import java.util.List;

public class DissItemAdapter extends MyBaseAdapter<DissEntity>{

    /**
     * Context kept for creating each page's ImageView in myPagerAdapter.
     */
    private Context mContexr;
    /**
     * Counter TextView of the open dialog; set in showViewDialog and updated by
     * myPageChangeListener on each page change.
     */
    private TextView iv_count;
    /**
     * Image count of the review shown in the dialog, used as the counter's denominator.
     */
    private int mItemCount;

    public DissItemAdapter(Context context, int resource, List<DissEntity> mList) {
        super(context, resource, mList);
        mContexr = context;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, final DissEntity dissEntity) {
        Log.d("kestrel",dissEntity.getAuthor()+"++dissEntity.getAuthor()+");
        viewHolder.setTextView(R.id.txt_diss_item_title, dissEntity.getAuthor()!=null?dissEntity.getAuthor():"");
        viewHolder.setTextView(R.id.txt_diss_item_content, dissEntity.getContent()!=null?dissEntity.getContent():"");
        viewHolder.setTextView(R.id.txt_diss_item_posttime, dissEntity.getCreate()!=null?dissEntity.getCreate():"");
        viewHolder.setTextView(R.id.tv_admin,"管理员");
        //查看评价图片
        LinearLayout user_diss_img_ll = (LinearLayout) viewHolder.getView(R.id.user_diss_img_ll);
        ImageView diss_iv1 = (ImageView) viewHolder.getView(R.id.diss_iv1);
        ImageView diss_iv2 = (ImageView) viewHolder.getView(R.id.diss_iv2);
        ImageView diss_iv3 = (ImageView) viewHolder.getView(R.id.diss_iv3);
        // Only a non-null, non-empty image list shows the thumbnail strip; otherwise the whole
        // strip is hidden.
        if (dissEntity.getComment_image() != null && dissEntity.getComment_image().size()>0){
            user_diss_img_ll.setVisibility(View.VISIBLE);
            // Each thumbnail opens the dialog at its own index over the full list, so tapping the
            // third of three images starts on page 2 and shows "3/3".
            diss_iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showViewDialog(dissEntity.getComment_image(),0,dissEntity.getComment_image().size());
                }
            });
            diss_iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showViewDialog(dissEntity.getComment_image(),1,dissEntity.getComment_image().size());
                }
            });
            diss_iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showViewDialog(dissEntity.getComment_image(),2,dissEntity.getComment_image().size());
                }
            });
            // The image count decides which thumbnails are visible; the unused ones are set GONE
            // so they take no space in the strip.
            switch (dissEntity.getComment_image().size()){
                case 1:
                    diss_iv1.setVisibility(View.VISIBLE);
                    diss_iv3.setVisibility(View.GONE);
                    diss_iv2.setVisibility(View.GONE);
                    // A null URL is passed as an empty string.
                    viewHolder.setNormalImgPath(R.id.diss_iv1, dissEntity.getComment_image().get(0)!=null?dissEntity.getComment_image().get(0):"");
                    break;
                case 2:
                    diss_iv1.setVisibility(View.VISIBLE);
                    viewHolder.setNormalImgPath(R.id.diss_iv1, dissEntity.getComment_image().get(0)!=null?dissEntity.getComment_image().get(0):"");
                    diss_iv2.setVisibility(View.VISIBLE);
                    viewHolder.setNormalImgPath(R.id.diss_iv2, dissEntity.getComment_image().get(1)!=null?dissEntity.getComment_image().get(1):"");
                    diss_iv3.setVisibility(View.GONE);
                    break;
                case 3:
                    diss_iv1.setVisibility(View.VISIBLE);
                    viewHolder.setNormalImgPath(R.id.diss_iv1, dissEntity.getComment_image().get(0)!=null?dissEntity.getComment_image().get(0):"");
                    diss_iv2.setVisibility(View.VISIBLE);
                    viewHolder.setNormalImgPath(R.id.diss_iv2, dissEntity.getComment_image().get(1)!=null?dissEntity.getComment_image().get(1):"");
                    diss_iv3.setVisibility(View.VISIBLE);
                    viewHolder.setNormalImgPath(R.id.diss_iv3, dissEntity.getComment_image().get(2)!=null?dissEntity.getComment_image().get(2):"");
                    break;
            }
        } else {
            user_diss_img_ll.setVisibility(View.GONE);
        }

        //查看回复
        if(dissEntity.getRe_content() != null && !"".equals(dissEntity.getRe_content())){
            // The reply block is shown only when the reply text is neither null nor empty, and
            // hidden otherwise.
            viewHolder.getView(R.id.lin_reply).setVisibility(View.VISIBLE);
            viewHolder.setTextView(R.id.txt_diss_item_re_content, dissEntity.getRe_content()!=null?dissEntity.getRe_content():"");
        }else{
            viewHolder.getView(R.id.lin_reply).setVisibility(View.GONE);
        }
        // comment_rank must be a numeric string: Float.parseFloat throws NullPointerException on
        // null and NumberFormatException on text such as "abc".
        viewHolder.setRating_bar(R.id.diss_rating_bar, Float.parseFloat(dissEntity.getComment_rank()));
    }

    /**
     * 加载图片源
     */
    private void showViewDialog(List<String> mImgList,int item,int itemCount){
        // Stored before the pager is set up, since the page listener reads it to build the counter
        // text.
        mItemCount = itemCount;
        final Dialog dialog = new Dialog(getContext(), R.style.fullscreen_dialog);
        dialog.setContentView(R.layout.diss_image_dialog);
        ViewPager viewPager = (ViewPager)dialog.findViewById(R.id.diss_iv_viewpager);
        ImageView iv_back = (ImageView) dialog.findViewById(R.id.iv_back);
        iv_count = (TextView) dialog.findViewById(R.id.tv_count_img);
        //为ViewPager添加数据
        myPagerAdapter adapter = new myPagerAdapter(mImgList);
        // The adapter is set before setCurrentItem, because the pager can only move to a page once
        // it has pages.
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new myPageChangeListener());
        // Opens on the tapped thumbnail's image rather than the first one.
        viewPager.setCurrentItem(item);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The counter is 1-based: item 0 of 3 shows "1/3". It is set here because selecting item 0
        // on a fresh pager is no change, so onPageSelected does not run.
        iv_count.setText((item + 1) + "/" + mItemCount);
        dialog.show();
    }

    private class myPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Converts the 0-based page to 1-based text: page 1 of 3 shows "2/3".
            iv_count.setText((position+1) + "/" + mItemCount);
        }

    }

    /**
     * Builds one page per URL in the list, creating its ImageView only when the pager asks for
     * that position.
     */
    private class myPagerAdapter extends PagerAdapter {
        private List<String> urlList;
        public myPagerAdapter(List<String> urls) {
            this.urlList = urls;
        }

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public View instantiateItem(View view, int position) {
            // A new ImageView is made per page, added to the pager and returned as its own key.
            ImageView ivImg = new ImageView(mContexr);

            DrawableUtil.DisplayImg(ivImg,urlList.get(position));
            ((ViewPager) view).addView(ivImg);
            return ivImg;
        }

        /**
         * Removes the view that instantiateItem returned for this page.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Because instantiateItem returns the view itself as the key, identity comparison
            // matches each page to its view.
            return  view == object;
        }
    }

}
