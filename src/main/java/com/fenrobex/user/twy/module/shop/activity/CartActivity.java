/*
 * Shows the signed-in user's shopping cart, read from the local shopcart table, and lets the user
 * change quantities, delete items, clear the cart or go on to order submission. productList is the
 * single in-memory copy: initData fills it once. Every change first updates the database through
 * MyDBUtil, and only on success updates the list or bean and redraws. Removing items and clearing
 * the cart also set ShopUtil's cart-changed flag. The inner CartAdapter renders productList
 * directly and calls back into the activity's delete helpers.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.data.MyDBUtil;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.util.ShopUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CartActivity extends BaseActivity {
	private ListView listView;
	private TextView tv_norecord;
	private Button btn_buy;
	/**
	 * Loaded once in initData, newest first; the adapter reads it by position, so list order
	 * matches row order.
	 */
	ArrayList<ProductBean> productList = new ArrayList<ProductBean>();

	CartAdapter adapter=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void initTitle() {
		setTitle(getString(R.string.shop_cart_title));
		setTitleLeft();
		// The right title button clears the cart; onClick handles it as R.id.btn_right.
		setTitleRight(getString(R.string.basic_clear));
	}
	@Override
	public void initView() {
		listView = (ListView)findViewById(R.id.listView);
		tv_norecord=(TextView)findViewById(R.id.tv_norecord);
		tv_norecord.setText(getString(R.string.shop_cart_isnull));
		tv_norecord.setVisibility(View.INVISIBLE);
		
		// The list shows tv_norecord whenever the adapter is empty, so deleting the last item or
		// clearing the cart needs no extra visibility change.
		listView.setEmptyView(tv_norecord);
		btn_buy=(Button) findViewById(R.id.btn_buy);
	}

	@Override
	public void initData() {
		// Selects only the current patient id's rows, newest createtime first; Locale.CHINESE
		// fixes how %d is formatted.
		String sql=String.format(Locale.CHINESE, "select * from shopcart where uid=%d order by createtime desc",GlobeConfig.getPatientId());
		Cursor cursor= MyDBUtil.getInstance().querySQL(sql);
		// A null cursor leaves the list empty, and the empty message is then shown below.
		if (cursor!=null) {
			if (cursor.moveToFirst()) {
				do
				{
					// Each row keeps id, name, image, num, discount and the usable points; num
					// becomes the bean's count, which the adapter shows and edits.
					int id=cursor.getInt(cursor.getColumnIndex("id"));
					String name=cursor.getString(cursor.getColumnIndex("name"));
					String image=cursor.getString(cursor.getColumnIndex("image"));
					int num=cursor.getInt(cursor.getColumnIndex("num"));
					float discount=cursor.getFloat(cursor.getColumnIndex("discount"));

					ProductBean productBean=new ProductBean();
					productBean.setId(id);
					productBean.setImage(image);
					productBean.setName(name);
					productBean.setDiscount(discount);
					productBean.setCount(num);
					productBean.setUsePoints(cursor.getInt(cursor.getColumnIndex("usepoints")));

					productList.add(productBean);
				} while (cursor.moveToNext());
			}	
			cursor.close();
		}
		adapter=new CartAdapter(this);
		listView.setAdapter(adapter);
		
		// For an empty cart the message is made visible at once and tagged 0.
		if (productList.size()==0) {
			tv_norecord.setText(getString(R.string.shop_cart_isnull));
			tv_norecord.setVisibility(View.VISIBLE);
			tv_norecord.setTag(0);
		}
	}

	@Override
	public void setListener() {
		btn_buy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			doEmptyCartPrompt();
			break;
			
		case R.id.btn_buy:
			onBtnSubmit();
			break;
			
		default:
			break;
		}
	}



	/**
	 * The index is read when OK is pressed, not when the dialog opens, and is mapped to a product
	 * id before removal.
	 */
	private void doDeletePromptWithDataIndex(final int index){
		DialogUtil.confirmDialog(this, getString(R.string.shop_cart_delete), getString(R.string.basic_delete), getString(R.string.basic_cancel), new DialogUtil.ConfirmDialog() {			
			@Override
			public void onOKClick(Bundle data) {
				final ProductBean pb=productList.get(index);
				doProductRemoveFromCart(pb.getId());
			}
			@Override
			public void onCancleClick() {
			}
		}).show();
	}

	/**
	 * When there is nothing to clear, a toast shows instead of a dialog.
	 */
	private void doEmptyCartPrompt() {
		if (productList.size()==0) {
			ToastUtil.showToast(getString(R.string.shop_cart_isempty));
			return;
		}
		
		DialogUtil.confirmDialog(this, getString(R.string.shop_cart_clear), getString(R.string.basic_clear), getString(R.string.basic_cancel), new DialogUtil.ConfirmDialog() {			
			@Override
			public void onOKClick(Bundle data) {
				// The list is cleared only if the database delete succeeded, so memory and storage
				// stay matched.
				boolean ok=MyDBUtil.getInstance().emptyCart();
				if (ok) {
					productList.clear();
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(getString(R.string.shop_cart_clear_success));
					ShopUtil.setCartChanged(true);
				}
				else {
					ToastUtil.showToast(getString(R.string.shop_cart_clear_failed));
				}
			}
			@Override
			public void onCancleClick() {
			}
		}).show();

	}

	/**
	 * Deletes the database row first. On success it removes the first list entry with the same id,
	 * redraws and flags the cart as changed; otherwise only a failure toast shows.
	 */
	private void doProductRemoveFromCart(final int pid){
		boolean ok=MyDBUtil.getInstance().removeFromCart(pid);
		if (ok) {
			for (int j = 0; j < productList.size(); j++) {
				ProductBean pb=productList.get(j);
				if (pid==(pb.getId())) {
					productList.remove(j);
					break;
				}
			}
			adapter.notifyDataSetChanged();
			ToastUtil.showToast(getString(R.string.basic_delete_success));
			ShopUtil.setCartChanged(true);
		}
		else {
			ToastUtil.showToast(getString(R.string.basic_delete_failed));
		}
	}
	/**
	 * Works on a copy so products with a count of 0 or less can be dropped without touching the
	 * cart itself.
	 */
	private void onBtnSubmit() {
		ArrayList<ProductBean> dataList=new ArrayList<ProductBean>();
		dataList.addAll(productList);
		
		int cnt=dataList.size();
		// Walks backwards so a removal never shifts an index still to be visited: counts [2, 0, 1]
		// check i=2 (keep), i=1 (remove), i=0 (keep), leaving [2, 1]. A null count is kept.
		for (int i = cnt-1; i >=0 ; i--) {
			if (null!=dataList.get(i).getCount()&&dataList.get(i).getCount()<=0) {
				dataList.remove(i);
			}
		}
		if (dataList.size()<1) {
			ToastUtil.showToast(getString(R.string.shop_cart_isempty));
		}
		else {
			// The map is created on first use; the cart registers itself under
			// OrderSubmitActivity's class name before the jump.
			if (DataModule.getInstance().activityMap==null) {
				DataModule.getInstance().activityMap=new HashMap<>();
			}

			DataModule.getInstance().activityMap.put(OrderSubmitActivity.class.getName(), this);
			// The order screen gets the filtered products under "data" and a true "falg" flag.
			Bundle data = new Bundle();data.putBoolean("falg", true);
			data.putSerializable("data", dataList);
			skip(OrderSubmitActivity.class,data,false);
		}
	}

	// -------------- CartAdapter -----------------------
	public class CartAdapter extends BaseAdapter<ProductBean> {
		
		public CartAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Rows are not selectable as list items; deletion goes through the long-click listener set
		 * on each row view.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		private class ValueHolder
		{	
			/**
			 * Holds the position the view was last bound to; getView resets it every time because
			 * row views are recycled.
			 */
			private int dataIndex;
			private ImageView img_url;
			private TextView tv_name;
			private TextView tv_price;
			private EditText et_num;
			private ImageButton ibtn_subtract_num;
			private ImageButton ibtn_add_num;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ValueHolder valueHolder;
			if(convertView == null)
			{				
				convertView =inflater.inflate(R.layout.layout_cart_item, parent,false);
				valueHolder = new ValueHolder();
				
				valueHolder.img_url = (ImageView)convertView.findViewById(R.id.img_url);
				valueHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				valueHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				valueHolder.ibtn_subtract_num = (ImageButton)convertView.findViewById(R.id.ibtn_subtract_num);
				valueHolder.ibtn_add_num = (ImageButton)convertView.findViewById(R.id.ibtn_add_num);
				valueHolder.et_num = (EditText)convertView.findViewById(R.id.et_num);
				// The quantity can change only through the plus and minus buttons.
				valueHolder.et_num.setEnabled(false);
				
				convertView.setTag(valueHolder);
				
				convertView.setOnLongClickListener(new View.OnLongClickListener() {					
					@Override
					public boolean onLongClick(View v) {
						// Reads the holder from the clicked view, so the index is the row's
						// current position, not the one at inflate time.
						ValueHolder holder = (ValueHolder)v.getTag();
						final int index=holder.dataIndex;
						doDeletePromptWithDataIndex(index);
						return false;
					}
				});
			}
			else{
				valueHolder = (ValueHolder)convertView.getTag();
			}
			
			valueHolder.dataIndex = position;
			
			valueHolder.img_url.setImageDrawable(null);
			final ProductBean pb=productList.get(position);
			ImageLoaderUtil.display(pb.getImage(), valueHolder.img_url, R.drawable.ic_launcher);
			valueHolder.et_num.setText("1");

			valueHolder.tv_name.setText(String.valueOf(pb.getName()));
			// The discount is shown as the price with two decimals, so 12.5 becomes ￥12.50.
			valueHolder.tv_price.setText(String.format("￥%.2f",pb.getDiscount()));
			final EditText et=valueHolder.et_num;
			et.setText(String.valueOf(pb.getCount()));

			valueHolder.ibtn_add_num.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View arg0) {
					// If the field can't be parsed, the count falls back to 1, so one click then
					// shows 2.
					int num=1;
					try {
						num=Integer.parseInt(et.getText().toString());
					}
					catch(Exception e){
					}
					num+=1;
					
					int pid=pb.getId();
					// The stored quantity grows by one first; the field and the bean change only
					// if that write succeeded.
					boolean success=MyDBUtil.getInstance().addCartProductNum(pid, 1);
					if (success) {
						et.setText(String.valueOf(num));
						pb.setCount(num);
					}
					else {
						ToastUtil.showToast(getString(R.string.basic_operation_failed));
					}
				}
			});

			valueHolder.ibtn_subtract_num.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View arg0) {
					int num=1;
					try {
						num=Integer.parseInt(et.getText().toString());
					}
					catch(Exception e){
					}
					// Above 1, the count drops by one through the same database call with -1. At 1
					// or below, the user is asked whether to delete the item instead, so the count
					// never reaches 0 here.
					if (num>1) {
						num-=1;
						
						int pid=pb.getId();
						boolean success=MyDBUtil.getInstance().addCartProductNum(pid, -1);
						if (success) {
							et.setText(String.valueOf(num));
							pb.setCount(num);
						}
						else {
							ToastUtil.showToast(getString(R.string.basic_operation_failed));
						}
					}
					else {
						if (num<=1) {
							DialogUtil.confirmDialog(CartActivity.this, getString(R.string.shop_cart_delete), getString(R.string.basic_delete), getString(R.string.basic_keep), new DialogUtil.ConfirmDialog() {			
								@Override
								public void onOKClick(Bundle data) {
									doProductRemoveFromCart(pb.getId());
								}
								@Override
								public void onCancleClick() {
								}
							}).show();
						}
					}
				}
			});
			
			return convertView;
		}
	}

}
