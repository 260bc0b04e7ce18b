/*
 * Shows a paged list of gift exchange records from a server and opens a detail screen when a
 * record row is tapped. Scrolling to the end and stopping calls loadPage for the next page number.
 * When the response arrives, parseResponse fills the adapter and the page counters, then
 * showResult or showLoadError updates the list, footer and empty view. If the empty view sends the
 * user to the integral shop, needReload is set so that onResume fetches page 1 again on return.
 * The loading flag stops overlapping loads, and onHide clears the activity and cancels tagged
 * requests.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.integral.IntegralChangeDetailActivity;
import com.ixneren.reader.integral.adapter.IntegralChangeRecordAdapter;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.LoadingView;
import com.ixneren.reader.ui.view.BaseViewController;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.EmptyView.EmptyViewType;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralChangeRecordPage extends BaseViewController implements AbsListView.OnScrollListener {

	private Activity activity;
	private View rootView;
	private ListView listView;
	private View footerProgress;
	private TextView footerText;
	private ViewGroup footerView;
	private EmptyView emptyView;
	private IntegralChangeRecordAdapter adapter;
	/**
	 * currentPage counts the pages already in the adapter; totalPage is copied from each
	 * successful response and starts at 1, so scroll paging stays off until the server reports
	 * more.
	 */
	private int currentPage, totalPage;
	/**
	 * Measured footer height; its negative value as top padding collapses the footer.
	 */
	private int footerHeight;
	/**
	 * First visible index plus the visible row count, tracked only while pages remain.
	 */
	private int scrollEnd;
	/**
	 * True while a request is pending; loadPage returns early while it is set.
	 */
	private boolean loading;
	/**
	 * Set when the shop is opened from the empty view so that onResume reloads page 1 on return.
	 */
	private boolean needReload;
	/**
	 * Makes onInit fetch the first page only once.
	 */
	private boolean loaded;
	/**
	 * The footer's own padding, restored whenever the footer is shown again.
	 */
	private int footerPaddingLeft;
	private int footerPaddingRight;
	private int footerPaddingTop;
	private int footerPaddingBottom;

	public IntegralChangeRecordPage(Activity activity) {
		super("兑换记录");
		this.activity = activity;
		currentPage = 1;
		totalPage = 1;
		loading = false;

		rootView = LayoutInflater.from(activity).inflate(R.layout.wgt_integral_change_record_layout, null);

		listView = (ListView) findView(R.id.integral_list_view);
		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the footer row sits at index getCount()
				if (position != adapter.getCount()) {
					// The clicked row's url slot holds the prizeName value stored by
					// parseResponse, and that value is passed to the detail intent.
					IntegralChangeRecordPage.this.activity.startActivity(IntegralChangeDetailActivity.createIntent(IntegralChangeRecordPage.this.activity,
							((ShelfTabInfo) adapter.getItem(position)).getUrl()));
				}
			}
		});

		emptyView = (EmptyView) findView(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
			@Override
			public void onEmptyViewClick(EmptyView.EmptyViewType type) {
				// The no-data state opens the integral shop and marks the list for reload; every
				// other state retries from page 1.
				switch (type) {
					case NO_DATA:
						needReload = true;
						IntentLauncher.openIntegralShop(IntegralChangeRecordPage.this.activity);
						break;
					default:
						loadPage(1);
				}
			}
		});

		footerView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_loading_more_layout, null);
		footerText = (TextView) footerView.findViewById(R.id.item_load_more_view);
		footerProgress = footerView.findViewById(R.id.item_load_more_pg);
		// Zero measure specs mean unspecified size, giving the footer's natural height before
		// layout so it can be collapsed by exactly that amount.
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();

		footerPaddingLeft = footerView.getPaddingLeft();
		footerPaddingRight = footerView.getPaddingRight();
		footerPaddingBottom = footerView.getPaddingBottom();
		footerPaddingTop = footerView.getPaddingTop();

		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);
		hideFooter();

		adapter = new IntegralChangeRecordAdapter(activity);
		listView.setAdapter(adapter);
	}

	private String getLogTag() {
		return IntegralChangeRecordPage.class.getSimpleName();
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	@Override
	protected void onInit() {
		if (!loaded) {
			loaded = true;
			loadPage(1);
		}
	}

	@Override
	protected void onShow() {
	}

	/* (非 Javadoc)
	 * @see com.ixneren.reader.ui.view.BaseViewController#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag first makes the reload run once per return from the shop.
		if (needReload) {
			needReload = false;
			loadPage(1);
		}
	}

	@Override
	protected void onDestroy() {
	}

	@Override
	protected View getRootView() {
		return rootView;
	}

	@Override
	public void onHide() {
		// A null activity makes late responses return early; requests tagged with this page's name
		// are cancelled as well.
		activity = null;
		if (adapter != null) {
			adapter.release();
		}
		NetworkApi.cancelByTag(getLogTag());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when pages remain, the last adapter row has been visible, the list
		// is idle and nothing is loading. Example: 10 rows loaded, firstVisibleItem 3 and 8
		// visible rows give scrollEnd 11, which is at least 10, so currentPage + 1 is requested.
		if (totalPage > 1
				&& totalPage != currentPage
				&& scrollEnd >= adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !loading) {
			footerView.setVisibility(View.VISIBLE);
			footerView.setPadding(footerPaddingLeft, footerPaddingTop, footerPaddingRight, footerPaddingBottom);
			footerText.setText(R.string.txt_loading);
			footerProgress.setVisibility(View.VISIBLE);
			// Selecting index getCount(), the footer row, brings the loading text on screen.
			listView.setSelection(adapter.getCount());

			loadPage(currentPage + 1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalPage > 1 && totalPage != currentPage) {
			scrollEnd = firstVisibleItem + visibleItemCount;
		}
	}

	private void showLoadError(int page, EmptyViewType type) {
		// A failed later page only changes the footer to the failure text and keeps the rows; a
		// failed first page hides the list and shows the empty view in the given state.
		if (page > 1) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText(R.string.txt_load_fail);
		} else {
			hideFooter();
			listView.setVisibility(View.GONE);
			emptyView.showState(type);
		}
		// Clearing loading allows a retry or a further scroll to load again.
		loading = false;
	}

	private void showResult(int page) {
		// An adapter that is still empty after success shows the no-data view, whose click opens
		// the shop.
		if (adapter.getCount() == 0) {
			hideFooter();
			listView.setVisibility(View.GONE);
			emptyView.showEmpty(EmptyViewType.NO_DATA, R.drawable.icon_empty_data3, "还没有兑换过任何礼品，快去兑换吧", "兑换礼品");
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// The no-more text stays visible only when the page just loaded is the last one and
			// not the first, e.g. page 4 of 4; page 1 of 1 or page 2 of 4 collapses the footer.
			if (page > 1 && page == totalPage) {
				footerProgress.setVisibility(View.GONE);
				footerText.setText(R.string.txt_no_more);
			} else {
				hideFooter();
			}
		}
	}

	private void hideFooter() {
		footerView.setVisibility(View.GONE);
		// Setting the top padding to minus the measured height shifts the row up by its full
		// height, e.g. 96 pixels becomes -96, so it occupies no space.
		footerView.setPadding(0, -footerHeight, 0, 0);
	}

	private void loadPage(final int page) {
		// Offline fails at once with NO_NET and sends no request.
		if (!DeviceInfo2.isOnline()) {
			showLoadError(page, EmptyViewType.NO_NET);
			return;
		}

		if (loading) {
			return;
		}
		loading = true;

		// Only first-page loads show the activity's loading indicator; later pages rely on the
		// footer.
		if (page == 1) {
			if (this.activity instanceof LoadingView) {
				((LoadingView) this.activity).showLoading();
			}
		}

		ParamRequestSpec mRequestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getIntegralChangeRecordUrl().getDomainName(), 0) {
			@Override
			public String getPath() {
				// The page number is passed in the query string; the param methods contribute
				// nothing.
				return UrlManager.UrlConfig.getIntegralChangeRecordUrl().getRequestAddress() + "?curpage=" + page;
			}

			@Override
			public Map<String, String> getParams() {
				return null;
			}

			@Override
			public Map<String, String> getExtraParams() {
				return null;
			}
		};
		String tag = getLogTag();

		AppApiRequest<String> request = new AppApiRequest<String>(String.class,new ResponseCallback<String>() {
			@Override
			public void onResponse(String response, RequestDataException exception) {
				// Null after onHide or a finishing activity means the result is dropped with no UI
				// changes.
				if (IntegralChangeRecordPage.this.activity == null || IntegralChangeRecordPage.this.activity.isFinishing()) {
					return;
				}
				if (IntegralChangeRecordPage.this.activity instanceof LoadingView) {
					((LoadingView) IntegralChangeRecordPage.this.activity).dismissLoading();
				}
				// An empty body is treated as a network error, as are parse exceptions and non-1
				// results.
				if (TextUtils.isEmpty(response)) {
					showLoadError(page, EmptyViewType.NET_ERR);
					return;
				}
				try {
					// Here loading is cleared before parsing, so the guard is already off when
					// showResult or showLoadError runs.
					loading = false;
					if (parseResponse(page, response)) {
						showResult(page);
					} else {
						showLoadError(page, EmptyViewType.NET_ERR);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLoadError(page, EmptyViewType.NET_ERR);
				}
			}
		}, mRequestSpec);
		request.setTag(tag);

		// While the list still holds only its first page, earlier requests with this tag are
		// cancelled before the new one starts.
		if (currentPage == 1) {
			NetworkApi.cancelByTag(tag);
		}
		NetworkApi.executeTask(request);
	}

	private boolean parseResponse(int page, String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// Only result 1 means success; other values return false and lead to NET_ERR.
		int result = JsonFieldReader.getInt(json, "result");
		switch (result) {
			case 1:
				// totalPage changes even when datalist turns out empty.
				totalPage = JsonFieldReader.getInt(json, "totalPage");
				JSONArray array = JsonFieldReader.getJSONArray(json, "datalist");
				if (array != null && array.length() > 0) {
					final int count = array.length();
					List<ShelfTabInfo> itemList = new ArrayList<ShelfTabInfo>(count);
					for (int i = 0; i < count; ++i) {
						JSONObject obj = array.getJSONObject(i);
						ShelfTabInfo itemData = new ShelfTabInfo();
						// Record fields go into ShelfTabInfo slots under other names: prizeName in
						// url, id in title, updateTime in icon, kcIntegral in position and
						// prizeImg in subtitle; unlike the book list, no entry is skipped.
						itemData.setUrl(JsonFieldReader.getString(obj, "prizeName"));
						itemData.setTitle(JsonFieldReader.getString(obj, "id"));
						itemData.setIcon(JsonFieldReader.getString(obj, "updateTime"));
						itemData.setPosition(JsonFieldReader.getInt(obj, "kcIntegral"));
						itemData.setSubtitle(JsonFieldReader.getString(obj, "prizeImg"));
						itemList.add(itemData);
					}
					// currentPage moves only when datalist had entries; page 1 replaces the
					// adapter data and later pages append to it, while an empty datalist leaves
					// the adapter as it was.
					currentPage = page;
					if (currentPage == 1) {
						adapter.setData(itemList);
					} else {
						adapter.appendData(itemList);
					}
				}
				return true;
		}
		return false;
	}

}
