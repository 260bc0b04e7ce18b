/*
 * Shows a paged list of book redemption records fetched from a server, and loads the next page
 * when the user scrolls to the bottom and stops. loadPage builds a request for one page number.
 * parseResponse turns the JSON into ShelfTabInfo rows and updates currentPage and totalPage, then
 * showResult or showLoadError sets the list, footer and empty view. The shared loading flag makes
 * loadPage return early while a request is pending, and onHide clears the activity so that later
 * responses are ignored.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.integral.adapter.IntegralBookRecordAdapter;
import com.ixneren.reader.ui.FrameActivity;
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

public class IntegralBookRecordPage extends BaseViewController implements AbsListView.OnScrollListener {

	private Activity activity;
	private View rootView;
	private ListView listView;
	private View footerProgress;
	private TextView footerText;
	private ViewGroup footerView;
	private EmptyView emptyView;
	private IntegralBookRecordAdapter adapter;
	/**
	 * currentPage is the last page whose rows reached the adapter; totalPage comes from the
	 * server's totalPage field and starts at 1, so no scroll paging happens before the first
	 * response.
	 */
	private int currentPage, totalPage;
	/**
	 * Natural footer height, used as a negative top padding to collapse the footer.
	 */
	private int footerHeight;
	/**
	 * Sum of the first visible index and the visible row count, updated by onScroll only while
	 * more pages remain.
	 */
	private int scrollEnd;
	/**
	 * Set when a request is sent and cleared once its result is handled; loadPage returns early
	 * while it is true.
	 */
	private boolean loading;
	/**
	 * Makes onInit fetch the first page only once.
	 */
	private boolean loaded;
	/**
	 * The footer's original padding, restored when the footer is shown after hideFooter has
	 * replaced it.
	 */
	private int footerPaddingLeft;
	private int footerPaddingTop;
	private int footerPaddingRight;
	private int footerPaddingBottom;

	public IntegralBookRecordPage(Activity activity) {
		super("图书记录");
		this.activity = activity;
		currentPage = 1;
		totalPage = 1;
		loading = false;

		rootView = LayoutInflater.from(activity).inflate(R.layout.wgt_integral_book_record_layout, null);

		listView = (ListView) findView(R.id.integral_list_view);
		listView.setOnScrollListener(this);
		emptyView = (EmptyView) findView(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
			@Override
			public void onEmptyViewClick(EmptyView.EmptyViewType type) {
				// Network failures retry from page 1; the no-data state starts the intent built by
				// FrameActivity.instance with argument 1 and finishes this activity.
				switch (type) {
					case NO_NET:
					case NET_ERR:
						loadPage(1);
						break;
					case NO_DATA:
						IntegralBookRecordPage.this.activity.startActivity(FrameActivity.instance(IntegralBookRecordPage.this.activity, 1));
						IntegralBookRecordPage.this.activity.finish();
						break;
					default:
						break;
				}
			}
		});

		footerView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_loading_more_layout, null);
		footerText = (TextView) footerView.findViewById(R.id.item_load_more_view);
		footerProgress = footerView.findViewById(R.id.item_load_more_pg);
		// Measuring with zero specs (unspecified size) gives the footer's natural height before
		// any layout pass, so hideFooter can shift it by its full height.
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();

		footerPaddingLeft = footerView.getPaddingLeft();
		footerPaddingRight = footerView.getPaddingRight();
		footerPaddingBottom = footerView.getPaddingBottom();
		footerPaddingTop = footerView.getPaddingTop();

		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);
		hideFooter();

		adapter = new IntegralBookRecordAdapter(activity);
		listView.setAdapter(adapter);
	}

	private String getLogTag() {
		return IntegralBookRecordPage.class.getSimpleName();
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

	@Override
	protected void onDestroy() {
	}

	@Override
	protected View getRootView() {
		return rootView;
	}

	@Override
	public void onHide() {
		// With activity null, any response that still arrives returns early; pending requests with
		// this page's tag are also cancelled.
		activity = null;
		if (adapter != null) {
			adapter.release();
		}
		NetworkApi.cancelByTag(getLogTag());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Asks for the next page only when more pages exist, the last adapter row has been on
		// screen, scrolling has stopped and no load is running. Example: with 20 rows loaded,
		// firstVisibleItem 12 and 9 visible rows give scrollEnd 21, which reaches 20, so page
		// currentPage + 1 is requested once the list goes idle.
		if (totalPage > 1
				&& totalPage != currentPage
				&& scrollEnd >= adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !loading) {
			footerView.setVisibility(View.VISIBLE);
			footerView.setPadding(footerPaddingLeft, footerPaddingTop, footerPaddingRight, footerPaddingBottom);
			footerText.setText(R.string.txt_loading);
			footerProgress.setVisibility(View.VISIBLE);
			// The footer row sits at index getCount(), so this scrolls the loading text into view.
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
		// A failed later page keeps the loaded rows and only shows the failure text in the footer;
		// a first-page failure hides the list and shows the empty view for the given type.
		if (page > 1) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText(R.string.txt_load_fail);
		} else {
			hideFooter();
			listView.setVisibility(View.GONE);
			emptyView.showState(type);
		}
		// Clearing the guard lets a retry or a further scroll start a new load.
		loading = false;
	}

	private void showResult(int page) {
		// An empty adapter after a successful response shows the no-data view, whose click is
		// handled in the constructor.
		if (adapter.getCount() == 0) {
			hideFooter();
			listView.setVisibility(View.GONE);
			emptyView.showEmpty(EmptyViewType.NO_DATA, R.drawable.icon_empty_data3, "您还没有兑换过任何图书，快去书城看看吧~", "去书城逛逛");
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// The footer stays visible with the no-more text only after the final page beyond the
			// first; otherwise it is collapsed. Example: with totalPage 3, page 3 shows the text
			// and page 2 hides the footer.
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
		// A top padding of minus the measured height pulls the row up by its whole height, e.g. a
		// 120-pixel footer gets -120 and takes no space.
		footerView.setPadding(0, -footerHeight, 0, 0);
	}

	private void loadPage(final int page) {
		// When offline, the method fails at once with NO_NET and sends no request.
		if (!DeviceInfo2.isOnline()) {
			showLoadError(page, EmptyViewType.NO_NET);
			return;
		}

		if (loading) {
			return;
		}
		loading = true;

		// Only first-page loads show the activity's loading indicator; later pages use the footer
		// instead.
		if (page == 1) {
			if (this.activity instanceof LoadingView) {
				((LoadingView) this.activity).showLoading();
			}
		}

		ParamRequestSpec mRequestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getIntegralBookRecordUrl().getDomainName(), 0) {
			@Override
			public String getPath() {
				// The page number travels in the query string, because getParams and
				// getExtraParams add nothing.
				return UrlManager.UrlConfig.getIntegralBookRecordUrl().getRequestAddress() + "?curpage=" + page;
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

		AppApiRequest<String> request = new AppApiRequest<String>(String.class, new ResponseCallback<String>() {
			@Override
			public void onResponse(String response, RequestDataException exception) {
				// The activity is null after onHide; a finishing activity likewise gets no UI
				// updates.
				if (IntegralBookRecordPage.this.activity == null || IntegralBookRecordPage.this.activity.isFinishing()) {
					return;
				}
				if (IntegralBookRecordPage.this.activity instanceof LoadingView) {
					((LoadingView) IntegralBookRecordPage.this.activity).dismissLoading();
				}
				// An empty body counts as a network error, as do a parse exception and a result
				// other than 1.
				if (TextUtils.isEmpty(response)) {
					showLoadError(page, EmptyView.EmptyViewType.NET_ERR);
					return;
				}
				try {
					if (parseResponse(page, response)) {
						showResult(page);
					} else {
						showLoadError(page, EmptyViewType.NET_ERR);
					}
					// This line runs only when parsing does not throw; on the catch path,
					// showLoadError clears loading.
					loading = false;
				} catch (JSONException e) {
					e.printStackTrace();
					showLoadError(page, EmptyViewType.NET_ERR);
				}
			}
		}, mRequestSpec);
		request.setTag(tag);

		// While the list is still on its first page, earlier requests with this tag are cancelled
		// before the new one runs.
		if (currentPage == 1) {
			NetworkApi.cancelByTag(tag);
		}
		NetworkApi.executeTask(request);
	}

	private boolean parseResponse(int page, String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// Only result 1 counts as success; any other value returns false and the caller shows
		// NET_ERR.
		int result = JsonFieldReader.getInt(json, "result");
		switch (result) {
			case 1:
				// totalPage is updated even when the list below turns out empty.
				totalPage = JsonFieldReader.getInt(json, "totalPage");
				JSONArray array = JsonFieldReader.getJSONArray(json, "datalist");
				if (array != null && array.length() > 0) {
					final int count = array.length();
					List<ShelfTabInfo> itemList = new ArrayList<ShelfTabInfo>(count);
					for (int i = 0; i < count; ++i) {
						JSONObject obj = array.getJSONObject(i);
						String subtitle = JsonFieldReader.getString(obj, "bookName");
						// Records without a book name are skipped.
						if (TextUtils.isEmpty(subtitle)) {
							continue;
						}
						ShelfTabInfo itemData = new ShelfTabInfo();
						// Record fields go into ShelfTabInfo slots under other names: price in
						// url, createTime in icon, integral in position and bookCover in title.
						itemData.setSubtitle(subtitle);
						itemData.setUrl(JsonFieldReader.getString(obj, "price"));
						itemData.setIcon(JsonFieldReader.getString(obj, "createTime"));
						itemData.setPosition(JsonFieldReader.getInt(obj, "integral"));
						itemData.setTitle(JsonFieldReader.getString(obj, "bookCover"));
						itemList.add(itemData);
					}
					// currentPage advances only when datalist had entries; page 1 replaces the
					// adapter data and later pages append to it, while an empty datalist leaves
					// the adapter unchanged.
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
