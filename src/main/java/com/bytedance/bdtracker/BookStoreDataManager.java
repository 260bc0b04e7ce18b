/*
 * Loads book-stack groups, book-store groups and paged child lists for a store category, keeping
 * raw JSON in ACache and parsed groups in in-memory maps. The public load methods only pack their
 * arguments into a Message for sendToWorker. handleWorkerMessage routes each message by what to a
 * fetch method, which may read ACache, runs a blocking Volley request through
 * NetworkApi.executeRequest and hands the text to a parse method. Each parse method fills the
 * group maps and reports to every registered StoreListener through Runnables given to postToMain,
 * with null data on failure. One shared instance is created on demand and dropped by quitThread.
 */
package com.bytedance.bdtracker;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.index.entity.BookStoreClassificationBean;
import com.ixneren.reader.index.entity.BookStoreClassificationBean.DataBean;
import com.ixneren.reader.index.entity.BookStoreClassificationBean.DataBean.ListBean;
import com.ixneren.reader.index.entity.BookStoreListBean;
import com.ixneren.reader.index.entity.ChapterRecord;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.BlockRequest;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookStoreDataManager extends SafeHandlerThread {
	/**
	 * Both parse paths keep only sections whose type is TYPE_ITEM_A or TYPE_ITEM_B and drop every
	 * other section type.
	 */
	public static final int TYPE_ITEM_A = 10;
	public static final int TYPE_ITEM_B = 11;
	public static final int INVALID_TYPE = -1;
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms. A stack or store fetch goes to the network only when forced,
	 * when this long has passed since the last accepted network result, or when its group map is
	 * empty.
	 */
	private static final long CACHE_EXPIRE_MS = 30 * 60 * 1000;
	/**
	 * These are Message.what codes that handleWorkerMessage switches on. For the first two codes,
	 * arg1 == 1 carries forceRefresh.
	 */
	private static final int MSG_LOAD_STACKS = 1;
	private static final int MSG_LOAD_STORES = 2;
	private static final int MSG_LOAD_CHILD_LIST = 3;
	/**
	 * Created lazily by startThreadIfNeeded and set back to null by quitThread, so a later call
	 * builds a fresh instance.
	 */
	private static BookStoreDataManager instance;

	public interface StoreListener {
		void onStacksLoaded(List<String> data, boolean syncNet);

		void onStoresLoaded(List<String> data, boolean syncNet);

		void onStoreChildListLoaded(BookStoreListBean listData, boolean isAppend, int flId, boolean syncNet);
	}

	/**
	 * No-op StoreListener, so a subclass can override only the callbacks it needs.
	 */
	public static class EmptyStoreListener implements BookStoreDataManager.StoreListener {
		@Override
		public void onStacksLoaded(List<String> data, boolean syncNet) {
		}

		@Override
		public void onStoresLoaded(List<String> data, boolean syncNet) {
		}

		@Override
		public void onStoreChildListLoaded(BookStoreListBean listData, boolean isAppend, int flId, boolean syncNet) {
		}
	}

	/**
	 * Holds the last accepted raw JSON under book_stacks_list, book_stores_list and the per-filter
	 * book_stores_child_list keys.
	 */
	private ACache localCache = ACache.get(GlobalApp.getInstance());
	/**
	 * Maps a group name to its parsed items. parseBookStacks rebuilds it after a successful parse
	 * that has a non-empty data array, and getStackGroup reads it back.
	 */
	private HashMap<String, List<ChapterRecord>> stackGroupsCache = new HashMap();
	/**
	 * Maps a group name to its store items. parseBookStores and getStoreGroup both lock on this
	 * map, so a reader waits until a rebuild finishes.
	 */
	private HashMap<String, List<DataBean.ListBean.ItemBean>> storeGroupsCache = new HashMap();
	/**
	 * A concurrent queue, so listeners can be added or removed while a posted Runnable is
	 * iterating over it.
	 */
	private ConcurrentLinkedQueue<BookStoreDataManager.StoreListener> listeners = new
			ConcurrentLinkedQueue();
	/**
	 * Stamped only when parseBookStacks accepts network text. It starts at 0, so on the first
	 * fetch the age check is always past the expiry.
	 */
	private long stacksLoadedAt;
	private long storesLoadedAt;

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized BookStoreDataManager startThreadIfNeeded() {
		if (instance == null) {
			instance = new BookStoreDataManager();
		}

		return instance;
	}

	private BookStoreDataManager() {
	}

	/**
	 * The contains check stops a listener from being registered twice, so it receives each
	 * callback once.
	 */
	public void addListener(BookStoreDataManager.StoreListener listener) {
		if (listener != null && !this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}

	}

	public void removeListener(BookStoreDataManager.StoreListener listener) {
		if (listener != null && this.listeners.contains(listener)) {
			this.listeners.remove(listener);
		}

	}

	/**
	 * Only enqueues the work. arg1 carries forceRefresh as 1 or 0, and fetchBookStacks runs later
	 * from handleWorkerMessage.
	 */
	public void loadBookStacks(boolean forceRefresh) {
		Message msg = Message.obtain();
		msg.what = MSG_LOAD_STACKS;
		msg.arg1 = forceRefresh ? 1 : 0;
		this.sendToWorker(msg);
	}

	/**
	 * Without forceRefresh the cached JSON is parsed first and delivered with syncNet false, and a
	 * network result may follow, so listeners can hear twice for one call. When offline or still
	 * fresh, listeners receive null with syncNet true after any cached delivery.
	 */
	private void fetchBookStacks(boolean forceRefresh) {
		if (!forceRefresh) {
			String cache = this.localCache.getAsString("book_stacks_list");
			this.parseBookStacks(cache, false);
		}

		// Example: data loaded 600,000 ms ago, groups present and no force. The age is under
		// 1,800,000 ms, so the request is skipped.
		if (DeviceInfo2.isOnline() && (forceRefresh || System.currentTimeMillis()
				- this.stacksLoadedAt >= CACHE_EXPIRE_MS || this.stackGroupsCache.isEmpty())) {
			ParamRequestSpec request = new ParamRequestSpec(UrlManager.UrlConfig.getBookStacksApi()
					.getDomainName(), 0) {
				@Override
				public String getPath() {
					return UrlManager.UrlConfig.getBookStacksApi().getRequestAddress();
				}

				@Override
				public Map<String, String> getExtraParams() {
					return null;
				}

				@Override
				public Map<String, String> getParams() {
					return null;
				}
			};
			RequestFuture<String> reqFuture = RequestFuture.newFuture();
			BlockRequest req = new BlockRequest(request, reqFuture);
			// Volley policy: 5000 ms timeout, zero retries and a backoff multiplier of 1.0.
			req.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
			// Blocks until the response arrives. An empty result counts as failure, and the cached
			// JSON is then parsed with isCache false, so it is neither rewritten nor
			// re-timestamped.
			String response = NetworkApi.executeRequest(req);
			if (TextUtils.isEmpty(response)) {
				String json = this.localCache.getAsString("book_stacks_list");
				this.parseBookStacks(json, false);
			} else {
				this.parseBookStacks(response, true);
			}
		} else {
			this.postToMain(new Runnable() {
				public void run() {
					for (StoreListener listener : listeners) {
						listener.onStacksLoaded(null, true);
					}

				}
			});
		}

	}

	/**
	 * Returns the cached list itself, not a copy. Returns null for an empty name or an unknown
	 * group.
	 */
	public List<ChapterRecord> getStackGroup(String group) {
		return !TextUtils.isEmpty(group) && this.stackGroupsCache.containsKey(group) ? this
				.stackGroupsCache.get(group) : null;
	}

	public void loadBookStores(boolean forceRefresh) {
		Message msg = Message.obtain();
		msg.what = MSG_LOAD_STORES;
		msg.arg1 = forceRefresh ? 1 : 0;
		this.sendToWorker(msg);
	}

	/**
	 * Mirrors fetchBookStacks for the store groups, using book_stores_list, storesLoadedAt and
	 * storeGroupsCache in place of the stack fields.
	 */
	private void fetchBookStores(boolean forceRefresh) {
		if (!forceRefresh) {
			String cache = this.localCache.getAsString("book_stores_list");
			this.parseBookStores(cache, false);
		}

		if (DeviceInfo2.isOnline() && (forceRefresh || System.currentTimeMillis()
				- this.storesLoadedAt >= CACHE_EXPIRE_MS || this.storeGroupsCache.isEmpty())) {
			ParamRequestSpec request = new ParamRequestSpec(UrlManager.UrlConfig.getBookStoresApi()
					.getDomainName(), 0) {
				@Override
				public String getPath() {
					return UrlManager.UrlConfig.getBookStoresApi().getRequestAddress();
				}

				@Override
				public Map<String, String> getExtraParams() {
					return null;
				}

				@Override
				public Map<String, String> getParams() {
					return null;
				}
			};
			RequestFuture<String> reqFuture = RequestFuture.newFuture();
			BlockRequest request1 = new BlockRequest(request, reqFuture);
			request1.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
			String response = NetworkApi.executeRequest(request1);
			if (TextUtils.isEmpty(response)) {
				String json = this.localCache.getAsString("book_stores_list");
				this.parseBookStores(json, false);
			} else {
				this.parseBookStores(response, true);
			}
		} else {
			this.postToMain(new Runnable() {
				public void run() {
					for (StoreListener listener : listeners) {
						listener.onStoresLoaded(null, true);
					}

				}
			});
		}

	}

	public List<DataBean.ListBean.ItemBean> getStoreGroup(String group) {
		synchronized (this.storeGroupsCache) {
			return !TextUtils.isEmpty(group) && this.storeGroupsCache.containsKey(group) ? this
					.storeGroupsCache.get(group) : null;
		}
	}

	/**
	 * Packs the filter values into a Bundle under the keys that handleWorkerMessage reads back.
	 * syncNet travels under the key createFromNetwork.
	 */
	public void loadStoreChildList(int flId, int thirId, int sortType, int bookStatus, int
			pageIndex, boolean syncNet) {
		Message msg = Message.obtain();
		msg.what = MSG_LOAD_CHILD_LIST;
		Bundle bundle = new Bundle();
		bundle.putInt("flid", flId);
		bundle.putInt("thirdCateId", thirId);
		bundle.putInt("sortType", sortType);
		bundle.putInt("bookStatus", bookStatus);
		bundle.putInt("curpage", pageIndex);
		bundle.putBoolean("createFromNetwork", syncNet);
		msg.setData(bundle);
		this.sendToWorker(msg);
	}

	/**
	 * Pages are counted from 1, and any page above 1 is reported as an append; for example,
	 * pageIndex 3 gives isAppend true. Unlike the group fetches there is no freshness check, so
	 * when online it always sends a request.
	 */
	private void fetchStoreChildList(final int flId, final int thirId, final int sortType, final
	int bookStatus, final int pageIndex, boolean syncNet) {
		boolean isAppend = pageIndex > 1;
		LogUtil.log("doLoadBookStoreChildList", "" + syncNet);
		if (DeviceInfo2.isOnline()) {
			ParamRequestSpec json = new ParamRequestSpec(com.ixneren
					.readerapi.network.UrlManager.UrlConfig.getBookStoreChildListApi().getDomainName(), 0) {
				@Override
				public String getPath() {
					GlobalApp app = GlobalApp.getInstance();
					// pageSize is fixed at 20, and curpage passes pageIndex through unchanged.
					String paramUrl = "?uid=" + app.getMyUserId() + "&cnid=" + app.getCnid() +
							"&version=" + app.getVersionName() + "&flid=" + flId + "&thirdCateId=" + thirId + "&sortType=" +
							sortType + "&bookStatus=" + bookStatus + "&pageSize=20&curpage=" + pageIndex;
					return UrlManager.UrlConfig.getBookStoreChildListApi().getRequestAddress() +
							paramUrl;
				}

				@Override
				public Map<String, String> getExtraParams() {
					return null;
				}

				@Override
				public Map<String, String> getParams() {
					return null;
				}
			};
			RequestFuture<String> reqFuture = RequestFuture.newFuture();
			BlockRequest request = new BlockRequest(json, reqFuture);
			request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
			String s = NetworkApi.executeRequest(request);
			if (TextUtils.isEmpty(s)) {
				// Only page 1 is cached, and the key joins the values with "_". For example,
				// flId 5, thirId 12, sortType 1, bookStatus 0 gives
				// "book_stores_child_list5_12_1_0_1".
				String json1 = this.localCache.getAsString("book_stores_child_list" + flId + "_" + thirId +
						"_" + sortType + "_" + bookStatus + "_" + 1);
				// Only page 1 has a cached copy, so a failed request for page 2 or later reports
				// null.
				if (pageIndex == 1 && !TextUtils.isEmpty(json1)) {
					this.parseStoreChildList(json1, isAppend, flId, syncNet);
				} else {
					this.parseStoreChildList(null, isAppend, flId, syncNet);
				}
			} else {
				// Only a page-1 response fetched with syncNet true overwrites the cached copy.
				if (syncNet && pageIndex == 1) {
					localCache.put("book_stores_child_list" + flId + "_" + thirId +
							"_" + sortType + "_" + bookStatus + "_" + 1, s);
				}
				this.parseStoreChildList(s, isAppend, flId, syncNet);
			}
		} else {
			// When offline, page 1 falls back to the cached copy without trying the network, and
			// any other page reports null.
			String json1 = this.localCache.getAsString("book_stores_child_list" + flId + "_" + thirId +
					"_" + sortType + "_" + bookStatus + "_" + 1);
			if (pageIndex == 1 && !TextUtils.isEmpty(json1)) {
				this.parseStoreChildList(json1, isAppend, flId, syncNet);
			} else {
				this.parseStoreChildList(null, isAppend, flId, syncNet);
			}
		}
	}

	@Override
	protected void handleWorkerMessage(Message msg) {
		Bundle b;
		// A what code not listed below is ignored.
		switch (msg.what) {
			case MSG_LOAD_STACKS:
				this.fetchBookStacks(msg.arg1 == 1);
				break;
			case MSG_LOAD_STORES:
				this.fetchBookStores(msg.arg1 == 1);
				break;
			case MSG_LOAD_CHILD_LIST:
				b = msg.getData();
				// Defaults for missing keys: flid 0, thirdCateId 0, sortType 1, bookStatus 0,
				// curpage 1 and createFromNetwork false.
				this.fetchStoreChildList(b.getInt("flid", 0), b.getInt(
						"thirdCateId", 0), b.getInt("sortType", 1), b.getInt("bookStatus", 0), b
						.getInt("curpage", 1), b.getBoolean("createFromNetwork"));
				break;
		}
	}

	/**
	 * Accepts the JSON only when code is 0 (a missing code reads as -1) and data is a non-empty
	 * array. Every other case, including a thrown exception, falls through to a null notification.
	 * isCache true marks text from the network, so it is persisted and stacksLoadedAt stamped
	 * before the array is checked.
	 */
	private void parseBookStacks(String json, final boolean isCache) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject root = new JSONObject(json);
				int code = JsonFieldReader.getInt(root, "code", -1);
				if (code == 0) {
					if (isCache) {
						this.localCache.put("book_stacks_list", json);
						this.stacksLoadedAt = System.currentTimeMillis();
					}

					JSONArray jsonArray = JsonFieldReader.getJSONArray(root, "data");
					if (jsonArray != null && jsonArray.length() > 0) {
						ArrayList data;
						// The map is cleared only once a non-empty array is in hand, so a response
						// with an empty data array leaves the previous groups in place.
						this.stackGroupsCache.clear();
						data = new ArrayList();

						for (int m = 0; m < jsonArray.length(); ++m) {
							JSONObject jsonObject = jsonArray.getJSONObject(m);
							if (jsonObject != null) {
								String groupName = JsonFieldReader.getString(jsonObject, "name");
								// A duplicate group name adds the name to data twice but merges
								// both groups' items into one list.
								if (!TextUtils.isEmpty(groupName)) {
									data.add(groupName);
									List sections;
									if (this.stackGroupsCache.containsKey(groupName)) {
										sections = this.stackGroupsCache.get(groupName);
									} else {
										sections = null;
									}

									if (sections == null) {
										sections = new ArrayList();
										this.stackGroupsCache.put(groupName, sections);
									}

									JSONArray array = JsonFieldReader.getJSONArray(jsonObject, "list");
									if (array != null && array.length() > 0) {
										for (int j = 0; j < array.length(); ++j) {
											JSONObject sectionObject = array.getJSONObject(j);
											if (sectionObject != null) {
												int type = JsonFieldReader.getInt(sectionObject, "type");
												if (type == TYPE_ITEM_A || type == TYPE_ITEM_B) {
													JSONArray itemArray = JsonFieldReader
															.getJSONArray(sectionObject, "item");
													if (itemArray != null && itemArray.length() > 0) {
														for (int k = 0; k < itemArray.length(); ++k) {
															JSONObject jsonItem = itemArray
																	.getJSONObject(k);
															// parseBookItem returns null only for a null JSON
															// object, and such items are skipped.
															ChapterRecord item = this.parseBookItem
																	(jsonItem, type);
															if (item != null) {
																sections.add(item);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}

						this.postToMain(new Runnable() {
							public void run() {
								for (StoreListener l : listeners) {
									l.onStacksLoaded(data, isCache);
								}
							}
						});
						// Returning here skips the trailing null notification, so listeners hear
						// once per parse.
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.postToMain(new Runnable() {
			public void run() {
				for (StoreListener listener : listeners) {
					listener.onStacksLoaded(null, isCache);
				}
			}
		});
	}

	/**
	 * Copies id, name, tagName, actionUrl and img into a ChapterRecord built with the given
	 * section type. A missing key gets whatever JsonFieldReader returns for it.
	 */
	private ChapterRecord parseBookItem(JSONObject jsonItem, int type) {
		ChapterRecord item = null;
		if (jsonItem != null) {
			item = new ChapterRecord(type);
			item.setId(JsonFieldReader.getInt(jsonItem, "id"));
			item.setName(JsonFieldReader.getString(jsonItem, "name"));
			item.setSize(JsonFieldReader.getInt(jsonItem, "tagName"));
			item.setHash(JsonFieldReader.getString(jsonItem, "actionUrl"));
			item.setPath(JsonFieldReader.getString(jsonItem, "img"));
		}

		return item;
	}

	/**
	 * Follows the same contract as parseBookStacks but maps the text through JsonUtils to
	 * BookStoreClassificationBean, which must have code 0 and non-null data. Unlike the stacks
	 * path, the group map is cleared even when data is an empty list, and listeners then get an
	 * empty list rather than null.
	 */
	private void parseBookStores(String json, final boolean isCache) {
		if (TextUtils.isEmpty(json)) {
			this.postToMain(new Runnable() {
				public void run() {
					for (StoreListener listener : listeners) {
						listener.onStoresLoaded(null, isCache);
					}
				}
			});
		} else {
			final BookStoreClassificationBean bean = JsonUtils.fromJson(json, BookStoreClassificationBean
					.class);
			if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
				if (isCache) {
					this.localCache.put("book_stores_list", json);
					this.storesLoadedAt = System.currentTimeMillis();
				}

				// The whole rebuild, including the clear, runs under the same lock that
				// getStoreGroup takes.
				synchronized (this.storeGroupsCache) {
				this.storeGroupsCache.clear();
				final ArrayList data = new ArrayList();
				Iterator dataIterator = bean.getData().iterator();

				// These nested loops end only through the return below, which runs once every
				// group has been processed.
				while (true) {
					while (true) {
						if (!dataIterator.hasNext()) {
							this.postToMain(new Runnable() {
								public void run() {
									for (StoreListener listener : listeners) {
										listener.onStoresLoaded(data, isCache);
									}
								}
							});
							return;
						}

						DataBean dataBean = (DataBean) dataIterator.next();
						if (!TextUtils.isEmpty(dataBean.getName())) {
							data.add(dataBean.getName());
							List sections;
							if (this.storeGroupsCache.containsKey(dataBean.getName())) {
								sections = this.storeGroupsCache.get(dataBean.getName());
							} else {
								sections = null;
							}

							if (sections == null) {
								sections = new ArrayList();
								this.storeGroupsCache.put(dataBean.getName(), sections);
							}

							List listBeen = dataBean.getList();
							if (listBeen != null) {
								Iterator iterator = listBeen.iterator();

								sectionLoop:
								while (true) {
									ListBean listBean;
									// skip sections whose type is neither 10 nor 11
									do {
										if (!iterator.hasNext()) {
											break sectionLoop;
										}

										listBean = (ListBean) iterator.next();
									} while (listBean.getType() != BookStoreDataManager
											.TYPE_ITEM_A && listBean.getType() != BookStoreDataManager.TYPE_ITEM_B);

									List itemBeen = listBean.getItem();
									if (itemBeen != null) {
										Iterator j = itemBeen.iterator();

										while (j.hasNext()) {
											DataBean.ListBean.ItemBean itemBean = (DataBean.ListBean
													.ItemBean) j.next();
											if (itemBean != null) {
												// Copies the section's type onto each item, because
												// items from all kept sections are flattened into
												// one list per group.
												itemBean.setType(listBean.getType());
												sections.add(itemBean);
											}
										}
									}
								}
							}
						}
					}
				}
				}
			} else {
				this.postToMain(new Runnable() {
					public void run() {
						for (StoreListener listener : listeners) {
							listener.onStoresLoaded(null, isCache);
						}
					}
				});
			}
		}
	}

	/**
	 * Updates no map. The parsed bean goes straight to listeners with flId echoed back, and empty
	 * text, a null bean or a non-zero code all report null.
	 */
	private void parseStoreChildList(String json, final boolean append, final int flId, final
	boolean isCache) {
		if (TextUtils.isEmpty(json)) {
			this.postToMain(new Runnable() {
				public void run() {
					for (StoreListener listener : listeners) {
						listener.onStoreChildListLoaded(null, append, flId,
								isCache);
					}

				}
			});
		} else {
			final BookStoreListBean bean = JsonUtils.fromJson(json, BookStoreListBean.class);
			if (bean != null && bean.getCode() == 0) {
				this.postToMain(new Runnable() {
					public void run() {
						for (StoreListener listener : listeners) {
							listener.onStoreChildListLoaded(bean, append, flId, isCache);
						}
					}
				});
			} else {
				this.postToMain(new Runnable() {
					public void run() {
						for (StoreListener listener : listeners) {
							listener.onStoreChildListLoaded(null, append, flId,
									isCache);
						}
					}
				});
			}
		}
	}

	/**
	 * Clears both in-memory group maps and the singleton, so the next startThreadIfNeeded builds a
	 * new manager. ACache entries are left in place.
	 */
	@Override
	public void quitThread() {
		super.quitThread();
		this.stackGroupsCache.clear();
		this.storeGroupsCache.clear();
		instance = null;
	}
}
