/*
 * Binds each order in the list to a row showing its time, number, total, up to three goods
 * thumbnails, a goods count, a status label and the action buttons that fit the order's state. The
 * state is read from order_status first. Only when that is not 2, 3 or 4 does the row look at
 * pay_status, then shipping_status, then is_comment. Each button gets a listener that holds its
 * row's order. Cancel and confirm-receipt ask in a dialog and then post a message to the handler
 * given at construction, while logistics, review and pay open an activity directly.
 */
package com.calvetra.adapter.userapt;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.calvetra.R;
import com.calvetra.activity.shopcartactivity.DeliveryResultActivity;
import com.calvetra.activity.userinfoactivity.OrderDetailActivity;
import com.calvetra.activity.userinfoactivity.UserAddCommentActivity;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.OrderListEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.tools.UserInfo;
import com.calvetra.widget.UserDialog;

import java.util.List;

/**
 * setConvert overrides the base adapter's per-row hook and is given the order entity for that row.
 */
public class OrderItemAdapter extends MyBaseAdapter<OrderListEntity> {
	/**
	 * Receives what 1 when a cancel is confirmed and what 2 when receipt is confirmed, each with
	 * the order entity as obj.
	 */
	private Handler mhandler;
	private SessionEntity sessionEntity;
	
	public OrderItemAdapter(Context context, int layoutId,
			List<OrderListEntity> mlist, Handler mhandler) {
		super(context, layoutId, mlist);
		this.mhandler = mhandler;
		sessionEntity = UserInfo.getSession();
	}

	/**
	 * Rebinds a row that may be recycled. It first hides every icon, button and separator and then
	 * shows only what the order's state calls for, so a row never keeps pieces from the order it
	 * held before.
	 */
	@Override
	public void setConvert(BaseViewHolder viewHolder,final OrderListEntity order_infoEntity) {
		viewHolder.setText(R.id.ordertime, order_infoEntity.getOrder_time());
		View views = viewHolder.getView(R.id.views);
		View item_view = viewHolder.getView(R.id.item_view);
		
		// 订单编号
		viewHolder.setTextView(R.id.orderNo, "订单编号:");
		viewHolder.setTextView(R.id.order_total, "合计:");

		// 商品图标3个
		ImageView order_Icon1 = (ImageView) viewHolder.getView(R.id.order_Icon1);
		ImageView order_Icon2 = (ImageView) viewHolder.getView(R.id.order_Icon2);
		ImageView order_Icon3 = (ImageView) viewHolder.getView(R.id.order_Icon3);
		order_Icon1.setVisibility(View.GONE);
		order_Icon2.setVisibility(View.GONE);
		order_Icon3.setVisibility(View.GONE);
		
		viewHolder.setTexButton(R.id.button_logistics);
		viewHolder.setTexButton(R.id.button_cancle);
		viewHolder.setTexButton(R.id.button_pay);
		viewHolder.setTexButton(R.id.button_confrim);
		viewHolder.setTexButton(R.id.button_diss);
		// Each bind gives every button a new listener holding the current order, which replaces
		// any listener left from an earlier bind of this row.
		viewHolder.getView(R.id.button_logistics).setOnClickListener(
				new ButtonClickListener(order_infoEntity));
		viewHolder.getView(R.id.button_cancle).setOnClickListener(
				new ButtonClickListener(order_infoEntity));
		viewHolder.getView(R.id.button_pay).setOnClickListener(
				new ButtonClickListener(order_infoEntity));
		viewHolder.getView(R.id.button_confrim).setOnClickListener(
				new ButtonClickListener(order_infoEntity));
		viewHolder.getView(R.id.button_diss).setOnClickListener(
				new ButtonClickListener(order_infoEntity));

		// The two separator views stay hidden unless a state below shows them.
		views.setVisibility(View.GONE);
		item_view.setVisibility(View.GONE);
		// The status label and every button start cleared too, so a status that no branch below
		// handles shows nothing of the order the recycled row showed before.
		viewHolder.setTextView(R.id.order_status, "");
		viewHolder.getView(R.id.button_cancle).setVisibility(View.GONE);
		viewHolder.getView(R.id.button_pay).setVisibility(View.GONE);
		viewHolder.getView(R.id.button_logistics).setVisibility(View.GONE);
		viewHolder.getView(R.id.button_confrim).setVisibility(View.GONE);
		viewHolder.getView(R.id.button_diss).setVisibility(View.GONE);
		// 商品图标
		if (order_infoEntity.getGoods_list() == null
				|| order_infoEntity.getGoods_list().size() == 0) {
			// A null or empty goods list leaves all three icons hidden.
			order_Icon1.setVisibility(View.GONE);
			order_Icon2.setVisibility(View.GONE);
			order_Icon3.setVisibility(View.GONE);
		} else if (order_infoEntity.getGoods_list().size() == 1) {
			// With one item only the first icon is filled. Every item used here must have a
			// non-null getImg().
			order_Icon1.setVisibility(View.VISIBLE);
			viewHolder.setImgPaths(order_Icon1, order_infoEntity.getGoods_list().get(0).getImg().getThumb());
		} else if (order_infoEntity.getGoods_list().size() == 2) {
			order_Icon1.setVisibility(View.VISIBLE);
			order_Icon2.setVisibility(View.VISIBLE);
			viewHolder.setImgPaths(order_Icon1, order_infoEntity.getGoods_list().get(0).getImg().getThumb());
			viewHolder.setImgPaths(order_Icon2, order_infoEntity.getGoods_list().get(1).getImg().getThumb());

		} else if (order_infoEntity.getGoods_list().size() >= 3) {
			// Three or more goods show only the first three thumbnails. For example, five goods
			// fill icons from items 0, 1 and 2, while the count line still reads 5.
			order_Icon1.setVisibility(View.VISIBLE);
			order_Icon2.setVisibility(View.VISIBLE);
			order_Icon3.setVisibility(View.VISIBLE);
			viewHolder.setImgPaths(order_Icon1, order_infoEntity.getGoods_list().get(0).getImg().getThumb());
			viewHolder.setImgPaths(order_Icon2, order_infoEntity.getGoods_list().get(1).getImg().getThumb());
			viewHolder.setImgPaths(order_Icon3, order_infoEntity.getGoods_list().get(2).getImg().getThumb());
		}

		// The total fee is shown exactly as the entity holds it.
		viewHolder.setText(R.id.order_total_price, order_infoEntity.getTotal_fee());

		// A null order number is shown as empty text rather than passed through.
		viewHolder.setTextView(R.id.orderNum, order_infoEntity.getOrder_sn() != null ? order_infoEntity.getOrder_sn() : "");

		// order_status must be a decimal integer string, because parseInt throws
		// NumberFormatException on null or other text. Statuses 2, 3 and 4 each show a fixed label
		// with no actions and take precedence over the payment and shipping state.
		if (Integer.parseInt(order_infoEntity.getOrder_status()) == 2){
			viewHolder.setTextView(R.id.order_status, "已取消");
			viewHolder.getView(R.id.button_cancle).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_pay).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_logistics).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_confrim).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_diss).setVisibility(View.GONE);
			views.setVisibility(View.GONE);
			item_view.setVisibility(View.GONE);
		}else if (Integer.parseInt(order_infoEntity.getOrder_status()) == 3){
			viewHolder.setTextView(R.id.order_status, "无效");
			viewHolder.getView(R.id.button_cancle).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_pay).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_logistics).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_confrim).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_diss).setVisibility(View.GONE);
			views.setVisibility(View.GONE);
			item_view.setVisibility(View.GONE);
		}else if (Integer.parseInt(order_infoEntity.getOrder_status()) == 4){
			viewHolder.setTextView(R.id.order_status, "退货中");
			views.setVisibility(View.GONE);
			viewHolder.getView(R.id.button_cancle).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_pay).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_logistics).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_confrim).setVisibility(View.GONE);
			viewHolder.getView(R.id.button_diss).setVisibility(View.GONE);
			item_view.setVisibility(View.GONE);
		}else{
			// Only pay_status 0 and 2 are handled. Any other value keeps the cleared label and
			// buttons.
			switch (Integer.parseInt(order_infoEntity.getPay_status())) {
			// 待付款
			case 0:
				// Unpaid order: only cancel and pay are offered, and both separators are shown.
				viewHolder.setTextView(R.id.order_status, "待付款");
				viewHolder.getView(R.id.button_cancle).setVisibility(View.VISIBLE);
				viewHolder.getView(R.id.button_pay).setVisibility(View.VISIBLE);
				viewHolder.getView(R.id.button_logistics).setVisibility(View.GONE);
				viewHolder.getView(R.id.button_confrim).setVisibility(View.GONE);
				viewHolder.getView(R.id.button_diss).setVisibility(View.GONE);
				views.setVisibility(View.VISIBLE);
				item_view.setVisibility(View.VISIBLE);
				break;
			// 已付款
			case 2:
				// Shipping status values 0, 3, 1 and 2 are handled here. Case 3 leaves the
				// separators hidden from the reset above. Any other value keeps the cleared label.
				switch (Integer.parseInt(order_infoEntity.getShipping_status())) {
				// 待发货
				case 0:
					// Awaiting shipment: the label is set and the separators are shown, but no
					// button is visible.
					viewHolder.setTextView(R.id.order_status, "待发货");
					viewHolder.getView(R.id.button_logistics).setVisibility(View.GONE);
					viewHolder.getView(R.id.button_cancle).setVisibility(View.GONE);
					viewHolder.getView(R.id.button_pay).setVisibility(View.GONE);
					viewHolder.getView(R.id.button_confrim).setVisibility(View.GONE);
					viewHolder.getView(R.id.button_diss).setVisibility(View.GONE);
					views.setVisibility(View.VISIBLE);
					item_view.setVisibility(View.VISIBLE);
					break;
					//备货中
				case 3:
					viewHolder.setTextView(R.id.order_status, "备货中");
					viewHolder.getView(R.id.button_logistics).setVisibility(View.GONE);
					viewHolder.getView(R.id.button_diss).setVisibility(View.GONE);
					viewHolder.getView(R.id.button_confrim).setVisibility(View.GONE);
					viewHolder.getView(R.id.button_pay).setVisibility(View.GONE);
					viewHolder.getView(R.id.button_cancle).setVisibility(View.GONE);
					break;
					// 待收货
				case 1:
					// Shipped: the logistics and confirm-receipt buttons are offered.
					viewHolder.setTextView(R.id.order_status, "待收货");
					viewHolder.getView(R.id.button_logistics).setVisibility(View.VISIBLE);
					viewHolder.getView(R.id.button_confrim).setVisibility(View.VISIBLE);
					viewHolder.getView(R.id.button_pay).setVisibility(View.GONE);
					viewHolder.getView(R.id.button_cancle).setVisibility(View.GONE);
					viewHolder.getView(R.id.button_diss).setVisibility(View.GONE);
					views.setVisibility(View.VISIBLE);
					item_view.setVisibility(View.VISIBLE);
					break;
					// 已收货
				case 2:
					// Received: logistics is shown first, and is_comment then decides the
					// remaining buttons.
					viewHolder.setTextView(R.id.order_status, "已收货");
					viewHolder.getView(R.id.button_logistics).setVisibility(View.VISIBLE);
					// The review state only matters once goods are received. With is_comment 0 the
					// row offers the review button. With 1 it shows no actions and hides the
					// separators. Other values show only the logistics button.
					switch (Integer.parseInt(order_infoEntity.getIs_comment())) {
					// 没评价
					case 0:
						viewHolder.getView(R.id.button_diss).setVisibility(View.VISIBLE);
						viewHolder.getView(R.id.button_confrim).setVisibility(View.GONE);
						viewHolder.getView(R.id.button_pay).setVisibility(View.GONE);
						viewHolder.getView(R.id.button_cancle).setVisibility(View.GONE);
						views.setVisibility(View.VISIBLE);
						item_view.setVisibility(View.VISIBLE);
						break;
						// 已评价
					case 1:
						// Already reviewed: the logistics button set just above stays visible,
						// while the other buttons and both separators are hidden.
						viewHolder.getView(R.id.button_diss).setVisibility(View.GONE);
						viewHolder.getView(R.id.button_confrim).setVisibility(View.GONE);
						viewHolder.getView(R.id.button_pay).setVisibility(View.GONE);
						viewHolder.getView(R.id.button_cancle).setVisibility(View.GONE);
						views.setVisibility(View.GONE);
						item_view.setVisibility(View.GONE);
						break;
					}
					break;

				}
				break;
			}
		}
		// 商品件数
		viewHolder.setTextView(R.id.order_count, "("+(order_infoEntity.getGoods_list() != null ? order_infoEntity.getGoods_list().size() : 0)+"件商品)" );
	}

	/**
	 * Dispatches on the clicked view's id, so one class serves all five buttons. Each instance
	 * keeps the order it was created with.
	 */
	private final class ButtonClickListener implements View.OnClickListener {
		private OrderListEntity order_infoEntity;

		public ButtonClickListener(OrderListEntity order_infoEntity) {
			this.order_infoEntity = order_infoEntity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_cancle:

				// Cancel goes through a dialog. Only the positive button posts what 1 with the
				// order, and the negative button only dismisses.
				UserDialog.Builder builder = new UserDialog.Builder(getContext());
				builder.setTitle("确认取消该订单吗？");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mhandler.sendMessage(mhandler
										.obtainMessage(1, order_infoEntity));

								dialog.dismiss();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;
			// 物流信息
			case R.id.button_logistics:

				// Passes the order's express_no under the extra key "logistics".
				Intent intent = new Intent(getContext(), DeliveryResultActivity.class);
				intent.putExtra("logistics", order_infoEntity.getExpress_no());
				getContext().startActivity(intent);
				break;
			// 确认收货
			case R.id.button_confrim:
				// Confirm-receipt works the same way as cancel but posts what 2.
				UserDialog.Builder builder2 = new UserDialog.Builder(getContext());
				builder2.setTitle("确认已收货吗？");
				builder2.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mhandler.sendMessage(mhandler.obtainMessage(2,order_infoEntity));
								dialog.dismiss();
							}
						});
				builder2.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder2.create().show();
				break;
			// 去评价
			case R.id.button_diss:

				// Passes the whole order under "order_goods". This putExtra overload compiles only
				// because OrderListEntity is Serializable or Parcelable.
				Intent intent2 = new Intent(getContext(), UserAddCommentActivity.class);
				intent2.putExtra("order_goods",order_infoEntity);
				getContext().startActivity(intent2);
				break;
			// 去支付
			case R.id.button_pay:

				// Pay opens the order detail screen with the order under "orderListEntity".
				Intent intent3 = new Intent(getContext(), OrderDetailActivity.class);
				intent3.putExtra("orderListEntity", order_infoEntity);
				getContext().startActivity(intent3);
				break;
			}
			// Runs for every button right after its action starts. For the two dialog buttons it
			// runs while the dialog is still open, before any choice is made.
			notifyDataSetChanged();
		}
	}
}
