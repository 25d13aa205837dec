package com.zenvotec.crm.ordermanager;

import static com.zenvotec.testsupport.AppStart.findAll;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.R;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.testsupport.AppStart;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Orders tests: the stand-in, the login from the program's start, the menu tile, buttons by their text. */
public final class OrdersTestSupport {
	private OrdersTestSupport() {
	}

	public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		if (!AppStart.waitFor(condition, millis)) {
			throw new AssertionError("timed out waiting");
		}
	}

	/** Starts the stand-in, logs in as zhangsan from the program's start and waits for the base-info sync. */
	public static Activity login() throws Exception {
		return login(AppStart.startServer());
	}

	/** As login(), against the stand-in already started at this URL. */
	public static Activity login(String url) throws Exception {
		Activity login = AppStart.launch();
		AppStart.asPhone("860000000000008");
		AppStart.useServer(url);
		final Activity main = AppStart.login(login, "zhangsan", "123456", 30000);
		if (main == null) {
			throw new AssertionError("the login opened no screen");
		}
		waitFor(() -> PrefsSys.getIsBaseInfoParserFinish()
				&& (!(main instanceof MainTabActivity) || MainTabActivity.getMainViewManage().getAckType() == 1), 60000);
		return main;
	}

	/** Clicks the main menu tile with this name and returns the screen it opens. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openTile(Activity main, String name) throws Exception {
		return (T) start(AppStart.clickTile(main, name));
	}

	/** 订单管理's 查询 as the form opens, then a tap on the first order: the order detail it asks for, not yet started. */
	public static Intent firstOrderDetail(Activity main) throws Exception {
		OrderManageActivity manage = openTile(main, "订单管理");
		click(manage, "查询");
		OrderQueryResultActivity result = awaitNext(manage);
		clickRow(result, R.id.listview, 0);
		return shadowOf(result).getNextStartedActivity();
	}

	/** The first order UpOrderQuery3 gives in this state, the "OrderDetail3" that OrderDeliverDetailActivity opens with. */
	public static DnOrderQuery3Protocol firstOrder3(int state) throws Exception {
		UpOrderQueryProtocol query = new UpOrderQueryProtocol();
		query.setState(state);
		final AppType[] reply = new AppType[1];
		OrderQuery3Protocol.getInstance().startOrderQuery(query, (ack, obj) -> reply[0] = obj);
		waitFor(() -> reply[0] != null, 30000);
		return ((DnOrderQuery3InfoArray) reply[0]).getQueryOrderResultList().get(0);
	}

	/** Starts the screen this one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return (T) start(intent);
	}

	/** Waits (server replies included) until this screen starts another one, and starts that one. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T awaitNext(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 30000);
		return (T) start(next[0]);
	}

	public static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().visible().get();
	}

	/** Taps the visible button showing this text (shown with a size, past the app's 500 ms double-tap guard). */
	public static void click(Activity a, String text) {
		for (Button b : findAll(a.getWindow().getDecorView(), Button.class)) {
			if (b.isShown() && text.equals(b.getText().toString())) {
				try {
					AppStart.tapShown(b);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Taps row i of the list view with this id; the row must be shown with a size. */
	public static void clickRow(Activity a, int listId, int i) {
		try {
			AppStart.tapRow((AdapterView<?>) a.findViewById(listId), i);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Number of data rows of the TableView with this id. */
	public static int tableRows(Activity a, int tableId) {
		return findAll(a.findViewById(tableId), ListView.class).get(0).getAdapter().getCount();
	}

	/** All texts shown on the screen, joined. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : findAll(a.getWindow().getDecorView(), TextView.class)) {
			sb.append(t.getText()).append('|');
		}
		return sb.toString();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
