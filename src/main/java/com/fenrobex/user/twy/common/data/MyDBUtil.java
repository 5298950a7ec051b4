/*
 * Opens one SQLite file through an open helper that creates three tables, and hands out a single
 * instance tied to the running application. Callers either query with raw SQL or use the cart
 * methods. The cart methods scope every row by GlobeConfig.getPatientId(), so a patient only sees
 * and changes their own cart.
 */
package com.fenrobex.user.twy.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fenrobex.user.twy.base.application.MyApplication;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;

/**
 * The local database (shopping cart and the sport / medicine reminders), each row owned by a
 * patient (uid). Cart methods act on the current patient's cart.
 */
public class MyDBUtil {

	private static final String DB_NAME = "twy.db";
	private static final int DB_VERSION = 1;

	private static MyDBUtil instance;

	private final Context context;
	private final SQLiteOpenHelper helper;

	private MyDBUtil(Context context) {
		this.context = context;
		// The helper opens the file lazily on the first getWritableDatabase call and runs onCreate
		// only when the file is new.
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// sid is the row key and id is the product id, so the cart methods find a
				// patient's product by uid and id, never by sid.
				db.execSQL("create table shopcart (sid integer primary key autoincrement, uid integer not null,"
						+ " id integer not null, name text, image text, num integer not null, discount real, usepoints integer,"
						+ " createtime integer)");
				// A parentid of 0 is the default for rows that were stored without one.
				db.execSQL("create table sportremind (id integer primary key autoincrement, uid integer not null,"
						+ " type integer, content text, time text, routing text, remark text, parentid integer default 0)");
				db.execSQL("create table medicalremind (id integer primary key autoincrement, uid integer not null,"
						+ " time text, routing text, remark text, parentid integer default 0, data text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** The database of the running application. */
	public static synchronized MyDBUtil getInstance() {
		Context app = MyApplication.getInstance();
		// The instance is rebuilt whenever the application object differs from the one it was
		// built with, so it never holds an old context.
		if (instance == null || instance.context != app) {
			instance = new MyDBUtil(app);
		}
		return instance;
	}

	public SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	/** Runs a query; null when it fails. */
	public Cursor querySQL(String sql) {
		try {
			// The caller owns the returned cursor and must close it.
			return getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			MyUtil.showLog("querySQL " + sql + " " + e.getMessage());
			return null;
		}
	}

	/** Adds num of product to the cart: a new row, or more of a product already there. */
	public boolean addToCart(ProductBean product, int num) {
		// The product id is a boxed Integer; without this check, unboxing a null id in the next
		// call would throw.
		if (product == null || product.getId() == null) {
			return false;
		}
		// The method first tries to raise an existing row. For example, a cart holding 2 that gets
		// 3 more ends with 5. Only when no row matches does it insert a new row with num.
		if (addCartProductNum(product.getId(), num)) {
			return true;
		}
		ContentValues values = new ContentValues();
		values.put("uid", GlobeConfig.getPatientId());
		values.put("id", product.getId());
		values.put("name", product.getName());
		values.put("image", product.getImage());
		values.put("num", num);
		values.put("discount", product.getDiscount());
		values.put("usepoints", product.getUsePoints());
		values.put("createtime", System.currentTimeMillis());
		try {
			// insert returns -1 when the row cannot be written.
			return getDatabase().insert("shopcart", null, values) != -1;
		} catch (Exception e) {
			return false;
		}
	}

	/** Changes the quantity of product pid by delta; false when it is not in the cart or would drop below 1. */
	public boolean addCartProductNum(int pid, int delta) {
		try {
			SQLiteStatement update = getDatabase().compileStatement(
					"update shopcart set num = num + ? where uid = ? and id = ? and num + ? >= 1");
			update.bindLong(1, delta);
			update.bindLong(2, GlobeConfig.getPatientId());
			update.bindLong(3, pid);
			update.bindLong(4, delta);
			try {
				return update.executeUpdateDelete() > 0;
			} finally {
				// The statement is closed in finally, so it is released even when the update
				// throws.
				update.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	public boolean removeFromCart(int pid) {
		try {
			// This deletes every row of that product for the current patient and returns true only
			// if at least one row went.
			return getDatabase().delete("shopcart", "uid = ? and id = ?",
					new String[] { String.valueOf(GlobeConfig.getPatientId()), String.valueOf(pid) }) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean emptyCart() {
		try {
			// The delete count is ignored, so emptying an already empty cart still returns true.
			getDatabase().delete("shopcart", "uid = ?", new String[] { String.valueOf(GlobeConfig.getPatientId()) });
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
